// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map behind a {@link SupportMapFragment} or {@link MapView}. It keeps what is added to it,
 * its camera, type, style and settings in memory and draws nothing. Camera updates apply at once
 * and call the camera listeners; a tap on the view calls the marker or map click listener, a long
 * press the long click listener.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;
    /** How far from a marker's point a tap still hits the marker. */
    private static final float MARKER_TOUCH_RADIUS_DP = 24;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private View view;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private float minZoom = MIN_ZOOM;
    private float maxZoom = MAX_ZOOM;
    private LatLngBounds cameraTargetBounds;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions mapStyle;
    private boolean buildingsEnabled = true;
    private boolean indoorEnabled = true;
    private CancelableCallback pendingCallback;
    private boolean idlePending;

    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnInfoWindowLongClickListener infoWindowLongClickListener;
    private OnMarkerDragListener markerDragListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(View view) {
        attach(view);
    }

    /**
     * Shows the map in {@code view}: its size is the projection's, and its touches are the map's.
     */
    void attach(View view) {
        this.view = view;
        GestureDetector gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(new Point((int) e.getX(), (int) e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mapLongClickListener != null) {
                    mapLongClickListener.onMapLongClick(
                            getProjection().fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
                }
            }
        });
        view.setOnTouchListener((v, event) -> gestures.onTouchEvent(event));
    }

    /**
     * A marker the tap hits gets the click; unless its listener consumes it, the camera centres
     * on the marker and its info window shows. A tap on no marker is a map click.
     */
    private void tap(Point point) {
        Projection projection = getProjection();
        double radius = MARKER_TOUCH_RADIUS_DP * density();
        Marker hit = null;
        for (Marker marker : markers) {
            if (!marker.isVisible()) {
                continue;
            }
            Point at = projection.toScreenLocation(marker.getPosition());
            if (Math.hypot(at.x - point.x, at.y - point.y) <= radius
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        if (hit == null) {
            if (mapClickListener != null) {
                mapClickListener.onMapClick(projection.fromScreenLocation(point));
            }
        } else if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
            hit.showInfoWindow();
            animateCamera(CameraUpdateFactory.newLatLng(hit.getPosition()));
        }
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return new GroundOverlay(options, groundOverlays);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return new TileOverlay(options, tileOverlays);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(options, polygons);
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle(options, circles);
    }

    /**
     * Removes every marker, overlay and shape.
     */
    public void clear() {
        markers.clear();
        groundOverlays.clear();
        tileOverlays.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    /**
     * Nothing is drawn, so the camera does not pass through the frames of {@code durationMs}.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    /**
     * The camera takes its new position at once, within the zoom limits and target bounds, and
     * the move listeners run. The idle listener and the callback's onFinish run from the main
     * looper; a change that comes before that calls the callback's onCancel instead.
     */
    private void changeCamera(CameraUpdate update, CancelableCallback callback) {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        CameraPosition next = update.change.apply(camera, density());
        LatLng target = next.target;
        if (cameraTargetBounds != null) {
            LatLng sw = cameraTargetBounds.southwest;
            LatLng ne = cameraTargetBounds.northeast;
            target = new LatLng(Math.max(sw.latitude, Math.min(ne.latitude, target.latitude)),
                    Math.max(sw.longitude, Math.min(ne.longitude, target.longitude)));
        }
        camera = new CameraPosition(target, Math.max(minZoom, Math.min(maxZoom, next.zoom)), next.tilt, next.bearing);
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
        if (!idlePending) {
            idlePending = true;
            mainHandler.post(this::cameraIdle);
        }
        CancelableCallback interrupted = pendingCallback;
        pendingCallback = callback;
        if (interrupted != null) {
            interrupted.onCancel();
        }
    }

    private void cameraIdle() {
        idlePending = false;
        CancelableCallback finished = pendingCallback;
        pendingCallback = null;
        if (finished != null) {
            finished.onFinish();
        }
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    public Projection getProjection() {
        return new Projection(camera, density(), view.getWidth(), view.getHeight(),
                paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * A null style goes back to the default one.
     */
    public void setMapStyle(MapStyleOptions style) {
        mapStyle = style;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    /**
     * Moves the point the camera centres on by the given pixels from each edge.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /**
     * The limits hold from the next camera change on.
     */
    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
        maxZoom = Math.max(maxZoom, zoom);
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
        minZoom = Math.min(minZoom, zoom);
    }

    public void resetMinMaxZoomPreference() {
        minZoom = MIN_ZOOM;
        maxZoom = MAX_ZOOM;
    }

    /**
     * Keeps the camera target inside {@code bounds} from the next camera change on; null lifts the
     * limit.
     */
    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        cameraTargetBounds = bounds;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        infoWindowLongClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Told when a camera animation ends or another camera change interrupts it. */
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        /** The program moved the camera. */
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    /** Returns true when it has handled the click, which skips the map's own handling. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    /** Gives the views of a marker's info window. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
