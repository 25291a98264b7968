package es.zaltaren.maps.internal;

/**
 * Process-wide options of the library's search.
 */
public class MapsSettings {

    private static final MapsSettings INSTANCE = new MapsSettings();

    /**
     * True to search only the level on screen.
     */
    public boolean searchCurrentLevelOnly = false;

    public static MapsSettings getInstance() {
        return INSTANCE;
    }

    public boolean getSearchOptions() {
        return searchCurrentLevelOnly;
    }
}
