package es.zaltaren.wayfinding;

import com.google.android.gms.maps.MapView;

import es.zaltaren.maps.internal.PoiInfo;

/**
 * Plain settings holder. Fields are public, so a direct field write skips the zoom clamping done
 * by setInitialZoom and setMaxZoom.
 */
public class LibrarySettings {

    /**
     * Default base URL. setDashboardUrl replaces it as given, with no check.
     */
    public String dashboardUrl = "https://dashboard.example";
    /**
     * Stays null until a credentials setter runs. ZaltarenMapView may also store null here when the
     * manifest holds none.
     */
    public PoiInfo credentials = null;
    public boolean hasSearchView = true;
    public String searchViewPlaceholder = null;
    public boolean useDashboardTheme = true;
    public boolean drawGeofences = true;
    public boolean useRemoteConfig = true;

    public MapView googleMap = null;
    /**
     * 18 already satisfies the floor of 15 that setInitialZoom enforces.
     */
    public int initialZoom = 18;
    /**
     * -1 is kept until setMinZoom or a direct write changes it. setMinZoom stores any value,
     * including -1.
     */
    public int minZoom = -1;
    /**
     * setMaxZoom can never store -1 because it clamps to at least 15. This default survives only
     * while the setter is not called.
     */
    public int maxZoom = -1;

    public String userPositionIcon = null;
    public String userPositionArrowIcon = null;
    public boolean showPoiNames = true;

    public boolean useExternalLocations = false;
    public boolean enablePoiClustering = true;
    public boolean showNavigationIndications = true;

    /**
     * Overwrites any earlier credentials, including those set through setApiKey or setUserPass.
     * The last call wins, and null is stored as given.
     */
    public void setCredentials(PoiInfo credentials) {
        this.credentials = credentials;
    }

    public boolean isDrawGeofences() {
        return this.drawGeofences;
    }

    public String getDashboardUrl() {
        return this.dashboardUrl;
    }

    public MapView getGoogleMap() {
        return this.googleMap;
    }

    public String getSearchViewPlaceholder() {
        return this.searchViewPlaceholder;
    }

    /**
     * True only when a MapView was assigned.
     */
    public boolean hasGoogleMap() {
        return googleMap != null;
    }

    public boolean isHasSearchView() {
        return hasSearchView;
    }

    public boolean isUseDashboardTheme() {
        return useDashboardTheme;
    }

    public PoiInfo getCredentials() {
        return credentials;
    }

    public int getInitialZoom() {
        return this.initialZoom;
    }

    public int getMaxZoom() {
        return this.maxZoom;
    }

    public int getMinZoom() {
        return this.minZoom;
    }

    public String getUserPositionArrowIcon() {
        return this.userPositionArrowIcon;
    }

    public String getUserPositionIcon() {
        return this.userPositionIcon;
    }

    public boolean isEnablePoiClustering() {
        return this.enablePoiClustering;
    }

    public boolean isShowNavigationIndications() {
        return this.showNavigationIndications;
    }

    public boolean isShowPoiNames() {
        return this.showPoiNames;
    }

    public boolean isUseExternalLocations() {
        return useExternalLocations;
    }

    public boolean isUseRemoteConfig() {
        return useRemoteConfig;
    }

    /**
     * Sets your API Key as credentials. See also {@link #setUserPass}.
     *
     * @param apiKey    API Key.
     * @param apiSecret API Secret.
     * @see #setDashboardUrl(String)
     */
    public void setApiKey(String apiKey, String apiSecret) {
        // Built the same way as in setUserPass, except the third argument is true here and false
        // there.
        setCredentials(new PoiInfo(apiKey, apiSecret, true, 0));
    }

    /**
     * Sets the base URL of your Dashboard account.
     *
     * @param dashboardUrl URL to your Dashboard.
     * @see #setUserPass
     * @see #setApiKey
     */
    public void setDashboardUrl(String dashboardUrl) {
        this.dashboardUrl = dashboardUrl;
    }

    /**
     * Sets whether geofences are drawn. Enabled by default; to remove the feature just use
     * setDrawGeofences(false).
     *
     * @param drawGeofences Draw geofences or not.
     */
    public void setDrawGeofences(boolean drawGeofences) {
        this.drawGeofences = drawGeofences;
    }

