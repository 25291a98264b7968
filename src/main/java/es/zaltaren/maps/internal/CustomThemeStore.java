/*
 * Persists a custom app theme, a logo URL plus primary and secondary colors, in a PreferenceStore
 * under three fixed keys, and rebuilds it on read. Saving skips null parts, so an earlier stored
 * value survives, while clearTheme removes all three keys.
 */
package es.zaltaren.maps.internal;

import androidx.annotation.NonNull;

public class CustomThemeStore {
    public final PreferenceStore preferences;

    public CustomThemeStore(PreferenceStore preferences) {
        this.preferences = preferences;
    }

    private static final String KEY_THEME_PRIMARY = "custom_theme_primary_color";
    private static final String KEY_THEME_SECONDARY = "custom_theme_secondary_color";
    private static final String KEY_THEME_LOGO_URL = "custom_theme_logo_url";

    public final AppTheme.Colors getThemeColors() {
        int primary = preferences.getInt(KEY_THEME_PRIMARY, -1);
        // -1 doubles as the not-set value: with no stored primary the colors are null, and a
        // stored primary equal to -1 reads the same way. A missing secondary comes back as -1.
        if (primary == -1) return null;
        int secondary = preferences.getInt(KEY_THEME_SECONDARY, -1);

        return new AppTheme.Colors(primary, secondary);
    }

    public final void saveThemeColors(AppTheme.Colors colors) {
        if (colors == null) return;
        preferences.putInt(KEY_THEME_PRIMARY, colors.getPrimary());
        preferences.putInt(KEY_THEME_SECONDARY, colors.getSecondary());
    }

    public void saveTheme(@NonNull AppTheme appTheme) {
        saveLogoUrl(appTheme.getLogoUrl());
        saveThemeColors(appTheme.getColors());
    }

    public final void saveLogoUrl(String logoUrl) {
        if (logoUrl == null) return;
        preferences.putString(KEY_THEME_LOGO_URL, logoUrl);
    }

    public AppTheme getTheme() {
        String logoUrl = preferences.getString(KEY_THEME_LOGO_URL, null);
        AppTheme.Colors colors = getThemeColors();
        // Always returns an AppTheme, whose logo URL and colors may each be null.
        return new AppTheme(logoUrl, colors);
    }

    public void clearTheme() {
        preferences.removeKey(KEY_THEME_PRIMARY);
        preferences.removeKey(KEY_THEME_SECONDARY);
        preferences.removeKey(KEY_THEME_LOGO_URL);
    }
}
