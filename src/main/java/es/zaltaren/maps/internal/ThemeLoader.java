/*
 * Fetches the current AppTheme from a ThemeManager and passes it to a callback. The static entry
 * point takes the manager from CommunicationHolder's communicator.
 */
package es.zaltaren.maps.internal;

public class ThemeLoader {

    public interface ThemeCallback {
        void prepareTheme(AppTheme appTheme);
    }

    public final ThemeManager themeProvider;

    public ThemeLoader(ThemeManager themeProvider) {
        this.themeProvider = themeProvider;
    }

    public static void loadTheme(ThemeCallback themeCallback) {
        ThemeManager themeManager =
                CommunicationHolder.getInstance().getCommunicator();
        new ThemeLoader(themeManager).applyTheme(themeCallback);
    }

    public void applyTheme(ThemeCallback themeCallback) {
        // When the provider or its theme is null, the callback is never called, and the caller
        // gets no error signal.
        if (themeProvider == null) {
            return;
        }

        final AppTheme theme = themeProvider.getTheme();

        if(theme == null) {
            return;
        }

        themeCallback.prepareTheme(theme);
    }

}
