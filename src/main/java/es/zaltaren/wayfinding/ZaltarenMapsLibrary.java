/*
 * Gives host apps one object to load the maps UI into a container view and drive it afterwards.
 * load or loadInFragment shows a login fragment and asks the inherited context to check
 * credentials; on success attachMapsFragment builds the map fragment with its action and
 * visibility controllers and puts it in the container, and on failure the error code goes to
 * notifyError. Nearly every public method first calls requireLoaded, which throws
 * UnsupportedConfigurationException while no fragment is attached, then forwards to the fragment
 * or to one of the two controllers. unload removes the fragment on the UI thread and clears the
 * reference, so guarded calls throw again.
 */
package es.zaltaren.wayfinding;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.OnMapReadyCallback;

import es.zaltaren.maps.internal.LocationTracker;
import es.zaltaren.maps.internal.MapsActions;
import es.zaltaren.maps.internal.OnBackPressedListener;
import es.zaltaren.maps.internal.ViewVisibilityController;
import es.zaltaren.maps.library.domain.interceptor.Interceptor;
import es.zaltaren.maps.library.ui.util.LibraryLoginFragment;
import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.location.ExternalLocation;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.navigation.NavigationRequest;
import es.zaltaren.wayfinding.actions.ActionsCallback;
import es.zaltaren.wayfinding.customPoi.CustomPoi;

import java.util.List;
import java.util.Map;

/**
 * Entry point of the maps library.
 * Call load() to attach the map and set a listener to get notified about errors and events.
 */
public class ZaltarenMapsLibrary extends LibraryContext {

    public static final String TAG = ZaltarenMapsLibrary.class.getName();
    /**
     * Id of the host layout that holds first the login fragment and then the map fragment.
     */
    public final int containerId;

    /**
     * Null until credentials succeed and again after unload; requireLoaded tests only this field,
     * so the controllers below can be reached through the public API only while it is set.
     */
    public MapsFragment mapsFragment;
    public MapsActions mapsController;
    public ViewVisibilityController uiController;

    public ZaltarenMapsLibrary(int containerId,
                            FragmentActivity context,
                            LibrarySettings settings) {
        super(context, settings);
        this.containerId = containerId;
    }

    @Override
    public void onListenerChanged() {
        super.onListenerChanged();
        // Before attach there is no fragment to update; attachMapsFragment hands this library to
        // the new fragment through setLibrary.
        if (mapsFragment!=null) {
            mapsFragment.updateLibraryListeners(this);
        }
    }

    public void load() {
        // A null parent means the map fragment has no parent fragment.
        loadInFragment(null);
    }

    /**
     * Load the ZaltarenSDK as a child fragment of the given parent fragment.
     * This is needed if you want to use a library in a fragment
     * @param parentFragment: fragment that will contain this one.
     */
    public void loadInFragment(Fragment parentFragment) {
        this.parentFragment = parentFragment;
        // Uses the same container id that attachMapsFragment later replaces with the map fragment.
        LibraryLoginFragment.onLogin(getFragmentManager(), containerId);
        // The callback gets either an error code, forwarded to notifyError, or success, which
        // attaches the map; when credentials fail, nothing more is attached.
        initializeContext(new CredentialsStrategy.Callback() {
            @Override
            public void onCredentialsError(int error) {
                notifyError(error);
            }

            @Override
            public void onCredentialsSuccess() {
                attachMapsFragment();
            }
        });
    }


