package es.zaltaren.sdk.model.organization;

import es.zaltaren.sdk.model.URL;

/**
 * How the organization brands the app: its logo and colours, either of which may be missing.
 */
public class OrganizationTheme {

    private final URL logo;
    private final ThemeColors themeColors;

    public OrganizationTheme(URL logo, ThemeColors themeColors) {
        this.logo = logo;
        this.themeColors = themeColors;
    }

    public URL getLogo() {
        return logo;
    }

    public ThemeColors getThemeColors() {
        return themeColors;
    }
}
