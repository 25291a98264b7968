/*
 * Fetches the organization theme through CommunicationManager and converts it into an AppTheme.
 * The theme is kept in three places: the theme field, CustomThemeStore, and ImageLoader for the
 * logo. Only a theme that builds and passes isValid replaces the current one; otherwise the old
 * theme stays.
 */
package es.zaltaren.maps.internal;

import android.graphics.Color;

import es.zaltaren.sdk.communication.CommunicationManager;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.URL;
import es.zaltaren.sdk.model.organization.OrganizationTheme;
import es.zaltaren.sdk.model.organization.ThemeColors;

public class ThemeManager {

    public final CommunicationManager communicationManager;
    public final CustomThemeStore themeStore;
    public final ImageLoader logoCache;
    public AppTheme theme;

    public ThemeManager(CommunicationManager communicationManager,
                        CustomThemeStore themeStore,
                        ImageLoader logoCache) {
        this.communicationManager = communicationManager;
        this.themeStore = themeStore;
        this.logoCache = logoCache;
    }

    /**
     * Reads the stored theme right away, so getTheme returns the persisted theme before any fetch.
     * The plain constructor leaves the theme null until loadTheme runs.
     */
    public static ThemeManager create(CommunicationManager communicationManager, PreferenceStore prefs) {
        ThemeManager manager = new ThemeManager(communicationManager, new CustomThemeStore(prefs),
                new ImageLoader());
        manager.loadTheme();
        return manager;
    }

    public void fetchTheme(final ThemeCallback callback) {
        // AuthErrorHandler's failure path also runs the global 402 task; the override below keeps
        // that by calling super first.
        communicationManager.fetchOrganizationTheme(new AuthErrorHandler<OrganizationTheme>() {
            @Override
            public void onSuccess(OrganizationTheme orgTheme) {

                AppTheme newTheme;
                // Color.parseColor throws IllegalArgumentException for an unparsable colour and
                // NullPointerException for a missing one. Both count as an invalid theme, not an
                // error.
                try {
                    newTheme = buildTheme(orgTheme);
                } catch (IllegalArgumentException | NullPointerException e) {
                    callback.onInvalidTheme();
                    return;
                }

                if (!newTheme.isValid()) {
                    callback.onInvalidTheme();
                } else {
                    updateTheme(newTheme);
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                callback.onError();
            }
        });
    }

    public AppTheme getTheme() {
        return theme;
    }

    public void clear() {
        // Drops both the in-memory theme and the stored one.
        theme = null;
        themeStore.clearTheme();
    }

    public void loadTheme() {
        theme = themeStore.getTheme();
    }

    public void updateTheme(AppTheme newTheme) {
        // Logo loading starts before the theme is persisted and made current.
        saveLogo(newTheme);
        themeStore.saveTheme(newTheme);

        theme = newTheme;
    }

    public AppTheme buildTheme(OrganizationTheme orgTheme) {
        URL themeLogoUrl = orgTheme.getLogo();
        String logoUrl = null;
        if (themeLogoUrl != null) {
            logoUrl = themeLogoUrl.asStringURL();
        }


        AppTheme.Colors colors = null;
        ThemeColors themeColors = orgTheme.getThemeColors();

        if (themeColors != null) {
            // Both colours must parse; for example, "#FF0000" gives 0xFFFF0000. A theme without
            // colours yields null Colors rather than failing.
            int primaryColor = Color.parseColor(themeColors.getPrimary());
            int secondaryColor = Color.parseColor(themeColors.getSecondary());
            colors = new AppTheme.Colors(primaryColor, secondaryColor);
        }

        return new AppTheme(logoUrl, colors);
    }

    public void saveLogo(AppTheme appTheme) {
        String logoUrl = appTheme.getLogoUrl();
        if (logoUrl != null) {
            logoCache.load(logoUrl);
        }
    }

    public interface ThemeCallback {
        void onSuccess();

        void onInvalidTheme();

        void onError();
    }
}
