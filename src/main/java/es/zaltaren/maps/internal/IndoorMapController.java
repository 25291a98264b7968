/*
 * Draws one building's indoor view on a Google map: the floor image (handed to an overlay
 * callback), per-floor markers through a marker manager, geofence polygons, route polylines with
 * floor-change markers, and a followed user position shown as circles and trail lines. Shared
 * state comes from a FloorNameRequest that holds the selected floor, the building and the selected
 * POI identifier. Most entry points return early when no floor is selected or the zoom is below
 * 14. loadFloorImage is the main path: it starts an asynchronous bitmap load and at once shows
 * markers, the floor indicator and geofences. The lists of circles, polylines, polygons and
 * floor-change markers own the map objects that the clear methods later remove.
 */
package es.zaltaren.maps.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.moduleInterface.LoadFloorImagesInterface;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.directions.Indication;
import es.zaltaren.sdk.model.directions.RouteStep;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Dimensions;
import es.zaltaren.wayfinding.LibrarySettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class IndoorMapController {

    /**
     * Receives each loaded floor bitmap with its bounds and bearing; release sets it to null,
     * after which drawFloorImage draws nothing.
     */
    public OverlayController overlayCallback;
    public final PreferenceStore preferences;
    public FloorNameRequest state;
    public BuildingsManager cartography;
    /**
     * When false, drawGeofences returns before touching the map, so existing polygons are neither
     * removed nor redrawn.
     */
    public boolean drawGeofences;

    public LoadFloorImagesInterface loadFloorImagesListener;

    /**
     * Previous user position, null until the first onLocationUpdate and reset by clearOverlays;
     * bearingTo and drawRouteLine dereference it, so they are only reached while it is set.
     */
    public Location lastLocation;
    /**
     * One circle is added per location update, and all of them stay on the map until clearCircles.
     */
    public final List<Circle> circles = new ArrayList<>(0);
    public final List<Polyline> polylines = new ArrayList<>(0);
    /**
     * While true, the next camera move after a location update uses zoom 21 instead of the current
     * zoom; updateFloorMarkers sets it back to true.
     */
    public boolean firstUpdate = true;

    /*Handlers the markers visibility*/
    public final PoiMarkerManager presenter;

    /*Marker indicating the current selected floor change*/
    public List<Marker> floorChangeMarkers = new ArrayList<>();

    public Context context;

    public FloorTileOverlay indicatorHelper;

    /**
     * Removed and set to null in the image callback before a new floor bitmap is drawn.
     */
    public GroundOverlay imageOverlay;

    /**
     * Once set, getOrCreateMarker returns this marker again, so later place calls reuse it and do
     * not apply their new position to it.
     */
    public Marker currentMarker;

    /**
     * Floor changes drawn last; updateRouteOverlays compares a freshly built list with it to skip
     * redrawing identical markers.
     */
    public List<FloorChange> floorChanges = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    /**
     * Draws and clears the route polylines; routePoints caches what was drawn so identical
     * segments are not redrawn.
     */
    public final RoutePolylineRenderer routeBuilder;
    /**Route segments drawn on the selected floor.*/
    public List<List<LatLng>> routePoints;
    /**
     * Building route overlay from drawFloorOverlay; removeFloorOverlay removes it from the map but
     * keeps the reference.
     */
    public GroundOverlay overlay;
    public LibraryClusterManager markerManager;


    /**
     * When set through setGeofences, loadFloorImage uses it instead of the geofences read from
     * cartography.
     */
    public Map<Floor, List<GeofenceWithColor>> geofencesByFloor = null;
    /**
     * Filled in the image callback right before drawFloorImage reads it.
     */
    public LatLngBounds bounds;

    public IndoorMapController(FloorNameRequest state, Context context, PositionBitmaps pois,
                        OverlayController overlayCallback, boolean drawGeofences,
                        LibrarySettings librarySettings, LibraryClusterManager markerManager) {
        this.state = state;
        this.context = context;
        this.markerManager = markerManager;
        presenter = new PoiMarkerManager(context, librarySettings, markerManager);

        this.overlayCallback = overlayCallback;
        preferences = PreferenceStore.create(context);
        cartography = BuildingsManager.getInstance();
        this.drawGeofences = drawGeofences;
        routeBuilder = new RoutePolylineRenderer();
        indicatorHelper = new FloorTileOverlay();
    }

    /**
     * Returns the initial bearing in degrees from lastLocation to the given point as computed by
     * Location.bearingTo; lastLocation must not be null.
     */
    public final float bearingTo(LatLng location) {
        Location b = new Location("location");
        b.setLatitude(location.latitude);
        b.setLongitude(location.longitude);
        return lastLocation.bearingTo(b);
    }

    public final Marker getOrCreateMarker(LatLng latLng, LibraryClusterManager markerManager) {
        return currentMarker != null ? currentMarker : createMarker(latLng, markerManager);
    }

    /**
     * Only acts when floorId is the selected floor's level id; the new marker then replaces
     * whatever level view the presenter held.
     */
    public void addFloorMarker(int floorId, LatLng position, GoogleMap map) {
        Marker marker;

        if (state.getSelectedFloor() != null && state.getSelectedFloor().levelId == floorId) {
            marker = markerManager.addFreeMarker(
                    new MarkerOptions()
                            .position(position)
            );
            presenter.clearLevelView();
            presenter.setLevelView(new MarkerHolder(floorId, marker));
        }
    }

    public void notifyRouteUpdate(int buildingId, CameraController controller) {
        presenter.focusMarker(buildingId, controller);
    }

    /**
     * poiSelectedIdentifier must parse as an integer, otherwise Integer.parseInt throws
     * NumberFormatException.
     */
    public void reloadFloor() {
        presenter.selectMarker(Integer.parseInt(state.poiSelectedIdentifier), state.getSelectedFloor());
    }

    /**
     * The order matters: markers are reset, then the configs for the selected floor are picked,
     * location drawings and the old building overlay are removed, and only then is the new overlay
     * drawn. Setting firstUpdate makes the next location update zoom to 21. The presenter is reset
     * even when no floor is selected.
     */
    public void updateFloorMarkers(GoogleMap map) {
        if (map == null) {
            return;
        }

        if (map.getCameraPosition().zoom < 14) {
            return;
        }

        presenter.reset();
        List<CalibrationConfig> levels = state.preparer.getLevels();
        LevelInfo selectedFloor = state.getSelectedFloor();
        if (selectedFloor == null) {
            return;
        }

        List<CalibrationConfig> visibleConfigs = filterByFloor(selectedFloor.levelId, levels);

        clearOverlays();
        removeFloorOverlay();

        drawFloorOverlay(map, visibleConfigs);

        firstUpdate = true;
    }

    /**
     * Keeps input order; for configs whose calibrations report floor ids 1, 2, 1 and floor 1, the
     * result holds the first and third.
     */
    public final List<CalibrationConfig> filterByFloor(int floor, List<CalibrationConfig> levels) {
        List<CalibrationConfig> filteredRoutes = new ArrayList<>(0);
        for (CalibrationConfig selectedRoute : levels) {
            if (selectedRoute.calibration.getFloorId() == (floor)) {
                filteredRoutes.add(selectedRoute);
            }
        }
        return filteredRoutes;
    }

    /**
     * A marker is skipped when one already sits at exactly the same LatLng. The icon is scaled to
     * 34 with the screen density, tinted in the theme's primary colour when the theme is valid,
     * and combined with the front image. Z-index 16 keeps it above geofences (10), accuracy
     * circles (7) and trail lines (6).
     */
    public final void addFloorChangeMarker(GoogleMap map, int currentLevel, FloorChange floorChange) {
        Point point = floorChange.getPoint();
        MarkerOptions options = new MarkerOptions();
        LatLng latLng = new LatLng(point.getCoordinate().getLatitude(), point.getCoordinate().getLongitude());
        options.position(latLng);

        for (Marker linkedPoint : floorChangeMarkers) {
            if (linkedPoint.getPosition().equals(options.getPosition())) {
                return;
            }
        }
        // Both drawables must be BitmapDrawable instances, since the cast throws
        // ClassCastException for any other drawable type.
        Bitmap markerIcon = BitmapUtils.scaleToFit(((BitmapDrawable) AppCompatResources.getDrawable(context, R.drawable.zaltaren_ic_floor_change)).getBitmap(), 34, context.getResources().getDisplayMetrics().density);
        Bitmap backdrop = BitmapUtils.scaleToFit(((BitmapDrawable) AppCompatResources.getDrawable(context, R.drawable.zaltaren_ic_floor_change_front)).getBitmap(), 34, context.getResources().getDisplayMetrics().density);

        AppTheme theme = CommunicationHolder.getInstance().getCommunicator().getTheme();
        if (theme != null && theme.isValid()) {
            int colorPrimary = theme.getColors().getPrimary();
            markerIcon = BitmapUtils.tint(markerIcon, colorPrimary, PorterDuff.Mode.SRC_IN);
        }

        markerIcon = BitmapUtils.overlay(markerIcon, backdrop);

        options.icon(BitmapDescriptorFactory.fromBitmap(markerIcon));

        options.zIndex(16f);
        Marker floorChangeMarker = markerManager.addFreeMarker(options);
        floorChangeMarkers.add(floorChangeMarker);
    }

    /**
     * Building width and height are rounded to whole units, so 120.6 becomes 121. Only configs
     * whose calibration has a file contribute their point lists, each becoming one path of the
     * RouteOverlay, drawn with a line width of 1.5.
     */
    public final void drawFloorOverlay(GoogleMap map, List<CalibrationConfig> visibleConfigs) {
        Dimensions dimensions = state.building.getDimensions();
        int buildingWidth = (int) Math.round(dimensions.getWidth());
        int buildingHeight = (int) Math.round(dimensions.getHeight());

        List<List<CartesianCoordinate>> graphs = new ArrayList<>();
        for (CalibrationConfig config : visibleConfigs) {
            if (config.calibration.getFile() != null) {
                List<CartesianCoordinate> points = config.calibration.gtPoints();
                graphs.add(points);
            }
        }
        RouteOverlay routeOverlay = new RouteOverlay(buildingWidth, buildingHeight, graphs,
                1.5F, RouteOverlay.DEFAULT_COLOR);

        overlay = OverlayFactory.createBuildingOverlay(map, state.building, routeOverlay, 14);
    }

    public final void setMarkerVisible(Marker currentMarker, boolean visible) {
        currentMarker.setVisible(visible);
    }

    public void setState(FloorNameRequest state) {
        this.state = state;
    }

    public final void notifyFloorImageLoaded(FloorNameRequest state, LevelInfo floorInfo) {
        if (loadFloorImagesListener != null) {
            loadFloorImagesListener.onFloorImageLoaded(state.building, floorInfo.floor);
        }
    }

    public boolean isFollowingUser() {
        return state.followingUser;
    }

    /**
     * Below zoom 14 the routes and floor-change markers are cleared completely. Otherwise
     * polylines are redrawn only when the floor's segments differ from routePoints and are not
     * empty; an empty result leaves the earlier polylines and routePoints as they were.
     */
    public void updateRouteOverlays(NavigationState navState, GoogleMap map) {
        LevelInfo floor = state.getSelectedFloor();
        if (floor == null) {
            return;
        }

        if (map.getCameraPosition().zoom < 14.0F) {
            resetRoutes(true);
            return;
        }

        List<List<LatLng>> segmentsForFloor = routeBuilder.getSegmentsForFloor(navState, floor);
        boolean sameRoute = segmentsForFloor.equals(routePoints);
        if (!sameRoute && !segmentsForFloor.isEmpty()) {
            // Passing false keeps floorChanges so the comparison below still sees the previously
            // drawn changes.
            resetRoutes(false);
            for (List<LatLng> linkedRoute : segmentsForFloor) {
                routeBuilder.drawRoute(linkedRoute, map, preferences.isPaintRouteWithSolidPattern());
            }
            this.routePoints = segmentsForFloor;
        }
        List<FloorChange> floorChanges = buildFloorChanges(navState, floor);
        // List.equals relies on FloorChange.equals, so changes with the same point and level keep
        // their markers instead of being recreated.
        if (!this.floorChanges.equals(floorChanges)) {
            clearFloorChangeMarkers();
            for (int i = 0; i < floorChanges.size(); i++) {
                addFloorChangeMarker(map, floor.levelNumber, floorChanges.get(i));
            }
            this.floorChanges = floorChanges;
        }
    }

    /**
     * For each step starting on the current floor whose next indication is CHANGE_FLOOR, scans
     * forward through consecutive floor-change steps to find where the change ends. Floors are
     * matched by comparing the step's floor identifier string with the level id as text, so "3"
     * matches level id 3.
     */
    public final List<FloorChange> buildFloorChanges(NavigationState navState, LevelInfo currentFloor) {
        List<FloorChange> changesMap = new ArrayList<>();
        List<RouteStep> steps = navState.getRoute().getSteps();

        for (RouteStep step : steps) {
            if (step.getFrom().getFloorIdentifier().equals(String.valueOf(currentFloor.levelId))) {
                Indication currentIndication = navState.getRoute().indicationForNextStep(step.getId());
                if (currentIndication.getIndicationType().equals(Indication.Action.CHANGE_FLOOR)) {
                    // The sublist stops before the last route step, so that step is never scanned.
                    List<RouteStep> subSteps = steps.subList(steps.indexOf(step), steps.size() - 1);
                    Point point = null;
                    Integer nextLevel = null;
                    for (RouteStep subStep : subSteps) {
                        Indication indication = navState.getRoute().indicationForNextStep(subStep.getId());
                        // point is taken before the type check, so it ends as the start of the
                        // first non-change step; for steps A (change to 1), B (change to 2), C
                        // (walk), the result is C's start point with level 2.
                        point = subStep.getFrom();
                        if (indication.getIndicationType().equals(Indication.Action.CHANGE_FLOOR)) {
                            nextLevel = indication.getNextLevel();
                        } else {
                            break;
                        }
                    }
                    // A change is recorded only when it leads to a level other than the current
                    // level number.
                    if (point != null && currentFloor.levelNumber != nextLevel) {
                        changesMap.add(new FloorChange(point, nextLevel));
                    }
                }
            }
        }

        return changesMap;
    }

    public void addNavigationRoute(LibraryClusterManager markerManager) {
        // A saved custom POI is shown only when its stored string is not empty.
        if (!preferences.getCustomSavedPoi().equals("")) {
            presenter.showSelectedItem(new CustomPoiEntity(preferences.getCustomSavedPoi()), markerManager);
        }
    }

    /**
     * Sends a local broadcast with action "download_status" and extra download=true, both after a
     * successful load and after an error; after release has cleared context it sends nothing.
     */
    public final void broadcastDownloadStatus() {
        if (context == null) {
            return;
        }
        final Intent i = new Intent("download_status");
        i.putExtra("download", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    public void setLoadFloorImagesListener(LoadFloorImagesInterface loadFloorImagesListener) {
        this.loadFloorImagesListener = loadFloorImagesListener;
    }

    /**
     * Every earlier polygon is removed first, so each call replaces the drawn geofences; a null
     * list or the show-geofences preference being off leaves none on the map.
     */
    public final void drawGeofences(List<GeofenceWithColor> geofences, GoogleMap map) {
        if (!drawGeofences) {
            return;
        }
        for (Polygon polygon : polygons) {
            polygon.remove();
        }
        polygons.clear();
        if (preferences.isShowGeofences() && geofences != null) {
            for (GeofenceWithColor g : geofences) {
                drawGeofence(g, map);
            }
        }
    }

    /**
     * A null list yields an empty list; every geofence gets the same fixed fill colour.
     */
    public final List<GeofenceWithColor> toGeofenceWrappers(List<Geofence> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        List<GeofenceWithColor> result = new ArrayList<>();

        for (Geofence g : list) {
            result.add(new GeofenceWithColor(2147090304, g));
        }
        return result;
    }

    /**
     * Polygon points keep their source order; the polygon is added to the map and tracked only
     * when at least one point exists.
     */
    public final void drawGeofence(GeofenceWithColor geofence, GoogleMap map) {
        PolygonOptions options = new PolygonOptions();
        List<LatLng> points = new ArrayList<>();
        for (Point p : geofence.getGeofence().getPolygonPoints()) {
            points.add(new LatLng(p.getCoordinate().getLatitude(), p.getCoordinate().getLongitude()));
        }
        options.addAll(points);

        options.strokeColor(Color.BLACK);
        options.strokeWidth(5.0F);
        options.fillColor(geofence.getColor());
        options.zIndex(10.0F);
        if (!points.isEmpty()) {
            Polygon polygon = map.addPolygon(options);
            polygons.add(polygon);
        }
    }

    /**
     * geofencesByFloor is read without a null check, so setGeofences must have been called first.
     */
    public void drawCurrentGeofences(GoogleMap map) {
        LevelInfo selectedFloor = state.getSelectedFloor();
        if (selectedFloor != null) {
            drawGeofences(geofencesByFloor.get(selectedFloor.floor), map);
        }
    }

    public void setGeofences(Map<Floor, List<GeofenceWithColor>> geofences) {
        this.geofencesByFloor = geofences;
    }


    public void updateFloorSelection(boolean selected, int previouslySelected) {
        if (selected) {
            presenter.selectMarker(previouslySelected, state.getSelectedFloor());
        } else {
            presenter.deselectMarker(state.getSelectedFloor(), previouslySelected);
        }
    }

    /**
     * showFloor controls only whether the floor image is hidden; markers, routes, floor-change
     * markers and the building overlay are cleared in every case.
     */
    public void hideOverlays(boolean showFloor) {
        if (imageOverlay != null && showFloor) {
            imageOverlay.setVisible(false);
        }
        presenter.reset();
        resetRouteState();
        removeFloorOverlay();
    }

    /**
     * The bitmap arrives asynchronously, so the markers, floor indicator and geofences below are
     * drawn without waiting for it. Nothing happens when no floor or floor model is selected.
     */
    public void loadFloorImage(GoogleMap map, LibraryClusterManager markerManager, CameraController controller) {
        LevelInfo floorInfo = state.getSelectedFloor();

        if (floorInfo != null && floorInfo.floor != null) {
            MapImageLoader imageLoader = new MapImageLoader(context, BitmapCache.getInstance());
            imageLoader.loadMap(floorInfo.floor, new MapImageLoader.BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    // The previous floor image is removed before the new one is handed to the
                    // overlay callback, so only one image stays on the map.
                    if (imageOverlay != null) {
                        imageOverlay.remove();
                        imageOverlay = null;
                    }

                    // bounds must be computed first because drawFloorImage reads the field rather
                    // than a parameter.
                    bounds = computeBounds();
                    drawFloorImage(map, bitmap, (float) state.building.getRotation().degrees());
                    notifyFloorImageLoaded(state, floorInfo);
                    broadcastDownloadStatus();
                }

                @Override
                public void onError() {
                    broadcastDownloadStatus();
                }

            });

            addNavigationRoute(markerManager);

            this.presenter.showLevel(state.elementStore.getMarkersByFloor(floorInfo.levelId), floorInfo.levelId, state.preparer.getState() == PreparationController.PreparationState.UNPREPARED, map, controller);
            // "-1" marks that no POI is selected; any other value must be numeric for parseInt.
            if (!state.poiSelectedIdentifier.equals("-1")) {
                this.presenter.selectMarker(Integer.parseInt(state.poiSelectedIdentifier), state.getSelectedFloor());
            }

            indicatorHelper.showFloor(map, state.id, floorInfo.floor.getIdentifier(), cartography);
            Map<Floor, List<Geofence>> geofences = cartography.getGeofences(String.valueOf(state.id));
            List<GeofenceWithColor> geofenceList = null;
            // Locally set geofences take precedence; when none were set and cartography has none
            // for this building, the method returns without touching the geofences drawn earlier.
            if (geofencesByFloor != null) {
                geofenceList = geofencesByFloor.get(floorInfo.floor);
            } else {
                if (geofences == null) {
                    return;
                }
                geofenceList = toGeofenceWrappers(geofences.get(floorInfo.floor));
            }
            drawGeofences(geofenceList, map);
        }
    }

    public final LatLngBounds computeBounds() {
        return MapUtils.toLatLngBounds(state.building.getBounds());
    }

    /**
     * Uses the bounds field, which the image callback sets just before calling this.
     */
    public final void drawFloorImage(GoogleMap map, Bitmap bitmap, float bearing) {
        if (overlayCallback == null) {
            return;
        }

        overlayCallback.showOverlay(bitmap, bounds, bearing);
    }

    public final Marker createMarker(LatLng latLng, LibraryClusterManager markerManager) {
        Marker marker = markerManager.addFreeMarker(
                new MarkerOptions()
                        .position(latLng)
        );
        marker.setTitle("marker title");
        return marker;
    }

    /**
     * Each circle is hidden before removal, and the list is emptied so later updates start over.
     */
    public final void clearCircles() {
        if (circles.isEmpty()) {
            return;
        }
        for (Circle c : circles) {
            c.setVisible(false);
            c.remove();
        }
        circles.clear();
    }

    public void setStrings(List<String> strings) {
        presenter.setCategoryFilters(strings);
    }

    public void onMapCleared(GoogleMap map) {
        resetRouteState();
    }

    public final void drawRouteLine(GoogleMap map, LatLng location) {
        Polyline polyline = map.addPolyline(new PolylineOptions()
                .add(
                        new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude()),
                        location)
                .color(Color.argb(50, 30, 144, 255))
                .width(30)
                .zIndex(6));
        polylines.add(polyline);
    }

    public final void clearPolylines() {
        if (polylines.isEmpty()) {
            return;
        }
        for (Polyline p : polylines) {
            p.setVisible(false);
            p.remove();
        }
        polylines.clear();
    }

    /**
     * With recalculate false only the polylines and routePoints are reset; with true the floor
     * changes and their markers go too.
     */
    public void resetRoutes(boolean recalculate) {
        routeBuilder.clearPolylines();
        routePoints = null;
        if (recalculate) {
            floorChanges.clear();
            clearFloorChangeMarkers();
        }
    }

    public void resumeUpdates() {
        presenter.clearAllMarkers();
    }

    public void pauseUpdates() {
        presenter.clearSelection();
    }

    /**
     * Passes level id 0 when no floor is selected.
     */
    public void setFloorRouteVisible(boolean visible) {
        LevelInfo currentFloor = state.getSelectedFloor();
        this.presenter.setLevelMarkersVisible(visible, currentFloor == null ? 0 : currentFloor.levelId);
    }

    public void removeFloorOverlay() {
        if (overlay != null) {
            overlay.remove();
        }
    }

    /**
     * True while the building is in view at the zoom that shows its floor plan.
     */
    public boolean isDisplayed() {
        return state.ready && state.heightLevel == FloorNameRequest.HeightLevel.HIGHT;
    }

    public void hideSelectedMarker() {
        if (currentMarker == null) {
            return;
        }
        if (currentMarker.isVisible()) {
            setMarkerVisible(currentMarker, false);
        }
    }

    public void placeHiddenMarker(LatLng latLng, LibraryClusterManager markerManager) {
        Marker marker = getOrCreateMarker(latLng, markerManager);
        setMarkerVisible(marker, false);
        currentMarker = marker;
    }

    /**
     * The building icon is decoded from resources on every call, and the snippet carries the
     * building id as text.
     */
    public void placeVisibleMarker(LatLng latLng, LibraryClusterManager markerManager) {
        Marker marker = getOrCreateMarker(latLng, markerManager);
        int icon = R.drawable.zaltaren_icono_buildings_3535;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);

        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        marker.setSnippet(String.valueOf(state.id));
        setMarkerVisible(marker, true);
        currentMarker = marker;
    }

    /**
     * An accuracy circle is drawn for every update, but the camera moves only when an earlier
     * position exists, with the bearing pointing from that position to the new one. A point moving
     * straight north gives bearing 0. lastLocation is replaced only after the move, so the trail
     * line starts at the earlier position.
     */
    public void onLocationUpdate(GoogleMap map, CameraController controller, LatLng latLng) {
        if (map == null || latLng == null) {
            return;
        }
        addAccuracyCircle(map, latLng);

        if (lastLocation != null) {
            float bearing = bearingTo(latLng);
            if (firstUpdate) {
                moveCamera(map, controller, latLng, bearing, 21.0F);
                firstUpdate = false;
            } else {
                moveCamera(map, controller, latLng, bearing, map.getCameraPosition().zoom);
            }
        }
        lastLocation = new Location("location");
        lastLocation.setLatitude(latLng.latitude);
        lastLocation.setLongitude(latLng.longitude);
    }

    /**
     * The radius is in metres, so the circle covers 1 metre around the position; with no stroke it
     * shows as a plain filled dot.
     */
    public final void addAccuracyCircle(GoogleMap map, LatLng latLng) {
        Circle circle = map.addCircle(new CircleOptions()
                .center(latLng)
                .fillColor(Color.argb(100, 30, 144, 255))
                .radius(1.0)
                .zIndex(7)
                .strokeWidth(0));
        circles.add(circle);
    }

    /**
     * After this, the floor image callback and download broadcasts stop doing anything, because
     * both references are null.
     */
    public void release() {
        if (overlayCallback != null) {
            overlayCallback.removeOverlay();
            overlayCallback = null;
        }
        context = null;
    }

    public void reloadFloorView(GoogleMap map, LibraryClusterManager markerManager, CameraController controller) {
        refreshFloorView(map, markerManager, controller);
    }

    /**
     * Skipped when the state zoom is below 14. hideOverlays(false) leaves the old floor image
     * visible until the new bitmap's callback removes it.
     */
    public void refreshFloorView(GoogleMap map, LibraryClusterManager markerManager, CameraController controller) {
        if (state.zoom < 14) {
            return;
        }
        this.presenter.clearAllMarkers();

        hideOverlays(false);

        loadFloorImage(map, markerManager, controller);
    }

    public void clearRouteState() {
        presenter.clearLevelView();
    }

    /**
     * The list is replaced rather than cleared, so callers holding the old list still see the
     * removed markers.
     */
    public final void clearFloorChangeMarkers() {
        for (Marker marker : floorChangeMarkers) {
            marker.remove();
        }
        floorChangeMarkers = new ArrayList<>();
    }

    public void resetRouteState() {
        this.resetRoutes(true);
    }

    /**
     * Nulling lastLocation means the next location update neither moves the camera nor draws a
     * trail line.
     */
    public void clearOverlays() {
        clearCircles();
        clearPolylines();
        lastLocation = null;
    }

    /**
     * Called before onLocationUpdate replaces lastLocation, so the trail line runs from the
     * earlier position to the new target.
     */
    public final void moveCamera(GoogleMap map, CameraController controller, LatLng latLng, float bearing, float zoom) {
        CameraPosition position = new CameraPosition.Builder().target(
                        latLng)
                .bearing(bearing)
                .zoom(zoom)
                .build();

        controller.animateCamera(CameraUpdateFactory.newCameraPosition(position));

        drawRouteLine(map, latLng);
    }

    /**
     * equals and hashCode both use point and level, which lets List.equals in updateRouteOverlays
     * detect unchanged floor changes.
     */
    public class FloorChange {
        public Point point;
        public int level;

        public FloorChange(Point point, int level) {
            this.point = point;
            this.level = level;
        }

        public Point getPoint() {
            return point;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            FloorChange that = (FloorChange) obj;

            if (level != that.level) return false;
            return point.equals(that.point);
        }

        @Override
        public int hashCode() {
            // Combines the point's hash with the level as 31 * hash + level, matching the fields
            // that equals compares.
            int result = point.hashCode();
            result = 31 * result + level;
            return result;
        }
    }
}