    /**
     * Enable poi clustering. Enabled by default; you can disable it using
     * setEnablePoiClustering(false).
     *
     * @param enablePoiClustering Enable poi clustering.
     */
    public void setEnablePoiClustering(boolean enablePoiClustering) {
        this.enablePoiClustering = enablePoiClustering;
    }

    /**
     * Sets a map view object to be used for map rendering.
     *
     * @param googleMap A map object to be used for map rendering.
     */
    public void setGoogleMap(MapView googleMap) {
        this.googleMap = googleMap;
    }

    /**
     * Changes the visibility of the search view.
     *
     * @param hasSearchView Whether the search view must be rendered or not.
     * @see #setSearchViewPlaceholder
     */
    public void setHasSearchView(boolean hasSearchView) {
        this.hasSearchView = hasSearchView;
    }

    /**
     * Sets the default camera zoom when a building is shown. The minimum value forced is 15,
     * smaller values will be overridden.
     *
     * @param initialZoom initial zoom, at least 15.
     */
    public void setInitialZoom(int initialZoom) {
        // Values below 15 are raised to 15, with no upper bound. For example, 12 becomes 15 and 20
        // stays 20.
        this.initialZoom = Math.max(initialZoom, 15);
    }

    /**
     * Sets the default maximum zoom. The minimum value forced is 15.
     *
     * @param maxZoom maximum zoom, at least 15.
     */
    public void setMaxZoom(int maxZoom) {
        // Same floor as initialZoom, so 10 stores 15. It is not compared with minZoom or
        // initialZoom.
        this.maxZoom = Math.max(maxZoom, 15);
    }

    /**
     * Sets the default minimum zoom.
     *
     * @param minZoom minimum zoom.
     */
    public void setMinZoom(int minZoom) {
        // Stored unclamped. Nothing here orders it against maxZoom.
        this.minZoom = minZoom;
    }

    /**
     * Custom text for the filter search view placeholder.
     *
     * @param searchViewPlaceholder Text for the search view when no filter is set.
     * @see #setHasSearchView
     */
    public void setSearchViewPlaceholder(String searchViewPlaceholder) {
        this.searchViewPlaceholder = searchViewPlaceholder;
    }

    /**
     * Show navigation indications when navigation is enabled. By default, enabled is true.
     *
     * @param showNavigationIndications Show navigation indications or not.
     */
    public void setShowNavigationIndications(boolean showNavigationIndications) {
        this.showNavigationIndications = showNavigationIndications;
    }

    /**
     * Show poi names when the map is loaded.
     *
     * @param showPoiNames Show poi names or not.
     */
    public void setShowPoiNames(boolean showPoiNames) {
        this.showPoiNames = showPoiNames;
    }

    /**
     * Sets whether the Dashboard theme is used instead of the default one.
     *
     * @param useDashboardTheme Whether the Dashboard theme will be used or the default one.
     */
    public void setUseDashboardTheme(boolean useDashboardTheme) {
        this.useDashboardTheme = useDashboardTheme;
    }

    /**
     * Sets whether the library fetches its configuration from the Dashboard.
     *
     * @param useRemoteConfig whether or not the library will fetch Dashboard data.
     */
    public void setUseRemoteConfig(boolean useRemoteConfig) {
        this.useRemoteConfig = useRemoteConfig;
    }

    /**
     * Sets your user and password as credentials. See also {@link #setApiKey}.
     *
     * @param user  User.
     * @param pass  Password.
     * @see #setDashboardUrl
     */
    public void setUserPass(String user, String pass) {
        // Replaces any API key set earlier, since both setters go through setCredentials.
        setCredentials(new PoiInfo(user, pass, false, 0));
    }

    /**
     * Custom vector drawable for the arrow that shows the direction you're facing.
     */
    public void setUserPositionArrowIcon(String iconName) {
        this.userPositionArrowIcon = iconName;
    }

    /**
     * Custom vector drawable for the position marker on the map.
     *
     * @param userPositionIcon Name of the vector drawable that will show your location.
     */
    public void setUserPositionIcon(String userPositionIcon) {
        this.userPositionIcon = userPositionIcon;
    }

    /**
     * Sets whether external locations are used for the user position.
     *
     * @param useExternalLocations Allows to feed external locations to the blue dot.
     */
    public void useExternalLocations(boolean useExternalLocations) {
        // Named like the field rather than as a setter, but it only assigns the flag.
        this.useExternalLocations = useExternalLocations;
    }
}
