/*
 * Declares the public map control API: child view overloads, building centring and one-building
 * mode, route finding, Poi and custom Poi handling, floor selection, UI visibility toggles,
 * positioning and listener setters. Every member is abstract, so behavior comes from a subclass.
 * ZaltarenMapView reaches it through its library field: it forwards its view calls and, in
 * onSuccess, applies its XML flags through the mode, positioning and visibility methods. Several
 * operations come in pairs, with and without an ActionsCallback.
 */
package es.zaltaren.wayfinding;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.OnMapReadyCallback;

import es.zaltaren.maps.internal.OnRealtimeDataChangeListener;
import es.zaltaren.maps.library.domain.interceptor.Interceptor;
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
import es.zaltaren.wayfinding.navigation.OnNavigationListener;

import java.util.List;
import java.util.Map;

/**
 * This is the type passed to OnMapReadyCallback.onMapReady. ZaltarenMapView hands over its
 * ZaltarenMapsLibrary as this type.
 */
public abstract class ZaltarenMap {

    /**
     * Each interceptor is typed on its request's Builder; the location and navigation variants
     * below follow the same pattern with their own builder types.
     */
    public abstract void addDirectionsRequestInterceptor(Interceptor<DirectionsRequest.Builder> interceptor);

    public abstract void addExternalLocation(ExternalLocation externalLocation);

    public abstract void addLocationRequestInterceptor(Interceptor<LocationRequest.Builder> interceptor);

    public abstract void addNavigationRequestInterceptor(Interceptor<NavigationRequest.Builder> interceptor);

    /**
     * These overloads mirror ViewGroup's so ZaltarenMapView can forward each override unchanged.
     */
    public abstract void addView(View child);

    public abstract void addView(View child, int index);

    public abstract void addView(View child, int width, int height);

    public abstract void addView(View child, int index, ViewGroup.LayoutParams params);

    public abstract void addView(View child, ViewGroup.LayoutParams params);

    /**
     * Three forms: a Building object, the same with an ActionsCallback, or a building id string
     * with a callback.
     */
    public abstract void centerBuilding(Building building);

    public abstract void centerBuilding(Building building, ActionsCallback callback);

    public abstract void centerBuilding(String buildingId, ActionsCallback actionStatusCallback);

    public abstract void changeGeofencesColor(Map<Integer, List<Geofence>> geofencesPerColor);

    /**
     * ZaltarenMapView does not use this no-argument form; it calls the String overload when its
     * XML flag is on and releaseOneBuildingMode when it is off.
     */
    public abstract void enableOneBuildingMode();

    /**
     * ZaltarenMapView passes activeBuildingId here, which is null when the XML attribute is absent.
     */
    public abstract void enableOneBuildingMode(String building);

    public abstract void enableOneBuildingMode(String buildingId, ActionsCallback callback);

    public abstract void filterPoisBy(List<String> filters);

    /**
     * The destination is given either as a Floor object or as building and floor ids, each time
     * with latitude and longitude values.
     */
    public abstract void findRouteToLocation(Floor extractedFloor, double extractedLat, double extractedLng);

    public abstract void findRouteToLocation(String buildingId, String floorId, double extractedLat, double extractedLng);

    public abstract void findRouteToPoi(Poi poi);

    /**
     * Custom Pois are addressed by int id here and in selectCustomPoi and removeCustomPoi; this
     * form takes no id.
     */
    public abstract CustomPoi getCustomPoi();

    public abstract CustomPoi getCustomPoi(int id);

    /**
     * Takes the Google Maps OnMapReadyCallback, a different type from
     * ZaltarenMapView.OnMapReadyCallback despite the shared simple name.
     */
    public abstract void getGoogleMap(OnMapReadyCallback callback);

    public abstract boolean onBackPressed();

    public abstract void releaseOneBuildingMode();

    public abstract void removeCustomPoi(int i, ActionsCallback statusCallback);

    public abstract void removeView(View view);

    public abstract void removeViewAt(int index);

    public abstract void selectCustomPoi(int id, ActionsCallback callback);

    public abstract void selectFloor(Floor value);

    public abstract void selectPoi(Poi poi);

    public abstract void selectPoi(Poi poi, ActionsCallback callback);

    /**
     * ZaltarenMapView calls this and the other three visibility setters from onSuccess with its
     * XML attributes, which default to true.
     */
    public abstract void setFloorsListVisible(boolean floorsListVisible);

    public abstract void setGetMeToPoiFabVisible(boolean getMeToPoiFabVisible);

    public abstract void setInfoViewVisible(boolean infoViewVisible);

    public abstract void setOnActiveBuildingListener(OnActiveBuildingListener listener);

    public abstract void setOnFloorChangeListener(OnFloorChangeListener listener);

    /**
     * MapsFragmentBase.updateLibraryListeners reads this listener back through
     * ZaltarenMapsLibrary.getOnLibraryViewListener and hands it the nested target container once
     * the fragment view exists.
     */
    public abstract void setOnLibraryViewListener(OnLibraryViewListener onLibraryViewListener);

    public abstract void setOnLoadBuildingsListener(OnLoadBuildingsListener listener);

    public abstract void setOnLocationChangeListener(OnLocationChangeListener listener);

    public abstract void setOnNavigationListener(OnNavigationListener listener);

    public abstract void setOnPoiSelectionListener(OnPoiSelectionListener listener);

    public abstract void setOnRealtimeDataChangeListener(OnRealtimeDataChangeListener realTimeListener);

    public abstract void setPositioningFabVisible(boolean positioningFabVisible);

    /**
     * ZaltarenMapView registers itself here to receive onSuccess and onError(int).
     */
    public abstract void setZaltarenMapsListener(ZaltarenMapsListener listener);

    public abstract void setUserInteractionsListener(OnUserInteractionListener listener);

    /**
     * The short form takes only a callback; the long form also supplies a name, a category and
     * separate icons for the normal and selected states.
     */
    public abstract void startCustomPoiCreation(ActionsCallback success);

    public abstract void startCustomPoiCreation(String name, String category, Bitmap icon, Bitmap selectedIcon, ActionsCallback callback);

    /**
     * Three forms: no argument, a Building object, or a building id string.
     */
    public abstract void startPositioning();

    public abstract void startPositioning(Building building);

    /**
     * ZaltarenMapView may call this with a null id when no active building attribute is set.
     */
    public abstract void startPositioning(String buildingId);

    /**
     * Navigation and positioning each have their own stop method.
     */
    public abstract void stopNavigation();

    public abstract void stopPositioning();
}
