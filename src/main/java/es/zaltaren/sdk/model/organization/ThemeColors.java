package es.zaltaren.sdk.model.organization;

/**
 * The organization's colours, as colour strings such as "#RRGGBB".
 */
public class ThemeColors {

    private final String primary;
    private final String secondary;

    public ThemeColors(String primary, String secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public String getPrimary() {
        return primary;
    }

    public String getSecondary() {
        return secondary;
    }
}