    public final void attachMapsFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        // Each call builds a new fragment and overwrites the reference, so a second attach
        // discards the old fragment and its controllers.
        mapsFragment = new MapsFragment();
        // The controllers keep this fragment instance. A later attach creates new ones. They come
        // first: setLibrary hands the buildings already loaded to the listeners, which may call
        // the library at once.
        mapsController = new MapsActions(this, mapsFragment);
        uiController = new ViewVisibilityController(this, mapsFragment);
        mapsFragment.setLibrary(this);
        // flush pending transactions before replacing the container
        fragmentManager.executePendingTransactions();
        // commitNow() is synchronous, so the fragment is attached when it returns.
        fragmentManager.beginTransaction().replace(containerId, mapsFragment, TAG).commitNow();
    }

    /**
     * Unload the library, removing the maps fragment on the UI thread.
     */
    public void unload() {
        // Built as a runnable so the fragment transaction runs on the UI thread; runOnUiThread
        // runs it at once when already on that thread and posts it otherwise.
        Runnable fragmentUnloadRunnable = () -> {
            // An unload before attach, or a second unload, finds null and does nothing.
            if (mapsFragment == null) {
                return;
            }
            FragmentManager fragmentManager = getFragmentManager();
            // Earlier queued transactions run first, so none of them runs after the removal.
            fragmentManager.executePendingTransactions();
            // commitNowAllowingStateLoss removes the fragment at once even after the host has
            // saved its state, where a plain commitNow would throw.
            fragmentManager
                    .beginTransaction()
                    .remove(mapsFragment)
                    .commitNowAllowingStateLoss();
            // Clearing the reference makes every guarded public call throw from here on.
            mapsFragment = null;
        };
        context.runOnUiThread(fragmentUnloadRunnable);
    }

    public final void requireLoaded(String errorMsg) {
        // Only the fragment reference is checked, so this passes as soon as attachMapsFragment
        // stores the new fragment, before its transaction commits; that lets listeners called from
        // setLibrary use the library.
        if (mapsFragment == null) {
            throw new UnsupportedConfigurationException(errorMsg);
        }
    }

    /***********************
     * Public API
     ***********************/

    /**
     * Automatically center the map and select the specified building
     * Should be called in the onSuccess() of the listener
     * @param building: selected building
     */
    @Override
    public void centerBuilding(Building building) {
        // Same as the two-argument form with no callback.
        centerBuilding(building, null);
    }

    /**
     * Call this method after onSuccess()
     */
    public void addPrivateExtensions(PrivateExtensions extensions) {
        // The guard runs before the analytics module is set, so nothing changes when the library
        // is not loaded.
        requireLoaded("Call to addPrivateExtensions() before onSuccess().");
        // The analytics part goes to the inherited context; the whole extensions object goes to
        // the fragment.
        setZaltarenAnalyticsModule(extensions.getAnalyticsImpl());
        mapsFragment.setLibraryPrivateExtensions(extensions);
    }

    /**
     * Call this method after onSuccess()
     * @param gmsCallback A callback if you want to modify the {@link com.google.android.gms.maps.GoogleMap}
     *                    object
     */
    @Override
    public void getGoogleMap(OnMapReadyCallback gmsCallback) {
        requireLoaded("Call to addPrivateExtensions() before onSuccess().");
        mapsFragment.getGoogleMap(gmsCallback);
    }

    /**********************
     * Fragment event delegation
     **********************/
    @Override
    public boolean onBackPressed() {
        requireLoaded(TAG + "#onBackPressed() called before onSuccess().");
        // The host receives the fragment's boolean unchanged.
        return mapsFragment.onBackPressed();
    }

    public void addOnBackPressedListener(OnBackPressedListener listener) {
        requireLoaded(TAG + "#addOnBackPressedListener() called before onSuccess().");
        mapsFragment.addOnBackPressedListener(listener);
    }

    /*******************
     * UI Widget public API
     ******************/

    // View public API
    @Override
    public void addView(View view) {
        // Every addView overload passes its arguments unchanged to the matching fragment method
        // after the same guard.
        requireLoaded(TAG + "#addView() called before onSuccess().");
        mapsFragment.addView(view);
    }

    @Override
    public void addView(View view, int index) {
        requireLoaded(TAG + "#addView() called before onSuccess().");
        mapsFragment.addView(view, index);
    }

    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams params) {
        requireLoaded(TAG + "#addView() called before onSuccess().");
        mapsFragment.addView(view, index, params);
    }

    @Override
    public void addView(View view, int width, int height) {
        requireLoaded(TAG + "#addView() called before onSuccess().");
        mapsFragment.addView(view, width, height);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        requireLoaded(TAG + "#addView() called before onSuccess().");
        mapsFragment.addView(view, params);
    }

    public void closeToasts() {
        requireLoaded(TAG + "#closeToasts() called before onSuccess().");
        mapsFragment.closeToasts();
    }

    @Override
    public void removeView(View view) {
        requireLoaded(TAG + "#removeView(boolean) called before onSuccess().");
        mapsFragment.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        requireLoaded(TAG + "#removeViewAt(boolean) called before onSuccess().");
        mapsFragment.removeViewAt(index);
    }

    /*****************************
     * MapsActions public API
     *****************************/

    /**
     * Automatically center the map and select the specified building
     * Should be called in the onSuccess() of the listener
     * @param building: selected building
     * @param callback: called on error or when interaction is finished
     */
    @Override
    public void centerBuilding(Building building, ActionsCallback callback) {
        requireLoaded(TAG + "#centerBuilding() called before onSuccess().");
        mapsController.selectBuildingAndNotify(building, callback);
    }

    @Override
    public void centerBuilding(String buildingIdentifier, ActionsCallback callback) {
        requireLoaded(TAG + "#centerBuilding() called before onSuccess().");
        mapsController.selectBuildingById(buildingIdentifier, callback);
    }

    @Override
    public void findRouteToLocation(Floor floor, double latitude, double longitude) {
        // The floor's identifiers are read before the guard runs, so a null floor throws
        // NullPointerException instead of UnsupportedConfigurationException.
        findRouteToLocation(floor.getBuildingIdentifier(), floor.getIdentifier(), latitude, longitude);
    }

    @Override
    public void findRouteToLocation(String buildingIdentifier, String floorIdentifier, double latitude, double longitude) {
        requireLoaded(TAG + "#findRouteToLocation(Poi) called before onSuccess().");
        mapsController.selectLocation(buildingIdentifier, floorIdentifier, latitude, longitude);
    }

    /**
     * Start navigation to the given poi.
     * @param destination poi
     */
    @Override
    public void findRouteToPoi(Poi destination) {
        requireLoaded(TAG + "#findRouteToPoi(Poi) called before onSuccess().");
        mapsController.navigateToPoi(destination);
    }

    /**
     * Returns the custom POI.
     */
    @Override
    public CustomPoi getCustomPoi() {
        requireLoaded(TAG + "#getCustomPoi() called before onSuccess().");
        // Passes null where the int overload passes its key.
        return mapsController.findCustomPoi(null);
    }

    @Override
    public CustomPoi getCustomPoi(int key) {
        requireLoaded(TAG + "#getCustomPoi() called before onSuccess().");
        return mapsController.findCustomPoi(key);
    }

    /**
     * Select the custom POI with the given key.
     * @param key: identifier
     * @param callback: called on error or when interaction is finished
     */
    @Override
    public void selectCustomPoi(int key, ActionsCallback callback) {
        requireLoaded(TAG + "#selectCustomPoi() called before onSuccess().");
        mapsController.selectCustomPoi(key, callback);
    }

    @Override
    public void removeCustomPoi(int key, ActionsCallback callback) {
        requireLoaded(TAG + "#removeCustomPoi() called before onSuccess().");
        mapsController.selectCustomPoiById(key, callback);
    }

    @Override
    public void selectFloor(Floor floor) {
        requireLoaded(TAG + "#selectFloor() called before onSuccess().");
        mapsController.selectFloorItem(floor);
    }

    @Override
    public void selectPoi(Poi poi) {
        requireLoaded(TAG + "#selectPoi() called before onSuccess().");
        mapsController.selectPoi(poi);
    }

    @Override
    public void selectPoi(Poi poi, ActionsCallback callback) {
        requireLoaded(TAG + "#selectPoi() called before onSuccess().");
        mapsController.selectPoiAndNotify(poi, callback);
    }

    @Override
    public void startCustomPoiCreation(ActionsCallback callback) {
        requireLoaded(TAG + "#setCustomPoi() called before onSuccess().");
        // The casts give the null arguments types, which selects the addCustomPoi overload taking
        // two strings and two bitmaps, the same one the five-argument form below calls.
        mapsController.addCustomPoi((String) null, (String) null, (Bitmap) null, (Bitmap) null, callback);
    }

    @Override
    public void startCustomPoiCreation(String name, String description, Bitmap customIconRegularState,
                                       Bitmap customIconSelectedState, ActionsCallback callback) {
        requireLoaded(TAG + "#setCustomPoi() called before onSuccess().");
        mapsController.addCustomPoi(name, description, customIconRegularState, customIconSelectedState, callback);
    }

    @Override
    public void startPositioning() {
        requireLoaded(TAG + "#startPositioning() called before onSuccess().");
        // The no-argument form calls clearBuildingSelection, while the Building and identifier
        // forms call selectBuilding.
        mapsController.clearBuildingSelection();
    }

    @Override
    public void startPositioning(Building building) {
        requireLoaded(TAG + "#startPositioning(Building) called before onSuccess().");
        mapsController.selectBuilding(building);
    }

    @Override
    public void startPositioning(String buildingIdentifier) {
        requireLoaded(TAG + "#startPositioning(String) called before onSuccess().");
        mapsController.selectBuilding(buildingIdentifier);
    }

    /**
     * Stop the active navigation, if any
     */
    @Override
    public void stopNavigation() {
        requireLoaded(TAG + "#stopNavigation() called before onSuccess().");
        mapsController.clearRoute();
    }

    @Override
    public void stopPositioning() {
        requireLoaded(TAG + "#stopPositioning() called before onSuccess().");
        mapsController.resetPositioning();
    }

    @Override
    public void filterPoisBy(List<String> categoryIds) {
        requireLoaded(TAG + "#filterPoisBy() called before onSuccess().");
        // Goes to the fragment rather than the actions controller, as the three interceptor
        // methods below do.
        mapsFragment.setPoiCategoryFilter(categoryIds);
    }

    @Override
    public void enableOneBuildingMode() {
        requireLoaded(TAG + "#enableOneBuildingMode() called before onSuccess().");
        // Without an identifier this calls clearSelection; the identifier forms call showBuilding,
        // with a null callback in the one-argument form.
        mapsController.clearSelection();
    }

    @Override
    public void enableOneBuildingMode(String buildingIdentifier) {
        requireLoaded(TAG + "#enableOneBuildingMode(String) called before onSuccess().");
        mapsController.showBuilding(buildingIdentifier, null);
    }

    /**
     * Set the display mode as ONE BUILDING
     * @param buildingIdentifier: identifier of the building to display
     * @param callback: called on error or when interaction is finished
     */
    @Override
    public void enableOneBuildingMode(String buildingIdentifier, ActionsCallback callback) {
        requireLoaded(TAG + "#enableOneBuildingMode(Building) called before onSuccess().");
        mapsController.showBuilding(buildingIdentifier, callback);
    }

    @Override
    public void releaseOneBuildingMode() {
        requireLoaded(TAG + "#releaseOneBuildingMode() called before onSuccess().");
        mapsController.clearBuildings();
    }

    @Override
    public void addNavigationRequestInterceptor(Interceptor<NavigationRequest.Builder> requestInterceptor) {
        requireLoaded(TAG + "#addNavigationRequestInterceptor() called before onSuccess().");
        mapsFragment.addNavigationRequestInterceptor(requestInterceptor);
    }

    @Override
    public void addDirectionsRequestInterceptor(Interceptor<DirectionsRequest.Builder> directionsRequestInterceptor) {
        requireLoaded(TAG + "#addDirectionsRequestInterceptor() called before onSuccess().");
        mapsFragment.addDirectionsRequestInterceptor(directionsRequestInterceptor);
    }

    @Override
    public void addLocationRequestInterceptor(Interceptor<LocationRequest.Builder> locationRequestInterceptor) {
        requireLoaded(TAG + "#addLocationRequestInterceptor() called before onSuccess().");
        mapsFragment.addLocationRequestInterceptor(locationRequestInterceptor);
    }

    @Override
    public void addExternalLocation(ExternalLocation location) {
        // No guard: external locations reach the LocationTracker singleton even before load or
        // after unload.
        LocationTracker.getInstance().pushExternalLocation(location);
    }

    /*****************************
     * ViewVisibilityController public API
     *****************************/

    @Override
    public void setInfoViewVisible(boolean visible) {
        requireLoaded(TAG + "#setInfoViewVisible(boolean) called before onSuccess().");
        // Each visibility setter forwards to a controller setter with its own name, e.g. floors
        // list to level picker.
        uiController.setBuildingInfoVisible(visible);
    }

    @Override
    public void setFloorsListVisible(boolean visible) {
        requireLoaded(TAG + "#setFloorsListVisible(boolean) called before onSuccess().");
        uiController.setLevelPickerVisible(visible);
    }

    @Override
    public void setPositioningFabVisible(boolean visible) {
        requireLoaded(TAG + "#setPositioningFabVisible(boolean) called before onSuccess().");
        uiController.setPositioningButtonVisible(visible);
    }

    @Override
    public void setGetMeToPoiFabVisible(boolean visible) {
        requireLoaded(TAG + "#setGetMeToPoiFabVisible(boolean) called before onSuccess().");
        uiController.setGetMeThereVisible(visible);
    }

    /**
     * Changes the colour of the given geofences.
     * @param floors geofences grouped by an integer key
     */
    @Override
    public void changeGeofencesColor(Map<Integer, List<Geofence>> floors) {
        requireLoaded(TAG + "#changeGeofencesColor() called before onSuccess().");
        // The grouped map is forwarded as is; MapsActions decides what its integer keys mean.
        mapsController.drawGeofences(floors);
    }
}
