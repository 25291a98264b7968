package es.zaltaren.maps.internal;

/**
 * Process-wide holder of the library's {@link PreferenceStore}, set when the library starts.
 */
public class PreferencesHolder {

    private static final PreferencesHolder INSTANCE = new PreferencesHolder();

    public PreferenceStore preferences;

    public static PreferencesHolder getInstance() {
        return INSTANCE;
    }

    public void setPreferences(PreferenceStore preferences) {
        this.preferences = preferences;
    }
}
