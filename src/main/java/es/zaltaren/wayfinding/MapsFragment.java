/*
 * Hosts a Google map and draws indoor buildings, routes, user markers and calibration points on
 * it, acting as the map screen that many presenters drive. In onViewCreated it creates the child
 * fragments and their presenters, then connects them as listeners and subscribers of each other
 * and of the central MapViewPresenter. When the map is ready, onMapReady attaches the map to those
 * parts and sets the camera listeners: each time the camera goes idle, the presenter gets the new
 * camera and visible region. The presenter then calls back into the MapScreenView methods here,
 * which create or look up one IndoorMapController per building id in a shared table. onDestroy
 * releases the displays, detaches the listeners and drops the references.
 */
package es.zaltaren.wayfinding;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.clustering.Cluster;
import com.squareup.picasso.Picasso;

import es.zaltaren.components.ui.dialog.LicenseExpiredDialog;
import es.zaltaren.maps.internal.ActionsLauncher;
import es.zaltaren.maps.internal.ActionsManager;
import es.zaltaren.maps.internal.ActiveBuildingHolder;
import es.zaltaren.maps.internal.ActivityRestarter;
import es.zaltaren.maps.internal.AndroidVersions;
import es.zaltaren.maps.internal.AppTheme;
import es.zaltaren.maps.internal.BitmapCache;
import es.zaltaren.maps.internal.BuildingInfoController;
import es.zaltaren.maps.internal.BuildingInfoListener;
import es.zaltaren.maps.internal.BuildingsActionsInterface;
import es.zaltaren.maps.internal.BuildingsManager;
import es.zaltaren.maps.internal.Callbacks;
import es.zaltaren.maps.internal.CameraController;
import es.zaltaren.maps.internal.CalibrationStateListener;
import es.zaltaren.maps.internal.CompletionCallback2;
import es.zaltaren.maps.internal.CountdownCallback;
import es.zaltaren.maps.internal.EmptyMapCallback;
import es.zaltaren.maps.internal.EventManager;
import es.zaltaren.maps.internal.FakeLocationListener;
import es.zaltaren.maps.internal.FeatureFlags;
import es.zaltaren.maps.internal.FloorChosenListener;
import es.zaltaren.maps.internal.LevelInfo;
import es.zaltaren.maps.internal.FloorNameRequest;
import es.zaltaren.maps.internal.GeofenceFinder;
import es.zaltaren.maps.internal.GeofenceTracker;
import es.zaltaren.maps.internal.GetMeThereView;
import es.zaltaren.maps.internal.GlobalCallbackHolder;
import es.zaltaren.maps.internal.GroundTruthMarker;
import es.zaltaren.maps.internal.GroundTruthSender;
import es.zaltaren.maps.internal.IndoorMapController;
import es.zaltaren.maps.internal.IntentPoiParser;
import es.zaltaren.maps.internal.LegacyMapStub;
import es.zaltaren.maps.internal.LevelPickerListener;
import es.zaltaren.maps.internal.LevelPickerPresenter;
import es.zaltaren.maps.internal.LibraryClusterManager;
import es.zaltaren.maps.internal.ListenerRegistration;
import es.zaltaren.maps.internal.LocationCallback;
import es.zaltaren.maps.internal.LocationTracker;
import es.zaltaren.maps.internal.LogoutHandler;
import es.zaltaren.maps.internal.MapConfig;
import es.zaltaren.maps.internal.MapDisplay;
import es.zaltaren.maps.internal.MapEventHandler;
import es.zaltaren.maps.internal.MapEventListener;
import es.zaltaren.maps.internal.MapEventsAdapter;
import es.zaltaren.maps.internal.MapPositionLogger;
import es.zaltaren.maps.internal.MapPositioningPresenter;
import es.zaltaren.maps.internal.MapPresenter;
import es.zaltaren.maps.internal.MapViewPresenter;
import es.zaltaren.maps.internal.ForegroundTracker;
import es.zaltaren.maps.internal.MapState;
import es.zaltaren.maps.internal.MapUtils;
import es.zaltaren.maps.internal.MapScreenView;
import es.zaltaren.maps.internal.MapsFragmentView;
import es.zaltaren.maps.internal.MarkerClusterItem;
import es.zaltaren.maps.internal.NavigationController;
import es.zaltaren.maps.internal.NavigationDrawerHelper;
import es.zaltaren.maps.internal.NavigationState;
import es.zaltaren.maps.internal.AppNavigationState;
import es.zaltaren.maps.internal.NoOpMapListener;
import es.zaltaren.maps.internal.OverlayController;
import es.zaltaren.maps.internal.PermissionHelper;
import es.zaltaren.maps.internal.PoiSelection2;
import es.zaltaren.maps.internal.PositionBitmaps;
import es.zaltaren.maps.internal.PositioningButtonListener;
import es.zaltaren.maps.internal.PositioningListener;
import es.zaltaren.maps.internal.PositioningSessionFactory;
import es.zaltaren.maps.internal.PreferenceStore;
import es.zaltaren.maps.internal.Readiness;
import es.zaltaren.maps.internal.RealTimePresenter;
import es.zaltaren.maps.internal.RealtimeMarkerRenderer;
import es.zaltaren.maps.internal.RequestInterceptors;
import es.zaltaren.maps.internal.ResultCallback;
import es.zaltaren.maps.internal.RouteNavigator;
import es.zaltaren.maps.internal.RouteRequestHandler;
import es.zaltaren.maps.internal.SearchStateListener;
import es.zaltaren.maps.internal.SearchFragmentView;
import es.zaltaren.maps.internal.SearchViewListener;
import es.zaltaren.maps.internal.SelectCustomPoiPresenter;
import es.zaltaren.maps.internal.Settings2;
import es.zaltaren.maps.internal.SimulatorControlsHelper;
import es.zaltaren.maps.internal.StringListDispatcher;
import es.zaltaren.maps.internal.Task;
import es.zaltaren.maps.internal.ThemeLoader;
import es.zaltaren.maps.internal.TileProviderSet;
import es.zaltaren.maps.internal.UserLocationMarker;
import es.zaltaren.maps.internal.ViewModeStore;
import es.zaltaren.maps.internal.ViewUtils;
import es.zaltaren.maps.internal.WayfindingView;
import es.zaltaren.maps.internal.WifiController;
import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.R2;
import es.zaltaren.maps.library.domain.interceptor.Interceptor;
import es.zaltaren.maps.library.ui.activity.SocialDistancingWarningActivity;
import es.zaltaren.maps.library.ui.calibration.EmptyCalibrationViewFragment;
import es.zaltaren.maps.library.ui.debug.ProtobufSimulatorControls;
import es.zaltaren.maps.library.ui.fragments.EventViewFragment;
import es.zaltaren.maps.library.ui.fragments.GeofenceViewFragment;
import es.zaltaren.maps.library.ui.fragments.InfoViewFragment;
import es.zaltaren.maps.library.ui.fragments.LevelViewFragment;
import es.zaltaren.maps.library.ui.fragments.POIFragment;
import es.zaltaren.maps.library.ui.fragments.PositioningViewFragment;
import es.zaltaren.maps.library.ui.fragments.RouteViewFragment;
import es.zaltaren.maps.library.ui.fragments.SearchViewFragment;
import es.zaltaren.maps.library.ui.fragments.SelectCustomPoiFragment;
import es.zaltaren.maps.library.ui.search.EmptySearchViewFragment;
import es.zaltaren.maps.library.ui.util.PermissionCallback;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.navigation.NavigationRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Implements the callback interfaces of the map, its presenters and its child fragments, so a
 * single instance receives map clicks, camera events, positioning events and search and
 * calibration state. setLibrary must run before the view is created, because onViewCreated reads
 * librarySettings and mUserInteractionsDelegate.
 */
public class MapsFragment extends MapsFragmentBase implements OnMapReadyCallback, PositioningListener, MapScreenView,
        InfoViewFragment.ActiveBuildingChangeListener, LevelViewFragment.LevelPickerListener, PositioningViewFragment.PositioningButtonCallback, GoogleMap.OnMapClickListener, CalibrationStateListener, GoogleMap.OnMarkerClickListener, SearchStateListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnCameraMoveStartedListener, ActiveBuildingHolder.BuildingChangeListener, ThemeLoader.ThemeCallback {

    private static final String TAG = MapsFragment.class.getSimpleName();
    /**
     * Lowest zoom used when the camera is centered on a point: the target zoom is the larger of
     * the current zoom and this value.
     */
    private static final int CAMERA_CENTER_ZOOM = 18;
    /**
     * Tilt used while navigating with tracking on; CAMERA_TILT_DEFAULT is used otherwise.
     */
    private static final int CAMERA_TILT = 40;
    private static final int CAMERA_TILT_DEFAULT = 2;
    private static final int ZOOM_THRESHOLD = 16;

    private static final int INIT_PERMISSIONS_REQUEST_CODE = 981;
    private static final int REQUEST_LOGIN_FALLBACK = 1002;

    /**
     * Bearing change in degrees below which showUserMarker leaves the camera alone, provided the
     * coordinate is also unchanged.
     */
    private static final int MIN_CHANGE_IN_BEARING_TO_ANIMATE_CAMERA = 10;
    /**
     * Duration passed to the camera controller when it follows the user location in
     * showUserMarker.
     */
    private static final int UPDATE_LOCATION_ANIMATION_TIME = 600;

    private ZaltarenMapsLibrary library;
    private ActivityCreatedCallback onActivityCreatedCallback;
    private MapsFragmentView calibrationViewFragment;
    /**
     * Logo view, filled in prepareTheme from the theme's logo URL.
     */
    @BindView(R2.id.bottom_right_logo)
    public ImageView bottomRightLogo;
    /**
     * The host activity, set in onViewCreated. setLibraryPrivateExtensions treats null as "view
     * not created yet", and onDestroy sets it back to null.
     */
    private FragmentActivity mThisActivity;

    private MapEventHandler mUserInteractionsDelegate;
    private BuildingsDelegate mBuildingsDelegate;

    /**
     * Checked in list order by onBackPressed, and the first listener that reports ready consumes
     * the press. addOnBackPressedListener inserts at the front, so a caller's listener is asked
     * before the built-in presenters.
     */
    private List<Readiness> backPressedListeners = new ArrayList<>();

    /**
     * Null until onMapReady and again after onDestroy. Many MapScreenView methods return early on
     * null, because presenters can call them at either time.
     */
    private GoogleMap mMap;

    /**
     * Holds one pending callback from getGoogleMap until the map arrives. A second call before
     * then replaces the first.
     */
    private OnMapReadyCallback mMapCallback;

    /**
     * Completion callback for a single refresh. showSearchResult stores it, and onRefresh passes
     * it on and clears it, so it reaches only the next camera-idle refresh.
     */
    private CompletionCallback2 buildingsSubscribersCallback;
    private MapViewPresenter mapViewPresenter;
    private Toast messages;

    private RealtimeMarkerRenderer realtimeMap;

    private TileProviderSet mapProvider = TileProviderSet.create();

    private PositionBitmaps personPosition;
    private UserLocationMarker usermarker;
    private Marker navigationMarker;

    /**
     * One display per building id, created on first use by googleMapBuildingDisplayFromBuildingID.
     * removeElementsFromMap and onDestroy empty it.
     */
    private final Hashtable<Integer, IndoorMapController> gMapBuildings = new Hashtable<>();

    /**
     * The last reason reported by onCameraMoveStarted. The camera-move listener and the idle
     * refresh in onMapReady both read it.
     */
    private int reasonWhyCameraMoved;

    private OverlayController buildingDrawer;

    /**
     * Camera target and bearing from the previous showUserMarker call. They are compared with the
     * new ones to skip camera animations that would change almost nothing.
     */
    private LatLng lastCameraLatLng;
    private float lastCameraBearing;
    private Context context;
    private PreferenceStore prefs;
    private GoogleApiAvailability googleApiAvailability;
    private TileOverlay mTileOverlay;

    //Application navigation State.
    private AppNavigationState applicationState = AppNavigationState.getInstance();

    //Camera manager.
    private CameraController cameraManager = new CameraController();

    private LibrarySettings librarySettings;
    private PrivateExtensions libraryPrivateExtensions = new PrivateExtensions();

    private NavigationDrawerHelper drawerToggleHelper;

    private ProgressDialog progressDialog;

    /**
     * Non-null once the license callback has shown the dialog. loading() and the license task read
     * it to avoid showing the progress dialog and the license dialog together.
     */
    private Dialog licenseExpiredDialog = null;
    /**
     * Kept in a field as well as in GlobalCallbackHolder, and cleared in onDestroy.
     */
    private Task licenseExpired = null;
    // Protobuf Simulator Controls.
    @BindView(R2.id.protobuf_simulator_controls)
    public ProtobufSimulatorControls protobufSimulatorControls;
    /**
     * Set when the social-distancing warning activity is launched. The next loading() call then
     * skips the progress dialog once and resets the flag.
     */
    private boolean wasSocialDistancingActivityLaunched = false;
    /**
     * Registered in a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created. A RESULT_OK from the warning activity marks the
     * realtime presenter as updated.
     */
    private final ActivityResultLauncher<Intent> hideSocialDistanceWarningLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    this.realtimePresenter.markUpdated();
                }
            }
    );

    private LibraryClusterManager clusterManager;

    private RequestInterceptors interceptorsManager = new RequestInterceptors();
    private ListenerRegistration wifiController;
    private ActionsManager actionsManager = new ActionsManager();
    private WifiController wifiHardware;

    //Map Sub-components
    private POIFragment POIViewFragment;
    private RouteViewFragment routeViewFragment;
    private LevelViewFragment levelViewFragment;
    private GeofenceViewFragment geofenceView;
    private EventViewFragment eventView;

    private InfoViewFragment infoViewFragment;
    private LevelPickerPresenter levelPresenter;
    private PositioningViewFragment positioningViewFragment;
    private SearchFragmentView searchViewFragment;
    private SearchViewListener settingsViewFragment;
    private MapEventListener settingsPresenter;
    private SelectCustomPoiFragment selectCustomPoiFragment;

    private MapPositioningPresenter positioningPresenter;
    private SelectCustomPoiPresenter selectCustomPoiPresenter;
    private MapPresenter poiPresenter;
    private RouteNavigator routePresenter;
    private BuildingInfoController infoViewPresenter;
    private EventManager eventPresenter;
    private GeofenceTracker geofencePresenter;
    private MapDisplay calibrationPresenter;
    private RealTimePresenter realtimePresenter;
    private WayfindingView searchPresenter;
    private FakeLocationListener debugMapLongClickListener;
    private StringListDispatcher poiCategoryPresenter;

    private RouteRequestHandler showPoiAction;

    /**
     * Last category filter applied. Each new building display receives it at creation, so filters
     * set before a building is first shown still apply to it.
     */
    private List<String> currentCategoryIdsFilter;

    public static final String OPEN_UPGRADE_EMAIL = "open_upgrade_email";
    public static final String OPEN_HELP_EMAIL = "open_help_email";

    /**
     * Returns the launch intent of this application's own package. PackageManager returns null
     * when the package declares no launcher activity.
     */
    public static Intent createIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * With a null name the settings view gets the login string and an empty second argument.
     * Otherwise it gets the welcome string and the user name.
     */
    private void changeTextIfUserLogged(String userName) {
        if (userName == null)
            settingsViewFragment.onQueryChanged(getResources().getString(R.string.zaltaren_login), "");
        else
            settingsViewFragment.onQueryChanged(getResources().getString(R.string.zaltaren_welcome),
                    userName);
    }

    /**
     * Connects the presenters created by the setup methods in onViewCreated, so it must run after
     * all of them. Presenters added here receive events from mapViewPresenter, eventPresenter,
     * geofencePresenter, infoViewPresenter and poiCategoryPresenter.
     */
    private void configureDependencies() {
        mapViewPresenter.setPositioning(positioningViewFragment);
        mapViewPresenter.addListener(routePresenter);
        mapViewPresenter.addSubscriber(routePresenter);

        mapViewPresenter.addSubscriber(levelPresenter);

        mapViewPresenter.addSubscriber(positioningPresenter);
        mapViewPresenter.addListener(positioningPresenter);

        mapViewPresenter.addListener(mUserInteractionsDelegate);
        selectCustomPoiPresenter.setMapSession(mapViewPresenter);

        configurePositioningDependencies();
        configureSelectCustomPoiDependencies();
        configurePOIDependencies();
        configureRouteSubscribers();

        eventPresenter.addListener(mapViewPresenter);
        mapViewPresenter.addListener(infoViewPresenter);
        mapViewPresenter.addSubscriber(infoViewPresenter);

        eventPresenter.addListener(routePresenter);
        eventPresenter.addListener(positioningPresenter);

        //Geofences
        geofencePresenter.addListener(positioningPresenter);

        levelViewFragment.getPresenter().setListener(poiPresenter);
        infoViewPresenter.addListener(mapViewPresenter);
        infoViewPresenter.addListener(poiPresenter);
        infoViewPresenter.addListener(levelPresenter);

        //Connect POI category filter presenter
        poiCategoryPresenter.addListener(mapViewPresenter);
    }

    /**
     * Connects settingsPresenter and searchPresenter, which are the defaults from
     * setupDefaultModules or replacements from the private extensions. It is reached through
     * setLibraryPrivateExtensionsImpl.
     */
    private void configureExtensionsDependencies() {
        mapViewPresenter.addListener(settingsPresenter);
        mapViewPresenter.addSubscriber(settingsPresenter);

        positioningPresenter.addListener(searchPresenter);
        eventPresenter.addListener(searchPresenter);
        geofencePresenter.addListener(searchPresenter);

        //Private components.
        configureSettingsDependencies();
    }

    /**
     * Registers the presenters and the interaction delegate that receive POI events from
     * poiPresenter.
     */
    private void configurePOIDependencies() {
        poiPresenter.addEventListener(infoViewPresenter);
        poiPresenter.addEventListener(mapViewPresenter);
        poiPresenter.addEventListener(routePresenter);
        poiPresenter.addEventListener(positioningPresenter);
        poiPresenter.addEventListener(levelViewFragment.getPresenter());
        poiPresenter.addEventListener(mUserInteractionsDelegate);
    }

    /**
     * Sends positioning output to mapViewPresenter as the location sink and fans positioning
     * events out to every other presenter, the interaction delegate and this fragment, which
     * receives them through its PositioningListener methods.
     */
    private void configurePositioningDependencies() {
        // The casts pick the LocationCallback and PositioningListener roles of mapViewPresenter.
        positioningPresenter.setLocationSink((LocationCallback) mapViewPresenter);
        positioningPresenter.addListener(levelViewFragment.getPresenter());
        positioningPresenter.addListener((PositioningListener) mapViewPresenter);
        positioningPresenter.addListener(routePresenter);
        positioningPresenter.addListener(eventPresenter);
        positioningPresenter.addListener(geofencePresenter);
        positioningPresenter.addListener(poiPresenter);
        positioningPresenter.addListener(infoViewPresenter);
        positioningPresenter.addListener(mUserInteractionsDelegate);
        positioningPresenter.addListener(this);
    }

    /**
     * Registers the listeners that routePresenter notifies about navigation.
     */
    private void configureRouteSubscribers() {
        routePresenter.addNavigationListener(mapViewPresenter);
        routePresenter.addNavigationListener(infoViewPresenter);
        routePresenter.addNavigationListener(positioningPresenter);
        routePresenter.addNavigationListener(poiPresenter);
        routePresenter.addNavigationListener(mUserInteractionsDelegate);
    }

    private void configureSelectCustomPoiDependencies() {
        selectCustomPoiPresenter.connect(mapViewPresenter);
        selectCustomPoiPresenter.connect(poiPresenter);
        selectCustomPoiPresenter.connect(mUserInteractionsDelegate);
    }

    /**
     * Passes each presenter to settingsPresenter.onEvent, including realtimePresenter, so
     * setupRealtime must have run first.
     */
    private void configureSettingsDependencies() {
        settingsPresenter.onEvent(searchPresenter);
        settingsPresenter.onEvent(mapViewPresenter);
        settingsPresenter.onEvent(poiPresenter);
        settingsPresenter.onEvent(positioningPresenter);
        settingsPresenter.onEvent(realtimePresenter);
        libraryPrivateExtensions.getCalibrationModule();
    }

    /**
     * Builds the new camera from the current position, so bearing and tilt are kept and only the
     * target and the zoom change. The target is the building center and the zoom is the library's
     * initial zoom.
     */
    private CameraUpdate createBuildingCenterCameraUpdate(FloorNameRequest building) {
        return CameraUpdateFactory
                .newCameraPosition(new CameraPosition.Builder(mMap.getCameraPosition())
                        .target(building.center)
                        .zoom(librarySettings.getInitialZoom())
                        .build());
    }

    /**
     * On Android P the calibration preferences are forced to not use Wi-Fi and Wi-Fi scanning is
     * marked as restricted. Other versions keep their stored values.
     */
    private void disableWifiInCalibAndroidP() {
        if (AndroidVersions.isAndroidP()) {
            prefs.setCalibUseWifi(false);
            prefs.setWifiScanningRestricted(true);
        }
    }

    /**
     * Collects the building displays that report isDisplayed. The order follows the Hashtable
     * enumeration, which is not the insertion order.
     */
    private List<IndoorMapController> displayedBuildings() {
        List<IndoorMapController> displays = new ArrayList<>();
        Enumeration<Integer> keys = gMapBuildings.keys();
        while (keys.hasMoreElements()) {
            IndoorMapController display = gMapBuildings.get(keys.nextElement());
            if (display.isDisplayed()) {
                displays.add(display);
            }
        }
        return displays;
    }

    /**
     * Plain lookup: returns null when no display exists yet for that id, unlike
     * googleMapBuildingDisplayFromBuildingID.
     */
    private IndoorMapController findGoogleMapBuildingDisplayFromBuildingID(int buildingId) {
        return gMapBuildings.get(buildingId);
    }

    // Returns the existing display for the building or creates and registers a new one.
    private IndoorMapController googleMapBuildingDisplayFromBuildingID(FloorNameRequest building) {
        IndoorMapController display = findGoogleMapBuildingDisplayFromBuildingID(building.id);
        if (display == null) {
            display = new IndoorMapController(building, context, personPosition, buildingDrawer,
                    librarySettings.isDrawGeofences(), librarySettings, clusterManager);
            display.setLoadFloorImagesListener(mBuildingsDelegate);
            display.setStrings(currentCategoryIdsFilter);
            gMapBuildings.put(building.id, display);
        }
        return display;
    }

    /**
     * Builds a positioning session from the activity. A null result is what the login checks treat
     * as "no saved user".
     */
    private PoiSelection2 getSavedUser() {
        return PositioningSessionFactory.createPositioningSession(mThisActivity);
    }

    private void getSavedUserDataIfExists() {
        final PoiSelection2 savedUser = getSavedUser();
        if (savedUser != null) {
            changeTextIfUserLogged(savedUser.getInfo().getName());
        }
    }

    // Returns true if there is no saved user and the login has been requested.
    private boolean goToLoginIfNotLogged() {
        // Calls startLoginActivity when there is no saved user. Returning true makes
        // onStartOrLogin stop before loading any data.
        final PoiSelection2 savedUser = getSavedUser();
        if (savedUser == null) {
            startLoginActivity();
            return true;
        }
        return false;
    }

    /**
     * Uses the MapView supplied in the library settings when there is one, filling
     * external_map_target. Otherwise a new SupportMapFragment is added to that container. Either
     * way getMapAsync leads to onMapReady.
     */
    private void initializeGoogleMap() {
        if (librarySettings.hasGoogleMap()) {
            //We have an already defined map view
            final FrameLayout mMapTarget = mRootView.findViewById(R.id.external_map_target);
            final MapView customMap = librarySettings.getGoogleMap();
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            params.setMargins(0, 0, 0, 0);
            customMap.setLayoutParams(params);
            mMapTarget.addView(customMap);
            customMap.getMapAsync(this);
        } else {
            final SupportMapFragment mMapFragment = SupportMapFragment.newInstance();
            // Flushes earlier child transactions so the map fragment is added after them.
            // commitAllowingStateLoss lets the commit run even after the state was saved.
            getChildFragmentManager().executePendingTransactions();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.external_map_target, mMapFragment)
                    .commitAllowingStateLoss();
            mMapFragment.getMapAsync(this);
        }
    }

    private void initializePresenter() {
        mapViewPresenter = new MapViewPresenter(this, mThisActivity);
    }

    /**
     * The dialog is indeterminate and cannot be cancelled by back or by an outside touch.
     * finishLoading, the license callback or onDestroy dismiss it.
     */
    private void initializeProgressDialog() {
        progressDialog = new ProgressDialog(mThisActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.zaltaren_downloading_buildings));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    /**
     * Corners of the visible region in order: far left, far right, near right, near left. This
     * closes a polygon around the viewport.
     */
    private List<LatLng> getVisibleRegion(VisibleRegion region) {
        return Arrays.asList(region.farLeft, region.farRight, region.nearRight, region.nearLeft);
    }

    /**
     * Starts loading data for the saved user and returns true. Without a user it calls
     * startLoginActivity and returns false.
     */
    private boolean loadUserData() {
        final PoiSelection2 savedUser = getSavedUser();
        if (savedUser != null) {
            mapViewPresenter.startLoading(savedUser);
            return true;
        } else {
            startLoginActivity();
            return false;
        }
    }

    /**
     * Logs the user out, then restarts the app. An empty string means a plain restart; any other
     * string is passed as an extra to the restarted app, as with OPEN_HELP_EMAIL or
     * OPEN_UPGRADE_EMAIL.
     */
    private void logout(String afterIntent) {
        new LogoutHandler(BuildingsManager.getInstance()).logoutUser(context);
        if (afterIntent.isEmpty()) {
            ActivityRestarter.restartApp(mThisActivity);
        } else {
            ActivityRestarter.restartAppWithExtra(mThisActivity, afterIntent);
        }
    }

    /**
     * Hands each presenter, with the current map and active building where needed, to
     * actionsManager under its interface type. It runs from onViewCreated (map still null), from
     * onMapReady and on every active-building change, so the arguments are refreshed each time.
     */
    private void notifyPendingActionsInterfaceCallbacks() {
        actionsManager.dispatch(BuildingsActionsInterface.class, mapViewPresenter, mMap);
        actionsManager.dispatch(GetMeThereView.class, poiPresenter, mMap);
        actionsManager.dispatch(FloorChosenListener.class, searchPresenter, mMap,
                BuildingsManager.getInstance().getActiveBuilding());
        actionsManager.dispatch(PositioningButtonListener.class, positioningPresenter, mMap,
                BuildingsManager.getInstance().getActiveBuilding());
        actionsManager.dispatch(LevelPickerListener.class, levelPresenter);
        actionsManager.dispatch(Callbacks.class, routePresenter, mMap,
                BuildingsManager.getInstance().getActiveBuilding());
        actionsManager.dispatch(BuildingInfoListener.class, infoViewPresenter, mMap);
        actionsManager.dispatch(ActionsLauncher.class, selectCustomPoiPresenter);
    }

    // *** Map zoom level implementation ***

    private void onRefresh(CameraPosition position) {
        // Sends the viewport corners, camera target and zoom to the presenter together with the
        // one-shot callback, then clears the callback so a later refresh cannot complete it twice.
        VisibleRegion region = mMap.getProjection().getVisibleRegion();
        mapViewPresenter.setPointsFromContourCenter(getVisibleRegion(region), position.target, position.zoom, buildingsSubscribersCallback);
        buildingsSubscribersCallback = null;
    }

    /**
     * Called from onStart. The saved user name is shown first. If no user is saved, login is
     * requested and nothing else runs. Otherwise the user data is loaded, the presenter is resumed
     * and the activity's intent is checked for a POI or route request.
     */
    private void onStartOrLogin() {
        getSavedUserDataIfExists();
        boolean loginLaunched = goToLoginIfNotLogged();
        if (loginLaunched) {
            return;
        }
        boolean userLogged = loadUserData();
        mapViewPresenter.resume();
        showPoiAction.handleIntent(mThisActivity.getIntent(), userLogged);
    }

    /**
     * Active only when the feature flag is on. Registers a task in GlobalCallbackHolder that, on
     * the UI thread, dismisses the progress dialog and shows the license dialog unless it is
     * already showing.
     */
    private void prepareLicenseExpiredDialog() {
        if (!FeatureFlags.isFeatureEnabled()) {
            return;
        }

        licenseExpired = () -> mThisActivity.runOnUiThread(() -> {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (licenseExpiredDialog != null && licenseExpiredDialog.isShowing()) {
                return;
            }
            // Each of the three choices closes the dialog and logs out, differing only in the
            // extra given to the restarted app.
            LicenseExpiredDialog.LicenseExpiredCallback callback = new LicenseExpiredDialog.LicenseExpiredCallback() {
                @Override
                public void onCancel() {
                    if (licenseExpiredDialog != null) {
                        licenseExpiredDialog.dismiss();
                    }
                    logout("");
                }

                @Override
                public void onOpenEmail() {
                    if (licenseExpiredDialog != null) {
                        licenseExpiredDialog.dismiss();
                    }
                    logout(OPEN_HELP_EMAIL);
                }

                @Override
                public void onUpgrade() {
                    if (licenseExpiredDialog != null) {
                        licenseExpiredDialog.dismiss();
                    }
                    logout(OPEN_UPGRADE_EMAIL);
                }
            };
            licenseExpiredDialog = LicenseExpiredDialog.create(mThisActivity, callback);
            licenseExpiredDialog.show();
        });
        GlobalCallbackHolder.setListener(licenseExpired);
    }

    /**
     * Applies the private extensions: drawer settings, calibration, the extension listener wiring
     * and the user text. The deferred callback is then cleared so onViewCreated does not run it a
     * second time.
     */
    private void setLibraryPrivateExtensionsImpl() {
        setupDrawerSettings();
        setupCalibration();
        configureExtensionsDependencies();
        updateLibraryPrivateExtensions();
        onActivityCreatedCallback = null;
    }

    /**
     * Pads only the bottom of the map. With Google Maps, padding moves the logo and the camera's
     * center point up by that amount. The dimension is converted to pixels with the application
     * context.
     */
    private void setMapPaddingToGoogleLogoPoiView() {
        if (mMap == null) {
            return;
        }
        float bottom = ViewUtils.toPixelDimension(
                getResources().getDimension(R.dimen.zaltaren_google_logo_poi_view),
                mThisActivity.getApplicationContext()
        );
        mMap.setPadding(0, 0, 0, (int) bottom);
    }

    private void setMapPaddingToZero() {
        if (mMap == null) {
            return;
        }
        mMap.setPadding(0, 0, 0, 0);
    }

    /**
     * A value of zero or less means "no limit", and the map's current preference is left as it is.
     */
    private void setMinMaxZoomLevels() {
        if (librarySettings.getMinZoom() > 0)
            mMap.setMinZoomPreference(librarySettings.getMinZoom());
        if (librarySettings.getMaxZoom() > 0)
            mMap.setMaxZoomPreference(librarySettings.getMaxZoom());
    }

    // Configurations
    private void setupBackPressedListeners() {
        backPressedListeners.add(searchPresenter);
        backPressedListeners.add(calibrationPresenter);
        backPressedListeners.add(eventPresenter);
        backPressedListeners.add(geofencePresenter);
        backPressedListeners.add(routePresenter);
        backPressedListeners.add(poiPresenter);
        backPressedListeners.add(mapViewPresenter);
        backPressedListeners.add(infoViewPresenter);
    }

    /**
     * Attaches the calibration presenter and this fragment as state listener to
     * calibrationViewFragment, then hands that view to mapViewPresenter in place of the default
     * set in setupDefaultModules.
     */
    private void setupCalibration() {
        libraryPrivateExtensions.getCalibrationModule();
        calibrationViewFragment.setPresenter(calibrationPresenter);
        calibrationViewFragment.setCalibrationStateChangeListener(this);

        mapViewPresenter.setCalibration(calibrationViewFragment);
    }

    private void setupDebugOptions() {
        debugMapLongClickListener = new FakeLocationListener();
    }

    /**
     * Installs no-op settings, search and calibration parts, so the references are non-null even
     * when no private extensions are given. setLibraryPrivateExtensionsImpl may replace their
     * wiring later.
     */
    private void setupDefaultModules() {
        settingsViewFragment = new NoOpMapListener(mThisActivity);
        settingsPresenter = new EmptyMapCallback();
        setupSearchViewFragment();
        calibrationViewFragment = new EmptyCalibrationViewFragment();
        calibrationPresenter = new MapEventsAdapter();
        mapViewPresenter.setCalibration(calibrationViewFragment);
    }

    private void setupDrawerSettings() {
        libraryPrivateExtensions.getSettingsModule();
        settingsViewFragment.onResultSelected(drawerToggleHelper);
        settingsViewFragment.onWifiChanged(wifiHardware);
        settingsViewFragment.onSearchSelected(settingsPresenter);
    }

    /**
     * Adds a new event fragment to fragment_event_target, the same container setupGeofenceView
     * uses. Its presenter is created after the transaction is committed.
     */
    private void setupEventView() {
        eventView = new EventViewFragment();
        FragmentManager fs = getChildFragmentManager();
        fs.executePendingTransactions();
        fs.beginTransaction().add(R.id.fragment_event_target, eventView).show(eventView).commitAllowingStateLoss();

        eventPresenter = new EventManager(eventView, prefs);
        eventView.setPresenter(eventPresenter);
    }

    private void setupGeofenceView() {
        geofenceView = new GeofenceViewFragment();
        FragmentManager fs = getChildFragmentManager();
        fs.executePendingTransactions();
        fs.beginTransaction().add(R.id.fragment_event_target, geofenceView).show(geofenceView).commitAllowingStateLoss();

        geofencePresenter = new GeofenceTracker(geofenceView, prefs);
        geofenceView.setPresenter(geofencePresenter);
    }

    /**
     * Looks up the info view declared in the layout, registers it as mapViewPresenter's UI
     * callback and hides it until it is needed. The same find, hide and set-presenter pattern is
     * used for the other child fragments.
     */
    private void setupInfoViewFragment() {
        infoViewFragment = (InfoViewFragment) getChildFragmentManager().findFragmentById(R.id.fragment_info_view);
        mapViewPresenter.setUiCallback(infoViewFragment);
        getChildFragmentManager().executePendingTransactions();
        getChildFragmentManager().beginTransaction().hide(infoViewFragment).commitAllowingStateLoss();
        infoViewPresenter = new BuildingInfoController(infoViewFragment);
        infoViewFragment.setPresenter(infoViewPresenter);
    }

    /**
     * Must run before setupPositioningFragment and setupRealtime, which register further listeners
     * on levelPresenter. The picker is hidden by the transaction and then shown again by
     * onShowLevelPicker.
     */
    private void setupLevelPickerFragment() {
        levelViewFragment = (LevelViewFragment) getChildFragmentManager().findFragmentById(R.id.fragment_level_list);
        mapViewPresenter.setLevelPicker(levelViewFragment);
        getChildFragmentManager().executePendingTransactions();
        getChildFragmentManager().beginTransaction().hide(levelViewFragment).commitAllowingStateLoss();

        levelPresenter = new LevelPickerPresenter(levelViewFragment);
        levelViewFragment.setPresenter(levelPresenter);
        levelPresenter.setListener(mapViewPresenter);
        levelPresenter.setListener(mUserInteractionsDelegate);
        onShowLevelPicker();
    }

    private void setupPOIViewFragment() {
        POIViewFragment = (POIFragment) getChildFragmentManager().findFragmentById(R.id.fragment_poi_view);
        poiPresenter = new MapPresenter(POIViewFragment, prefs, new PermissionHelper());

        POIViewFragment.setPresenter(poiPresenter);
        mapViewPresenter.addListener(poiPresenter);
        getChildFragmentManager().executePendingTransactions();
        getChildFragmentManager().beginTransaction().hide(POIViewFragment).commitAllowingStateLoss();
    }

    /**
     * The positioning presenter starts with a MapPositionLogger as map module. onMapReady replaces
     * it with a GroundTruthMarker once the map exists.
     */
    private void setupPositioningFragment() {
        positioningViewFragment = (PositioningViewFragment) getChildFragmentManager().findFragmentById(R.id.fragment_positioning);
        GroundTruthSender senderGT = new GroundTruthSender(BuildingsManager.getInstance());
        positioningPresenter = new MapPositioningPresenter(positioningViewFragment, prefs, new PermissionHelper(), senderGT);
        positioningViewFragment.setPresenter(positioningPresenter);
        positioningPresenter.setMapModule(new MapPositionLogger());
        positioningPresenter.setPositioningConfig(interceptorsManager);
        getChildFragmentManager().executePendingTransactions();
        getChildFragmentManager().beginTransaction().hide(positioningViewFragment).commitAllowingStateLoss();
        levelPresenter.setListener(positioningPresenter);
    }

    /**
     * The lambda runs when realtimePresenter reports a broken social distance. It sets the flag
     * that makes the next loading() skip the progress dialog, opens the warning activity through
     * the result launcher and posts a notification.
     */
    private void setupRealtime() {
        realtimeMap = new RealtimeMarkerRenderer(mThisActivity);
        realtimePresenter = new RealTimePresenter(realtimeMap, new ViewModeStore(mThisActivity.getApplicationContext()), ZaltarenSdk.realtimeManager(), prefs, () -> {
            Intent intent = new Intent(context, SocialDistancingWarningActivity.class);
            wasSocialDistancingActivityLaunched = true;
            hideSocialDistanceWarningLauncher.launch(intent);
            SocialDistanceNotificationService.selfInstance.launchSocialDistanceBrokenNotification(context);
        });
        positioningPresenter.addListener(realtimePresenter);
        levelPresenter.setListener(realtimePresenter);
        realtimePresenter.addRealTimeListener(mUserInteractionsDelegate);
    }

    private void setupRouteFragment() {
        routeViewFragment = (RouteViewFragment) getChildFragmentManager().findFragmentById(R.id.fragment_route_view);
        routePresenter = new RouteNavigator(routeViewFragment, NavigationController.getInstance(), LocationTracker.getInstance(), this, prefs, librarySettings);
        routePresenter.setRequestModifier(interceptorsManager);
        routeViewFragment.setPresenter(routePresenter);
        getChildFragmentManager().executePendingTransactions();
        getChildFragmentManager().beginTransaction().hide(routeViewFragment).commitAllowingStateLoss();
    }

    /**
     * A real search fragment is placed in the activity's own container when the settings ask for
     * one; otherwise an empty one is used. levelViewFragment and positioningPresenter must already
     * exist, because the presenter is routed to them.
     */
    private void setupSearchViewFragment() {
        drawerToggleHelper = new NavigationDrawerHelper(mThisActivity);

        if (librarySettings.isHasSearchView()) {
            searchViewFragment = new SearchViewFragment();
            searchViewFragment.setSearchViewPlaceholder(librarySettings.getSearchViewPlaceholder());
            searchViewFragment.setDrawerToggleHelper(drawerToggleHelper);
            mThisActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.zaltaren_search_view_default_target, (Fragment) searchViewFragment)
                    .show((Fragment) searchViewFragment)
                    .commitAllowingStateLoss();
        } else {
            searchViewFragment = new EmptySearchViewFragment();
        }
        searchViewFragment.setSearchViewButtonVisible(false);
        searchViewFragment.setSearchViewStateChangeListener(this);
        searchPresenter = searchViewFragment.getPresenter();
        // The presenter may be null, and the routing calls are skipped then.
        if (searchPresenter != null) {
            searchPresenter.showRoute(mapViewPresenter);
            searchPresenter.showRoute(levelViewFragment.getPresenter());
            searchPresenter.showRoute(positioningPresenter); //If the location is changed with search
        }
    }

    private void setupSelectCustomPoiFragment() {
        selectCustomPoiFragment = (SelectCustomPoiFragment) getChildFragmentManager().findFragmentById(R.id.fragment_select_location);
        getChildFragmentManager().executePendingTransactions();
        getChildFragmentManager().beginTransaction().hide(selectCustomPoiFragment).commitAllowingStateLoss();
        selectCustomPoiPresenter = new SelectCustomPoiPresenter(selectCustomPoiFragment);
        selectCustomPoiFragment.setPresenter(selectCustomPoiPresenter);
    }

    /**
     * The registration ties the Wi-Fi controller to the app's foreground tracker. onDestroy
     * disposes it.
     */
    private void setupWifiStatus() {
        wifiHardware = WifiController.create(mThisActivity);
        wifiController = new ListenerRegistration(wifiHardware, ForegroundTracker.getInstance(mThisActivity.getApplication()));
        wifiController.register();
    }

    /**
     * For each area that is at the HIGHT level and visible, the display's selected marker is
     * hidden, creating the display if it is missing.
     */
    private void hideBuildingCenterInBigZoom(List<FloorNameRequest> buildings) {
        for (FloorNameRequest building : buildings) {
            if (building.heightLevel.equals(FloorNameRequest.HeightLevel.HIGHT) && building.visible) {
                googleMapBuildingDisplayFromBuildingID(building).hideSelectedMarker();
            }
        }
    }

    private void hideInvisibleFromVisibleBigZoom(List<FloorNameRequest> invisibleFromVisibleBigZoom) {
        for (FloorNameRequest building : invisibleFromVisibleBigZoom) {
            googleMapBuildingDisplayFromBuildingID(building).hideOverlays(true);
        }
    }

    private void hideInvisibleFromVisibleLowZoom(List<FloorNameRequest> invisibleFromVisibleLowZoom) {
        for (FloorNameRequest building : invisibleFromVisibleLowZoom) {
            googleMapBuildingDisplayFromBuildingID(building).hideSelectedMarker();
        }
    }

    /**
     * Each transition helper below works on a list of building requests. It creates any missing
     * display, applies the state where the transition needs it, then loads floor images or places
     * the building marker through the shared cluster manager.
     */
    private void showVisibleBigZoomFromInvisible(List<FloorNameRequest> visibleBigZoomFromInvisible) {
        for (FloorNameRequest i : visibleBigZoomFromInvisible) {
            IndoorMapController buildingDisplay = googleMapBuildingDisplayFromBuildingID(i);
            buildingDisplay.setState(i);
            buildingDisplay.loadFloorImage(mMap, clusterManager, cameraManager);
        }
    }

    /**
     * Going from the low-zoom marker to the high-zoom view: the state is applied, the building
     * marker is hidden and the floor image is loaded.
     */
    private void showVisibleBigZoomFromVisibleLowZoom(List<FloorNameRequest> visibleBigZoomFromVisibleLowZoom) {
        for (FloorNameRequest i : visibleBigZoomFromVisibleLowZoom) {
            IndoorMapController buildingOverlay = googleMapBuildingDisplayFromBuildingID(i);
            buildingOverlay.setState(i);
            buildingOverlay.hideSelectedMarker();
            buildingOverlay.loadFloorImage(mMap, clusterManager, cameraManager);
        }
    }

    private void showVisibleLowZoomFromInvisible(List<FloorNameRequest> visibleLowZoomFromInvisible) {
        for (FloorNameRequest i : visibleLowZoomFromInvisible) {
            IndoorMapController buildingDisplay = googleMapBuildingDisplayFromBuildingID(i);
            buildingDisplay.placeVisibleMarker(i.center, clusterManager);
        }
    }

    /**
     * Going from high zoom back to the marker: the overlays are hidden first so no floor image
     * stays under the marker.
     */
    private void showVisibleLowZoomFromVisibleBigZoom(List<FloorNameRequest> visibleLowZoomFromVisibleBigZoom) {
        for (FloorNameRequest i : visibleLowZoomFromVisibleBigZoom) {
            IndoorMapController gMapBuildingDisplay = googleMapBuildingDisplayFromBuildingID(i);
            gMapBuildingDisplay.hideOverlays(true);
            gMapBuildingDisplay.placeVisibleMarker(i.center, clusterManager);
        }
    }

    private void showVisibleLowZoomFromVisibleLowZoom(List<FloorNameRequest> visibleLowZoomFromVisibleLowZoom) {
        for (FloorNameRequest i : visibleLowZoomFromVisibleLowZoom) {
            IndoorMapController gMapBuildingDisplay = googleMapBuildingDisplayFromBuildingID(i);
            gMapBuildingDisplay.placeVisibleMarker(i.center, clusterManager);
        }
    }

    /**
     * Tilts to CAMERA_TILT only while navigating with tracking on, otherwise to
     * CAMERA_TILT_DEFAULT. Target, zoom and bearing are kept. Without a map it does nothing.
     */
    private void updateCameraTilt() {
        if (mMap == null) return;
        float tilt;
        if (applicationState.isNavigating() && applicationState.isTrackingEnabled()) {
            tilt = CAMERA_TILT;
        } else {
            tilt = CAMERA_TILT_DEFAULT;
        }
        CameraPosition position = mMap.getCameraPosition();
        CameraPosition newPosition = new CameraPosition.Builder(position).tilt(tilt).build();
        cameraManager.animateCamera(CameraUpdateFactory.newCameraPosition(newPosition));
    }

    private void updateLibraryPrivateExtensions() {
        getSavedUserDataIfExists();
    }

    /**
     * Interceptors are stored in interceptorsManager, which the route and positioning presenters
     * receive during setup.
     */
    public void addDirectionsRequestInterceptor(Interceptor<DirectionsRequest.Builder> interceptor) {
        interceptorsManager.addDirectionsInterceptor(interceptor);
    }

    public void addLocationRequestInterceptor(Interceptor<LocationRequest.Builder> interceptor) {
        interceptorsManager.addLocationInterceptor(interceptor);
    }

    public void addNavigationRequestInterceptor(Interceptor<NavigationRequest.Builder> interceptor) {
        interceptorsManager.addNavigationInterceptor(interceptor);
    }

    /**
     * Index 0 makes the new listener the first one onBackPressed asks.
     */
    public void addOnBackPressedListener(Readiness callback) {
        backPressedListeners.add(0, callback);
    }

    @Override
    public void animateToInside(FloorNameRequest newBuilding) {
        CameraUpdate updater = createBuildingCenterCameraUpdate(newBuilding);
        cameraManager.animateCamera(updater);
    }

    /**
     * Shows the "already calibrating" message, hides positioning and updates the calibration view
     * without showing it.
     */
    @Override
    public void buildingCalibrating() {
        messages.setText(R.string.zaltaren_already_calibrating);
        messages.show();
        positioningViewFragment.hidePositioning();
        if (calibrationViewFragment != null) {
            calibrationViewFragment.updateCalibration();
            calibrationViewFragment.showCalibration(false);
        }
    }

    /**
     * Picks entries of the first list by the positions in the second and drops positions outside
     * the list. For example, with three markers and positions [0, 5, -1, 2] the result is markers
     * 0 and 2. Duplicate positions add the same entry twice.
     */
    public List<FloorNameRequest> buildingDisplaysFromBuildingIndexes(List<FloorNameRequest> visiblingMarkers, List<Integer> proximeParameter) {
        List<FloorNameRequest> buildings = new ArrayList<>();
        int size = visiblingMarkers.size();
        for (int index : proximeParameter) {
            if (index >= 0 && index < size) {
                buildings.add(visiblingMarkers.get(index));
            }
        }
        return buildings;
    }

    @Override
    public void buildingPositioning() {
        positioningViewFragment.handlePositioningButtonClick();
        if (calibrationViewFragment != null) {
            calibrationViewFragment.updateCalibration();
            calibrationViewFragment.showCalibration(false);
        }
    }

    @Override
    public void centerCamera(LatLng coordinate, int zoom) {
        // Goes directly to the map, not through cameraManager, so it fails if the map is not ready
        // yet.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate, zoom));
    }

    @Override
    public void centerCamera(LatLngBounds bounds) {
        // The padding is 12% of the screen width, truncated. On a 1080-pixel-wide screen, 1080 ×
        // 0.12 = 129.6 gives 129 pixels around the bounds. Full screen dimensions are used, not
        // the map view's size.
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int padding = (int) (width * 0.12); // offset from edges of the map, 12% of the screen width
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
    }

    @Override
    public void centerCameraIn(LatLng coordinate) {
        // A cancelled animation, for example one interrupted by a user gesture, reports
        // onPositioningEndAction. A finished one reports onMapVisibleAction.
        GoogleMap.CancelableCallback updaterCallback = new GoogleMap.CancelableCallback() {
            @Override
            public void onCancel() {
                mapViewPresenter.onPositioningEndAction();
            }

            @Override
            public void onFinish() {
                mapViewPresenter.onMapVisibleAction();
            }
        };
        float tilt = applicationState.isNavigating() ? CAMERA_TILT : CAMERA_TILT_DEFAULT;
        // The zoom never goes down: at zoom 15 the camera goes to 18, and at zoom 20 it stays at
        // 20. Bearing comes from the current position.
        CameraPosition position = new CameraPosition.Builder(mMap.getCameraPosition())
                .target(coordinate)
                .zoom(Math.max(mMap.getCameraPosition().zoom, CAMERA_CENTER_ZOOM))
                .tilt(tilt)
                .build();
        CameraUpdate updater = CameraUpdateFactory.newCameraPosition(position);
        cameraManager.animateCameraWithCallback(updater, 100, updaterCallback);
    }

    @Override
    public void centerMapOnPoiSelected(int buildingId, int idNumber) {
        IndoorMapController display = findGoogleMapBuildingDisplayFromBuildingID(buildingId);
        if (display != null) {
            display.notifyRouteUpdate(idNumber, cameraManager);
        }
    }

    @Override
    public void centerOn(final FloorNameRequest request) {
        final IndoorMapController display = findGoogleMapBuildingDisplayFromBuildingID(request.id);
        if (display != null) {
            display.setState(request);
            final CameraUpdate updater = CameraUpdateFactory.newLatLng(request.center);
            cameraManager.animateCamera(updater);
        }
        // Adds bottom padding for the logo when routes are enabled, even if no display was found.
        if (Settings2.getInstance().isRoutes()) {
            setMapPaddingToGoogleLogoPoiView();
        }
    }

    public void centerViewInCoordinate(LatLng coordinate, boolean animate) {
        // The animate flag only chooses the tilt (CAMERA_TILT or the default). The camera is
        // animated either way. The animation result is reported to the presenter as onLevelToggled
        // with true on finish and false on cancel.
        float tilt = animate ? CAMERA_TILT : CAMERA_TILT_DEFAULT;
        CameraPosition position = new CameraPosition.Builder(mMap.getCameraPosition())
                .target(coordinate)
                .zoom(Math.max(mMap.getCameraPosition().zoom, CAMERA_CENTER_ZOOM))
                .tilt(tilt)
                .build();
        GoogleMap.CancelableCallback callback = new GoogleMap.CancelableCallback() {
            @Override
            public void onCancel() {
                mapViewPresenter.onLevelToggled(0, false);
            }

            @Override
            public void onFinish() {
                mapViewPresenter.onLevelToggled(0, true);
            }
        };
        cameraManager.animateCameraWithCallback(CameraUpdateFactory.newCameraPosition(position), 100, callback);
    }

    public void changeIfUserLogged(String text) {
        changeTextIfUserLogged(text);
    }

    @Override
    public void changeMapView(int which, int entry) {
        // Any tile overlay from an earlier call is removed first, so a switch back to a built-in
        // type does not leave custom tiles on top.
        if (mTileOverlay != null) {
            mTileOverlay.remove();
        }
        // which 0 selects a built-in Google type by entry (0 normal, 1 hybrid, 2 satellite; other
        // entries keep the current type). which 1 turns off the base map and draws the tile
        // provider at index entry from mapProvider.
        switch (which) {
            case 0:
                switch (entry) {
                    case 0:
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                    case 1:
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;
                    case 2:
                        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;
                }
                break;
            case 1:
                mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                TileProvider tileProvider = mapProvider.getTileProvider(entry);
                mTileOverlay = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
                break;
        }
    }

    /**
     * Without a map it falls back to fixed zooms: 14 when a route is present and 18 when not.
     * Otherwise the current camera zoom is passed on.
     */
    public void changeViewType(boolean routePresent) {
        if (mMap == null) {
            if (routePresent) {
                mapViewPresenter.onPositioningEnd(14f);
            } else {
                mapViewPresenter.onPositioningStart(18f);
            }
            return;
        }
        CameraPosition mapCenter = mMap.getCameraPosition();
        if (mapCenter == null) {
            return;
        }
        if (routePresent) {
            mapViewPresenter.onPositioningEnd(mapCenter.zoom);
        } else {
            mapViewPresenter.onPositioningStart(mapCenter.zoom);
        }
    }

    public void closeToasts() {
        positioningPresenter.closeToasts();
    }

    /**
     * Draws the given geofences on the current building
     *
     * @param coloredGeofences geofences to draw
     */
    public void drawColorGeofences(Map<Integer, List<Geofence>> coloredGeofences) {
        // Draws only when the first building in the geofence map is the active building. The
        // geofences are then grouped by the active building's floors and drawn on its display.
        MapState currentBuildingState = BuildingsManager.getInstance().getActiveBuilding();
        GeofenceFinder finder = new GeofenceFinder();
        if (currentBuildingState == null || !currentBuildingState.building.getIdentifier().equals(finder.firstBuildingIdentifier(coloredGeofences))) {
            return;
        }
        IndoorMapController buildingDisplay = findGoogleMapBuildingDisplayFromBuildingID(currentBuildingState.buildingId);
        if (buildingDisplay != null) {
            buildingDisplay.setGeofences(finder.groupByFloor(coloredGeofences, currentBuildingState.getFloors()));
            buildingDisplay.drawCurrentGeofences(mMap);
        }

    }

    @Override
    public void error(String text) {
        messages.setText(text);
        messages.show();
    }

    /**
     * Finishes the host activity when attached, then destroys the presenter.
     */
    public void finish() {
        if (mThisActivity != null) mThisActivity.finish();
        mapViewPresenter.destroy();
    }

    @Override
    public void finishLoading() {
        progressDialog.dismiss();
    }

    /**
     * Each get*ActionsInterface method hands its presenter and the current map to actionsManager
     * with the caller's listener. Before onMapReady the map argument is null, and
     * notifyPendingActionsInterfaceCallbacks dispatches again once it is set.
     */
    public void getBuildingsActionsInterface(ResultCallback<BuildingsActionsInterface> listener) {
        actionsManager.dispatch(BuildingsActionsInterface.class, mapViewPresenter, listener, mMap);
    }

    public void getCustomPoiActionsInterface(ResultCallback<ActionsLauncher> listener) {
        actionsManager.dispatch(ActionsLauncher.class, selectCustomPoiPresenter, listener);
    }

    public void getFloorsActionsInterface(ResultCallback<LevelPickerListener> listener) {
        actionsManager.dispatch(LevelPickerListener.class, levelPresenter, listener);
    }

    /**
     * If the map is already ready the callback runs at once on this thread. Otherwise it is kept
     * and run in onMapReady.
     */
    public void getGoogleMap(OnMapReadyCallback callback) {
        if (mMap == null) {
            mMapCallback = callback;
        } else {
            callback.onMapReady(mMap);
        }
    }

    public void getInfoViewActionsInterface(ResultCallback<BuildingInfoListener> listener) {
        actionsManager.dispatch(BuildingInfoListener.class, infoViewPresenter, listener, mMap);
    }

    public void getPoisActionsInterface(ResultCallback<GetMeThereView> listener) {
        actionsManager.dispatch(GetMeThereView.class, poiPresenter, listener, mMap);
    }

    public void getPositioningActionsInterface(ResultCallback<PositioningButtonListener> listener) {
        actionsManager.dispatch(PositioningButtonListener.class, positioningPresenter, listener, mMap, BuildingsManager.getInstance().getActiveBuilding());
    }

    public void getRouteActionsInterface(ResultCallback<Callbacks> listener) {
        actionsManager.dispatch(Callbacks.class, routePresenter, listener, mMap, BuildingsManager.getInstance().getActiveBuilding());
    }

    public void getSearchActionsInterface(ResultCallback<FloorChosenListener> listener) {
        actionsManager.dispatch(FloorChosenListener.class, searchPresenter, listener, mMap, BuildingsManager.getInstance().getActiveBuilding());
    }

    public UserLocationMarker getUsermarker() {
        return usermarker;
    }

    @Override
    public void handlePoiSelection(boolean isPoiSelected, int idNumber, int id) {
        IndoorMapController display = findGoogleMapBuildingDisplayFromBuildingID(id);
        if (display != null) {
            display.updateFloorSelection(isPoiSelected, idNumber);
        }
    }

    @Override
    public void hideCalibrationControls() {
        if (calibrationViewFragment != null)
            calibrationViewFragment.hideCalibrationControls();
    }

    /**
     * Hide the calibration history
     *
     * @param calibratedFloor floor location
     */
    public void hideCalibrationHistory(FloorNameRequest calibratedFloor) {
        IndoorMapController display = findGoogleMapBuildingDisplayFromBuildingID(calibratedFloor.id);
        if (display != null) {
            display.removeFloorOverlay();
        }
    }

    /**
     * Hide the calibrated locations from the user
     *
     * @param calibratedFloor floor location
     */
    public void hideCalibrationPoints(FloorNameRequest calibratedFloor) {
        IndoorMapController display = findGoogleMapBuildingDisplayFromBuildingID(calibratedFloor.id);
        if (display != null) {
            display.clearOverlays();
            display.removeFloorOverlay();
            display.updateFloorMarkers(mMap);
        }
    }

    @Override
    public void hideCustomPoi(int customIdNumber) {
        IndoorMapController display = findGoogleMapBuildingDisplayFromBuildingID(customIdNumber);
        if (display != null) {
            display.clearRouteState();
        }
    }

    @Override
    public void hidePositioningButton() {
        // Skipped after onDestroy, when the fragment reference is null. The info view's bottom
        // margin is recomputed after the positioning button changes visibility.
        if (positioningViewFragment != null) {
            getChildFragmentManager().executePendingTransactions();
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .hide(positioningViewFragment)
                    .commitAllowingStateLoss();

            if (infoViewFragment != null) {
                infoViewFragment.setMarginBottom();
            }
        }
    }

    /**
     * Clear the information about the route
     */
    @Override
    public void hideRoute() {
        // Does nothing without a route. The route's building id is stored as text and parsed here
        // to find the display.
        NavigationState state = applicationState.getRoute();
        if (state == null) {
            return;
        }
        IndoorMapController display = findGoogleMapBuildingDisplayFromBuildingID(Integer.parseInt(state.getCurrentPoint().getBuildingIdentifier()));
        if (display != null) {
            display.resetRouteState();
        }
        // The route is cleared before updateCameraTilt, so isNavigating is read after clearing and
        // the tilt goes back to the default.
        applicationState.clearRoute();
        updateCameraTilt();
        showToolbar();
        if (!AppNavigationState.getInstance().isNavigating() && display != null) {
            display.setFloorRouteVisible(true);
            display.reloadFloor();
        }
    }

    /**
     * Hide the route from the given building
     *
     * @param requestBuilding building with the route
     */
    public void hideRouteAtBuilding(FloorNameRequest requestBuilding) {
        // Clears the route and sets the tilt to 0 while keeping the rest of the camera. The
        // display for requestBuilding.id must already exist.
        applicationState.clearRoute();
        IndoorMapController display = findGoogleMapBuildingDisplayFromBuildingID(requestBuilding.id);
        display.setState(requestBuilding);
        display.resetRouteState();
        CameraPosition mapCenter = mMap.getCameraPosition();
        CameraPosition newPosition = new CameraPosition.Builder(mapCenter).tilt(0).build();
        cameraManager.animateCamera(CameraUpdateFactory.newCameraPosition(newPosition));
    }

    @Override
    public void hideToolbar() {
        if (searchViewFragment != null) {
            searchViewFragment.hideSearchFragment();
            settingsViewFragment.onSearchDismissed();
        }
    }

    @Override
    public void hideUserMarker() {
        if (usermarker != null) usermarker.removeMarkers();
        if (navigationMarker != null) {
            navigationMarker.remove();
        }
        navigationMarker = null;
    }

    public boolean isFinishing() {
        // True while the activity is finishing or this fragment is being removed. It is false when
        // no activity is attached.
        return mThisActivity != null && (mThisActivity.isFinishing() || isRemoving());
    }

    @Override
    public void limitMapToThisBuilding(FloorNameRequest building) {
        if (mMap == null) {
            return;
        }
        // Limits from a previous building are cleared first. With a building, the camera target is
        // kept inside its bounds and the current zoom becomes the minimum, so the user cannot zoom
        // out further. With null, the map is left unbounded.
        mMap.resetMinMaxZoomPreference();
        mMap.setLatLngBoundsForCameraTarget(null);
        if (building != null) {
            LatLngBounds bounds = MapUtils.toRouteBounds(building);
            mMap.setLatLngBoundsForCameraTarget(bounds);
            float currentZoom = mMap.getCameraPosition().zoom;
            mMap.setMinZoomPreference(currentZoom);
        }
        // Runs last, so a positive library minimum or maximum overrides the current-zoom minimum
        // set just above.
        setMinMaxZoomLevels();
    }

    @Override
    public void loading() {
        if (!isFinishing()) {
            if (!wasSocialDistancingActivityLaunched) {
                // With a license dialog present, the progress dialog is shown only while the
                // license dialog is hidden. Without one, it is shown only when not already
                // showing.
                boolean showProgressDialog = licenseExpiredDialog != null
                        ? !licenseExpiredDialog.isShowing()
                        : !progressDialog.isShowing();
                if (showProgressDialog) {
                    progressDialog.show();
                }
            } else {
                wasSocialDistancingActivityLaunched = false;
            }
        }
    }

    @Override
    public void moveToCoordinate(LatLng coordinate) {
        // Moves to the point at a fixed zoom of 13 with a duration of 100, keeping bearing and
        // tilt.
        CameraPosition position = new CameraPosition.Builder(mMap.getCameraPosition())
                .target(coordinate)
                .zoom(13f)
                .build();
        CameraUpdate updater = CameraUpdateFactory.newCameraPosition(position);
        cameraManager.animateCameraWithDuration(updater, 100);
    }

    @Override
    public void onActiveBuildingChange(String newActiveBuilding) {
        notifyPendingActionsInterfaceCallbacks();
    }

    @Override
    public void onActiveBuildingChangeInHighZoom() {
        if (infoViewFragment != null && Settings2.getInstance().isRoutes()) {
            setMapPaddingToGoogleLogoPoiView();
        }
    }

    public boolean onBackPressed() {
        // Stops at the first listener whose isReady returns true and reports the press as
        // consumed. An empty list returns false, so the activity handles the press.
        for (Readiness listener : backPressedListeners) {
            if (listener.isReady()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBuildingMarkerDeselected() {
        setMapPaddingToZero();
    }

    @Override
    public void onCameraMoveStarted(int cameraMovedReason) {
        reasonWhyCameraMoved = cameraMovedReason;
    }

    @Override
    public void onComputePosition() {
        // For extensions
    }

    @Override
    public void onDestroy() {
        // The map is cleared and its listeners detached before the building displays are released.
        // The presenters are then destroyed and every reference is dropped so nothing keeps the
        // activity or the map alive.
        BitmapCache.getInstance().clear();

        licenseExpired = null;
        // Unbind the resources and clean references.
        if (mMap != null) {
            mMap.clear();
            mMap.setOnCameraMoveListener(null);
            mMap.setOnCameraIdleListener(null);
            mMap.setOnCameraMoveListener(null);
            mMap.setOnCameraMoveStartedListener(null);
            mMap.setOnMapClickListener(null);
            mMap.setOnMarkerClickListener(null);
        }
        mMap = null;

        // Disposes the Wi-Fi listener registration made in setupWifiStatus.
        if (wifiController != null) wifiController.dispose();
        // Remove all overlays from map.
        if (gMapBuildings != null) {
            Enumeration<Integer> keys = gMapBuildings.keys();
            while (keys.hasMoreElements()) {
                IndoorMapController buildingDisplay = gMapBuildings.get(keys.nextElement());
                buildingDisplay.release();
            }
            gMapBuildings.clear();
        }
        if (mapViewPresenter != null) {
            mapViewPresenter.destroy();
        }
        if (positioningPresenter != null) {
            positioningPresenter.release();
        }
        if (backPressedListeners != null) {
            backPressedListeners.clear();
        }

        googleApiAvailability = null;
        mapProvider = null;
        if (mTileOverlay != null) {
            mTileOverlay.remove();
        }
        mTileOverlay = null;
        mapViewPresenter = null;
        infoViewFragment = null;
        levelViewFragment = null;
        positioningViewFragment = null;
        selectCustomPoiFragment = null;
        searchViewFragment = null;
        settingsViewFragment = null;
        settingsPresenter = null;
        POIViewFragment = null;
        routeViewFragment = null;
        eventView = null;
        geofenceView = null;
        positioningPresenter = null;
        selectCustomPoiPresenter = null;
        poiPresenter = null;
        routePresenter = null;
        infoViewPresenter = null;
        eventPresenter = null;
        geofencePresenter = null;
        calibrationViewFragment = null;
        calibrationPresenter = null;

        realtimePresenter = null;
        realtimeMap = null;

        debugMapLongClickListener = null;
        context = null;
        if (personPosition != null) {
            personPosition.recycleAll();
        }
        personPosition = null;
        if (usermarker != null) {
            usermarker.clearContext();
        }
        usermarker = null;
        navigationMarker = null;
        levelPresenter = null;
        applicationState = null;
        cameraManager = null;
        if (buildingDrawer != null) {
            buildingDrawer.removeOverlay();
        }
        buildingDrawer = null;
        this.wifiController = null;
        wifiHardware = null;
        mThisActivity = null;
        librarySettings = null;
        libraryPrivateExtensions = null;
        mUserInteractionsDelegate = null;
        mBuildingsDelegate = null;
        onActivityCreatedCallback = null;
        // interceptorsManager is emptied but not nulled, unlike the other fields.
        interceptorsManager.clearInterceptors();

        // Removes this fragment and the library's buildings delegate from the shared holders.
        // Otherwise they would keep getting events after the fragment is gone.
        ActiveBuildingHolder.getInstance().clearActiveBuilding();
        ActiveBuildingHolder.getInstance().removeListener(this);
        // And these pair with updateLibraryListeners, which registers the library's delegate.
        if (library != null) {
            ActiveBuildingHolder.getInstance().removeListener(library.getBuildingsDelegate());
            BuildingsManager.getInstance().removeListener(library.getBuildingsDelegate());
        }

        if (this.progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onHideLevelPicker() {
        if (levelViewFragment != null) {
            levelViewFragment.hide();
        }
    }

    @Override
    public void onLocationUpdate(Location location) {
        // For extensions
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A map tap first deselects the building, then reports the tapped point.
        mapViewPresenter.onBuildingDeselected();
        mapViewPresenter.onMapClicked(latLng);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // This listener is registered only when the feature flag is on. With fake locations
        // enabled in the preferences, a long press opens a chooser instead of acting at once.
        if (!prefs.isUseFakeLocations()) {
            handleOnMapLongClick(latLng);
        } else {
            handleLongPressWithUseFakeLocations(latLng);
        }
    }

    private void handleLongPressWithUseFakeLocations(final LatLng latLng) {
        final String[] items = {
                "Normal action",
                "Fake Location (no rotation)",
                "Fake Location 0º",
                "Fake Location 90º",
                "Fake Location 180º",
                "Fake Location 270º"
        };
        // Index 0 runs the normal long-press action. Index 1 adds a fake location without
        // rotation. Indexes 2 to 5 add one with a bearing of 0, 90, 180 or 270 degrees.
        final DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case 0:
                    handleOnMapLongClick(latLng);
                    break;
                case 1:
                    debugMapLongClickListener.onMapLongClick(latLng);
                    break;
                case 2:
                    debugMapLongClickListener.addFakeLocation(latLng, 0f);
                    break;
                case 3:
                    debugMapLongClickListener.addFakeLocation(latLng, 90f);
                    break;
                case 4:
                    debugMapLongClickListener.addFakeLocation(latLng, 180f);
                    break;
                case 5:
                    debugMapLongClickListener.addFakeLocation(latLng, 270f);
                    break;
            }
        };
        new AlertDialog.Builder(mThisActivity).setItems(items, listener).show();
    }

    private void handleOnMapLongClick(LatLng latLng) {
        final Resources resources = getResources();
        // With the ground-truth preference on, a long press records a ground-truth point for
        // positioning instead of being sent to the map presenter.
        final boolean groundTruthKey = prefs.getBoolean(resources.getString(R.string.zaltaren_pref_ground_truth_key), false);
        if (groundTruthKey) {
            positioningPresenter.updateGroundTruth(latLng);
        } else {
            mapViewPresenter.onMapLongClick(latLng);
        }
    }

    @Override
    public void onMapReady(final GoogleMap theMap) {

        // The map is stored before anything else, because the helpers created next and the
        // callbacks they trigger read mMap.
        mMap = theMap;
        GroundTruthMarker groundTruth = new GroundTruthMarker(mMap);
        // Replaces the MapPositionLogger set in setupPositioningFragment now that markers can be
        // drawn.
        positioningPresenter.setMapModule(groundTruth);
        buildingDrawer = new OverlayController(executioner, mMap);

        cameraManager.setMap(mMap);
        realtimeMap.setGoogleMap(mMap);
        calibrationPresenter.attachMap(mMap);
        MapUtils.configureMap(context, mMap);

        if (FeatureFlags.isFeatureEnabled()) {
            mMap.setOnMapLongClickListener(this);
        }

        // Runs on each camera idle: the presenter gets bearing, target, tilt, zoom and the last
        // move reason, then onRefresh sends the visible region.
        GoogleMap.OnCameraIdleListener refresh = () -> {
            CameraPosition position = mMap.getCameraPosition();
            mapViewPresenter.onCameraChanged(position.bearing, position.target, position.tilt, position.zoom, reasonWhyCameraMoved);
            onRefresh(position);
        };
        clusterManager = new LibraryClusterManager(context, librarySettings, mMap);
        clusterManager.addCameraIdleListener(refresh);
        // The cluster manager is the map's single idle listener and passes the event on to
        // refresh. Replacing it with another idle listener would stop both clustering and refresh.
        mMap.setOnCameraIdleListener(clusterManager);
        clusterManager.setOnClusterItemClickListener(this::onClusterItemClick);
        clusterManager.setOnClusterClickListener(this::onClusterClick);
        // Markers outside clusters use the same snippet parsing as cluster items through
        // onMarkerClick.
        clusterManager.getFreeMarkers().setOnMarkerClickListener(this);
        mMap.setOnCameraMoveStartedListener(this);
        mMap.setOnMapClickListener(this);
        mapViewPresenter.startMapLoading(getSavedUser());

        // Reason 1 is the Google Maps REASON_GESTURE value. A user drag or pinch turns off camera
        // tracking, while camera moves made by the app keep it.
        mMap.setOnCameraMoveListener(() -> {
            // Setting tracking to false when the user interacts with the map.
            if (reasonWhyCameraMoved == 1) {
                applicationState.setTrackingEnabled(false);
            }
        });

        // Auto-start positioning applies only when it is enabled, a start building is stored and
        // global positioning is off. The runnable checks again every 1000 ms until buildings are
        // stored, then centers on that building at zoom 16. It stops if the map is gone or the
        // building is unknown.
        if (prefs.isStartLocationAutomatically() && !prefs.getBuildingToStartPositioning().equals("") && !prefs.isGlobalPositioning()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMap == null) return;
                    if (BuildingsManager.getInstance().getStoredBuildings().isEmpty()) {
                        handler.postDelayed(this, 1000);
                    } else {
                        MapState building = BuildingsManager.getInstance().findBuildingById(Integer.valueOf(prefs.getBuildingToStartPositioning()));
                        if (building == null) return;
                        LatLng center = new LatLng(building.building.getCenter().getLatitude(), building.building.getCenter().getLongitude());
                        centerCamera(center, 16);
                    }
                }
            });
        }
        setMinMaxZoomLevels();

        mapViewPresenter.onMapReady();

        // Delivers the callback kept by getGoogleMap. The field is not cleared here.
        if (mMapCallback != null) {
            mMapCallback.onMapReady(mMap);
        }

        LocationTracker.getInstance().attachListener();
        notifyPendingActionsInterfaceCallbacks();
        library.notifySuccess();

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true tells Google Maps the click was handled, so its default info window and
        // camera move do not happen.
        return onMapMarkerClick(marker.getSnippet());
    }

    @Override
    public void onNoActiveBuilding() {
    }

    @Override
    public void onNotActiveBuildingInHighZoom() {
        setMapPaddingToZero();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera zoom and center are handed to the presenter on each pause. Without a map the
        // bundle is null.
        mapViewPresenter.restoreFromBundle(getMapProperties());
    }

    @Override
    public void onPoiCategoryFilterApplied(List<String> categoryIds, FloorNameRequest floorNameRequest) {
        // Stored for displays created later and applied at once to the existing ones. The
        // request's display is created if needed and its floor route is shown again.
        currentCategoryIdsFilter = categoryIds;
        for (IndoorMapController bd : gMapBuildings.values()) {
            bd.setStrings(categoryIds);
        }
        if (floorNameRequest != null && mMap != null) {
            googleMapBuildingDisplayFromBuildingID(floorNameRequest).setFloorRouteVisible(true);
        }
    }

    @Override
    public void onPositioningPermissionsRequested() {
        // For extensions
    }

    @Override
    public void onPositioningPermissionsResult(PermissionCallback.PermissionResult result) {
        // For extensions
    }

    @Override
    public void onPositioningStopped() {
        SocialDistanceNotificationService.stopSocialDistanceService(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only coarse location is checked, and the loop stops at its first occurrence. A denial
        // shows a short toast, and other permissions are ignored.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(mThisActivity, R.string.zaltaren_toast_location_permission, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds the simulator controls to the preferences on every resume.
        SimulatorControlsHelper.bindPrefs(protobufSimulatorControls, prefs);
    }

    @Override
    public void onSearchClosed() {
        settingsViewFragment.onSearchCleared();
    }

    @Override
    public void onSearchOpened() {
        settingsViewFragment.onSearchDismissed();
    }

    @Override
    public void onShowLevelPicker() {
        if (levelViewFragment != null) {
            levelViewFragment.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The login check and data loading run on every start, not just the first.
        onStartOrLogin();
    }

    @Override
    public void onStop() {
        super.onStop();
        messages.cancel();
    }

    @Override
    public void onUserNotInBuilding() {
        //For extensions
    }

    @Override
    public void onViewCreated(View v, Bundle b) {
        super.onViewCreated(v, b);
        mThisActivity = getActivity();
        if (mThisActivity == null) {
            // Thrown when the fragment has no activity, so nothing below has to handle a missing
            // one.
            throw new UnsupportedConfigurationException("Fragment must be attached to an Activity.");
        }
        context = mThisActivity.getApplicationContext();
        prefs = PreferenceStore.create(context);
        setupWifiStatus();
        googleApiAvailability = GoogleApiAvailability.getInstance();
        googleApiAvailability.isGooglePlayServicesAvailable(mThisActivity);
        MapsInitializer.initialize(mThisActivity);
        messages = Toast.makeText(context, "", Toast.LENGTH_LONG);

        initializeProgressDialog();
        prepareLicenseExpiredDialog();
        // The presenter must exist before the map and the child fragments are set up, because
        // those setup methods register with it.
        initializePresenter();
        //Google Maps initialization
        initializeGoogleMap();
        //Initialize map subcomponents
        setupInfoViewFragment();
        setupSelectCustomPoiFragment();
        // The order matters: the level picker presenter is needed by setupPositioningFragment and
        // setupRealtime, and setupDefaultModules needs the level and positioning presenters.
        setupLevelPickerFragment();
        setupPositioningFragment();
        setupPOIViewFragment();
        setupPoiCategoryViewFragment();
        setupRouteFragment();
        setupEventView();
        setupGeofenceView();

        setupRealtime();
        setupDebugOptions();

        //Connect presenters and subscribers
        configureDependencies();

        //Connect default extension modules
        setupDefaultModules();

        notifyPendingActionsInterfaceCallbacks();

        ActiveBuildingHolder.getInstance().addListener(this);

        // Runs extension setup deferred by setLibraryPrivateExtensions, after the default modules
        // exist so the extensions are wired on top of them.
        if (onActivityCreatedCallback != null) {
            onActivityCreatedCallback.onActivityCreated();
        }

        disableWifiInCalibAndroidP();
        // The back-press list reads searchPresenter and calibrationPresenter, so it is filled only
        // after setupDefaultModules.
        setupBackPressedListeners();
        personPosition = new PositionBitmaps(mThisActivity, librarySettings);
        usermarker = new UserLocationMarker(personPosition, mThisActivity);

        showPoiAction = new RouteRequestHandler(mThisActivity, mapViewPresenter, levelPresenter, poiPresenter, routePresenter, IntentPoiParser.create());

        ThemeLoader.loadTheme(this);

    }

    @Override
    public void positioningModuleDidCenteredBuilding(MapState building) {
        // For extensions
    }

    @Override
    public void positioningModuleDidStartPositioningInBuilding(MapState building) {
        // The social-distance service starts with positioning only when the safety-distance check
        // is enabled. onPositioningStopped stops it.
        if (prefs.isCheckSafetyDistance()) {
            SocialDistanceNotificationService.startSocialDistanceService(getActivity());
        }
    }

    public void positioningModuleDidStopPositioningInBuilding(MapState building) {
    }

    @Override
    public void positioningModuleStartReloadPositioningData() {
        // For extensions
    }

    @Override
    public void prepareTheme(AppTheme theme) {
        String logoUrl = theme.getLogoUrl();
        // Without a logo URL the image view keeps whatever it shows.
        if (logoUrl != null) {
            Picasso.get().load(logoUrl).into(bottomRightLogo);
        }
    }

    /**
     * Toggles the route visibility of the displayed buildings when zoomed in
     *
     * @param informationHidden controls the visibility of the information view
     */
    public void redisplayOnMode(boolean informationHidden) {
        if (mMap == null) return;
        CameraPosition position = mMap.getCameraPosition();
        if (position == null) return;
        // Only at zoom above 14 are the route paths of the displayed buildings shown, or hidden
        // when informationHidden is true. Lower zooms are left as they are.
        if (position.zoom > 14f) {
            List<IndoorMapController> showingBuildings = displayedBuildings();
            if (!showingBuildings.isEmpty()) {
                for (IndoorMapController buildingDisplay : showingBuildings) {
                    // Show the route path
                    buildingDisplay.setFloorRouteVisible(!informationHidden);
                }
            }
        }
    }

    /**
     * Updates the display of the given building and redraws the active route if it belongs to it
     *
     * @param index    building information
     * @param callback notified when done, may be null
     */
    @Override
    public void reloadBuilding(FloorNameRequest index, CompletionCallback2 callback) {
        // Displays need the map's cluster manager: before onMapReady the map's first load draws.
        if (mMap == null) {
            // Without a map the callback still completes, so callers waiting on it are not left
            // hanging.
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        IndoorMapController buildingDisplay = googleMapBuildingDisplayFromBuildingID(index);
        buildingDisplay.setState(index);
        // Only the active building refreshes its floor view. The route is drawn again when its
        // current point lies in this building, for example route building "12" with index.id 12.
        if (index.isActive()) {
            buildingDisplay.refreshFloorView(mMap, clusterManager, cameraManager);
            NavigationState routeState = applicationState.getRoute();
            if (routeState != null && routeState.getCurrentPoint().getBuildingIdentifier().equals(String.valueOf(index.id))) {
                showRoute(routeState);
            }
        }
        // Lets the intent handler act on each reload, whether or not the building is active.
        showPoiAction.onResume();
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void reloadMap() {
        if (mMap != null) {
            onRefresh(mMap.getCameraPosition());
        }
    }

    @Override
    public void removeCustomPoi(int customIdNumber) {
        IndoorMapController display = findGoogleMapBuildingDisplayFromBuildingID(customIdNumber);
        if (display != null) {
            display.pauseUpdates();
        }
    }

    @Override
    public void removeElementsFromMap() {
        // Every display hides its overlays before the table is emptied, so later calls create
        // fresh displays. mMap.clear then removes whatever is left on the map. The map must be
        // ready.
        for (IndoorMapController buildingDisplay : gMapBuildings.values()) {
            buildingDisplay.hideOverlays(true);
            buildingDisplay.resumeUpdates();
        }
        gMapBuildings.clear();
        mMap.clear();
        hidePositioningButton();
        hideCalibrationControls();
        onHideLevelPicker();
        onNotActiveBuildingInHighZoom();
    }

    /**
     * Updates the markers of the buildingDisplay identified by index
     *
     * @param calibratedFloor index who identified the location
     */
    public void removeLastCalibrationPoint(FloorNameRequest calibratedFloor) {
        IndoorMapController buildingDisplay = findGoogleMapBuildingDisplayFromBuildingID(calibratedFloor.id);
        if (buildingDisplay != null) {
            buildingDisplay.updateFloorMarkers(mMap);
        }
    }


    /**
     * Restore the state of the map using the camera position passed as argument
     *
     * @param oldZoom          value of the camera zoom
     * @param lastInteractedAt camera target
     */
    @Override
    public void restoreMapView(float oldZoom, LatLng lastInteractedAt) {
        // moveCamera jumps without animation and sets only target and zoom, so bearing and tilt
        // reset to zero.
        CameraPosition position = CameraPosition.fromLatLngZoom(lastInteractedAt, oldZoom);
        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    @Override
    public void setBuildingDisplayInGoogleMapBuildingDisplay(FloorNameRequest building) {
        // As in reloadBuilding: no display without the map (before onMapReady, after onDestroy).
        if (mMap == null) {
            return;
        }
        IndoorMapController display = googleMapBuildingDisplayFromBuildingID(building);
        display.setState(building);
    }

    /**
     * Must be called before the fragment's view is created. It stores the settings, creates the
     * interaction delegate and registers the library's listeners.
     */
    public void setLibrary(ZaltarenMapsLibrary library) {
        this.library = library;
        this.librarySettings = library.getLibrarySettings();
        this.mUserInteractionsDelegate = new MapEventHandler();
        this.mBuildingsDelegate = library.getBuildingsDelegate();
        updateLibraryListeners(library);
    }

    public void setLibraryPrivateExtensions(PrivateExtensions libraryPrivateExtensions) {
        this.libraryPrivateExtensions = libraryPrivateExtensions;
        // Without an activity the view has not been created yet, so the setup is deferred to the
        // end of onViewCreated.
        if (mThisActivity == null) {
            onActivityCreatedCallback = this::setLibraryPrivateExtensionsImpl;
        } else {
            setLibraryPrivateExtensionsImpl();
        }
    }

    @Override
    public void setMapLogoRespect(boolean flag) {
        if (flag) {
            setMapPaddingToGoogleLogoPoiView();
        } else {
            setMapPaddingToZero();
        }
    }

    public void setPoiCategoryFilter(List<String> poiCategoryFilter) {
        poiCategoryPresenter.notifyListeners(poiCategoryFilter);
    }

    @Override
    public void setSelectedCustomPoiCoordinates(Point coordinates) {
        // Converts a screen pixel point into a map coordinate with the current projection. The map
        // must be ready.
        LatLng coordinate = mMap.getProjection().fromScreenLocation(coordinates);
        selectCustomPoiPresenter.setSelectedCoordinate(coordinate);
    }

    public void setupPoiCategoryViewFragment() {
        poiCategoryPresenter = new StringListDispatcher();
    }

    @Override
    public void showCalibrationControls() {
        if (calibrationViewFragment != null)
            calibrationViewFragment.showCalibrationControls();
    }

    /**
     * Show the calibrated locations
     *
     * @param calibratedFloor floor location
     */
    @Override
    public void showCalibrationHistory(FloorNameRequest calibratedFloor) {
        if (mMap == null) {
            return; // no map: before onMapReady or after onDestroy, as in reloadBuilding
        }
        IndoorMapController buildingDisplay = findGoogleMapBuildingDisplayFromBuildingID(calibratedFloor.id);
        // Creates the display on a miss so the calibration markers can still be drawn.
        if (buildingDisplay == null) {
            buildingDisplay = googleMapBuildingDisplayFromBuildingID(calibratedFloor);
        }
        buildingDisplay.updateFloorMarkers(mMap);
    }

    /**
     * Show the calibrated locations
     *
     * @param calibratedFloor floor location
     * @param coordinates     last calibrated location
     */
    public void showCalibrationPoints(FloorNameRequest calibratedFloor, LatLng coordinates) {
        IndoorMapController buildingDisplay = findGoogleMapBuildingDisplayFromBuildingID(calibratedFloor.id);
        if (buildingDisplay != null) {
            buildingDisplay.setState(calibratedFloor);
            buildingDisplay.onLocationUpdate(mMap, cameraManager, coordinates);
        }
    }

    @Override
    public void showCustomPoiToRoute(int idNumber, int buildingId, LatLng latlag) {
        IndoorMapController display = findGoogleMapBuildingDisplayFromBuildingID(buildingId);
        if (display != null) {
            display.addFloorMarker(idNumber, latlag, mMap);
        }
    }

    public void showNavigationUserMarker(Location location) {
    }

    @Override
    public void showPositioningButton() {
        if (positioningViewFragment != null) {
            getChildFragmentManager().executePendingTransactions();
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .show(positioningViewFragment)
                    .commitAllowingStateLoss();

            if (infoViewFragment != null) {
                infoViewFragment.setMarginBottom();
            }
        }
    }

    /**
     * Show the visible items
     *
     * @param queryConfiguration query selector
     */
    @Override
    public void showRelevantInfo(MapConfig queryConfiguration) {
        if (mMap == null) {
            return; // no map: before onMapReady or after onDestroy, as in reloadBuilding
        }
        // The areas list is the shared source, and each index list picks the buildings for one
        // visibility transition. The hides run before the shows, and the building-center hide runs
        // last.
        hideInvisibleFromVisibleLowZoom(buildingDisplaysFromBuildingIndexes(queryConfiguration.getAreas(), queryConfiguration.getFloorIds()));
        hideInvisibleFromVisibleBigZoom(buildingDisplaysFromBuildingIndexes(queryConfiguration.getAreas(), queryConfiguration.getWallIds()));
        showVisibleLowZoomFromInvisible(buildingDisplaysFromBuildingIndexes(queryConfiguration.getAreas(), queryConfiguration.getDoorIds()));
        showVisibleBigZoomFromInvisible(buildingDisplaysFromBuildingIndexes(queryConfiguration.getAreas(), queryConfiguration.getSensorIds()));
        showVisibleLowZoomFromVisibleBigZoom(buildingDisplaysFromBuildingIndexes(queryConfiguration.getAreas(), queryConfiguration.getElevatorIds()));
        showVisibleBigZoomFromVisibleLowZoom(buildingDisplaysFromBuildingIndexes(queryConfiguration.getAreas(), queryConfiguration.getBeaconIds()));
        showVisibleLowZoomFromVisibleLowZoom(buildingDisplaysFromBuildingIndexes(queryConfiguration.getAreas(), queryConfiguration.getStairIds()));
        hideBuildingCenterInBigZoom(queryConfiguration.getAreas());
    }

    /**
     * Displays a route
     *
     * @param state navigation data
     */
    @Override
    public void showRoute(NavigationState state) {
        // The route is stored first so later building reloads and level changes can draw it again,
        // even when its building has no display yet.
        applicationState.setRoute(state);
        IndoorMapController display = findGoogleMapBuildingDisplayFromBuildingID(Integer.parseInt(state.getCurrentPoint().getBuildingIdentifier()));
        if (display != null) {
            display.updateRouteOverlays(state, mMap);
            if (state.isCameraFollowing()) {
                display.setFloorRouteVisible(true);
            }
        }
        hideToolbar();
    }

    /**
     * Show the route in the given building
     *
     * @param indexBuilding building with the route
     */
    public void showRouteForBuilding(FloorNameRequest indexBuilding) {
        IndoorMapController display = findGoogleMapBuildingDisplayFromBuildingID(indexBuilding.id);
        // The display must already exist for indexBuilding.id.
        display.setState(indexBuilding);
        display.onMapCleared(mMap);
    }

    /**
     * Places the building marker and moves the camera to the building
     *
     * @param buildingID building information
     */
    @Override
    public void showSearchResult(FloorNameRequest buildingID, CompletionCallback2 callback) {
        // The display gets its state and hidden marker even when the map is not ready. In that
        // case only a toast appears and the callback is dropped.
        IndoorMapController display = googleMapBuildingDisplayFromBuildingID(buildingID);
        display.setState(buildingID);
        display.placeHiddenMarker(buildingID.center, clusterManager);
        if (mMap == null) {
            Toast.makeText(mThisActivity, R.string.zaltaren_map_not_reay_please_wait, Toast.LENGTH_LONG).show();
            return;
        }
        CameraUpdate newCamera = createBuildingCenterCameraUpdate(buildingID);
        // Saved before the camera move so that the idle refresh following moveCamera passes it to
        // the presenter.
        buildingsSubscribersCallback = callback;
        mMap.moveCamera(newCamera);
    }

    public void showToolbar() {
        if (searchViewFragment != null && !isFinishing()) {
            searchViewFragment.showSearchFragment();
            settingsViewFragment.onSearchCleared();
        }
    }

    /**
     * Update the positioning markers
     *
     * @param loc           New positioning data
     * @param isMapDataMode data source selector
     */
    @Override
    public void showUserMarker(Location loc, boolean isMapDataMode) {
        if (mMap == null) {
            if (mThisActivity != null && FeatureFlags.isFeatureEnabled()) {
                ActivityRestarter.restartApp(mThisActivity);
            }
            return;
        }
        // The route id holds the level id stored by
        // transitionFromLevelDisplayToLevelDisplayInBuildingDisplay, so this is true when the
        // location is on the selected level.
        boolean shouldCenterOnFloor = loc.getFloorIdentifier().equals(applicationState.getRouteId());
        // The marker is drawn for outdoor fixes, in map-data mode or on the selected level.
        // Otherwise it is removed and the positioning source forgets the last location.
        if (loc.isOutdoor() || isMapDataMode || shouldCenterOnFloor) {
            usermarker.updateLocation(mMap, clusterManager, loc);
        } else {
            usermarker.removeMarkers();
            positioningPresenter.locationSource.clearLastLocation();
        }
        if (isMapDataMode) {
            float tilt = applicationState.isNavigating() && applicationState.isTrackingEnabled() ? CAMERA_TILT : CAMERA_TILT_DEFAULT;
            float angle;
            // Indoor fixes turn the camera to the fix's bearing when it has one or when the
            // preference asks for it. Other cases keep the camera's own bearing.
            if (prefs.getBoolean(getString(R.string.zaltaren_pref_always_show_location_bearing), false) || loc.hasBearing()) {
                if (loc.isIndoor()) {
                    angle = (float) loc.getBearing().degrees();
                } else {
                    angle = mMap.getCameraPosition().bearing;
                }
            } else {
                angle = mMap.getCameraPosition().bearing;
            }
            LatLng newCamera = new LatLng(loc.getCoordinate().getLatitude(), loc.getCoordinate().getLongitude());

            boolean equalBearingAndLocation = true;
            if (lastCameraLatLng == null || !lastCameraLatLng.equals(newCamera)) {
                equalBearingAndLocation = false;
            }
            // Written as "not less than", so a NaN delta still counts as a change. For example,
            // from 30° to 36° (delta 6) at the same point nothing moves, while 30° to 45° (delta
            // 15) animates.
            float delta = Math.abs(angle - lastCameraBearing);
            if (!(delta < MIN_CHANGE_IN_BEARING_TO_ANIMATE_CAMERA)) {
                equalBearingAndLocation = false;
            }
            // Stored on every call, even when the camera is not moved, so the next comparison is
            // against this call and not against the last animation.
            lastCameraLatLng = newCamera;
            lastCameraBearing = angle;
            if (!equalBearingAndLocation) {
                CameraPosition position = new CameraPosition.Builder(mMap.getCameraPosition())
                        .target(newCamera)
                        .bearing(angle)
                        .tilt(tilt)
                        .build();
                cameraManager.animateCameraWithDuration(CameraUpdateFactory.newCameraPosition(position),
                        UPDATE_LOCATION_ANIMATION_TIME);
            }

            // An indoor fix on a level other than the selected one switches the level picker to
            // that floor.
            if (loc.isIndoor() && !shouldCenterOnFloor) {
                levelPresenter.selectLevelByFloorId(loc.getFloorIdentifier());
            }
        }
    }

    @Override
    public void showUserMarkerNotInBuilding() {
        usermarker.showOutOfBuilding();
    }

    public void startLoginActivity() {
        // Acts only when the settings hold no credentials, and then restarts the app.
        if (librarySettings.getCredentials() == null) {
            ActivityRestarter.restartApp(mThisActivity);
        }
    }

    public void stopGPSLocation() {
        // For extensions
    }

    //transitions

    /**
     * Select the corresponding images of building from a levelChange
     *
     * @param newLevel new active level information
     * @param building building with the changed level
     */
    @Override
    public void transitionFromLevelDisplayToLevelDisplayInBuildingDisplay(LevelInfo newLevel, FloorNameRequest building) {
        if (mMap == null) {
            return; // no map: before onMapReady or after onDestroy, as in reloadBuilding
        }
        // The level id is stored as the route id. showUserMarker compares each fix's floor with
        // it.
        applicationState.setRouteId(String.valueOf(newLevel.levelId));
        IndoorMapController gMapBuildingDisplay = googleMapBuildingDisplayFromBuildingID(building);
        gMapBuildingDisplay.setState(building);
        gMapBuildingDisplay.reloadFloorView(mMap, clusterManager, cameraManager);
        // During calibration the floor overlay is replaced by the calibration markers after the
        // floor reload.
        if (mapViewPresenter.calibrating) {
            gMapBuildingDisplay.removeFloorOverlay();
            gMapBuildingDisplay.updateFloorMarkers(mMap);
        }
        NavigationState routeState = applicationState.getRoute();
        if (routeState != null && routeState.getCurrentPoint().getBuildingIdentifier().equals(String.valueOf(building.id))) {
            showRoute(routeState);
        }
    }

    /**
     * Updates the state of the building display after a location change
     *
     * @param building building of the location
     */
    public void transitionFromLocationDisplayToLocationDisplayInBuildingDisplay(LegacyMapStub oldLevel, Location newLevel, FloorNameRequest building, boolean isMapDataMode) {
        if (mMap == null) {
            return; // no map: before onMapReady or after onDestroy, as in reloadBuilding
        }
        IndoorMapController gMapBuildingDisplay = googleMapBuildingDisplayFromBuildingID(building);
        gMapBuildingDisplay.setState(building);
    }

    @Override
    public void updateCustomPoi(int customIdNumber) {
        IndoorMapController display = findGoogleMapBuildingDisplayFromBuildingID(customIdNumber);
        if (display != null) {
            display.addNavigationRoute(clusterManager);
        }
    }

    @Override
    public void updateLibraryListeners(ZaltarenMapsLibrary library) {
        library.updateActiveBuildingListener();
        library.updateBuildingChangeListener();
        mUserInteractionsDelegate.setLoadBuildingsListener(library.getBuildingChangeListener());
        mUserInteractionsDelegate.setUserInteractionListener(library.getUserInteractionsListener());
        mUserInteractionsDelegate.setNavigationListener(library.getOnNavigationListener());
        mUserInteractionsDelegate.setPoiSelectionListener(library.getOnPoiSelectionListener());
        mUserInteractionsDelegate.setLocationChangeListener(library.getOnLocationChangeListener());
        mUserInteractionsDelegate.setFloorChangeListener(library.getOnFloorChangeListener());
        mUserInteractionsDelegate.setRealTimeListener(library.getOnRealtimeDataChangeListener());
        mUserInteractionsDelegate.setCustomPoiChangeListener(library.getOnCustomPoiChangeListener());
        super.updateLibraryListeners(library);
    }

    @Override
    public void updateSubscribers(CompletionCallback2 callback) {
        // The countdown callback is built with both fragments, even null ones, and each non-null
        // fragment is given it to complete.
        CountdownCallback poiCallback = new CountdownCallback(callback, infoViewFragment, levelViewFragment);
        if (infoViewFragment != null) {
            infoViewFragment.update(poiCallback);
        }
        if (levelViewFragment != null) {
            levelViewFragment.update(poiCallback);
        }
    }

    private boolean onClusterClick(Cluster<MarkerClusterItem> cluster) {
        CameraPosition position = mMap.getCameraPosition();
        // Each cluster tap zooms in by 2 levels, for example from 15 to 17, around the cluster
        // position, keeping bearing and tilt, with a duration of 400.
        float newZoomLevel = position.zoom + 2f;
        CameraPosition newPosition = CameraPosition.builder()
                .zoom(newZoomLevel)
                .target(cluster.getPosition())
                .bearing(position.bearing)
                .tilt(position.tilt)
                .build();
        CameraUpdate clusterNewCamera = CameraUpdateFactory.newCameraPosition(newPosition);
        cameraManager.animateCameraWithDuration(clusterNewCamera, 400);
        return true;
    }

    private boolean onClusterItemClick(MarkerClusterItem item) {
        String mapMarker = item.getSnippet();
        return onMapMarkerClick(mapMarker);
    }

    private boolean onMapMarkerClick(String markerCode) {
        // A null snippet is treated as handled, so Google Maps does nothing further.
        if (markerCode == null) return true;

        // A snippet with three dash-separated parts is read as POI, level and building: "12-3-7"
        // gives building 7, level 3, POI 12. Any other snippet is read whole as a level id, so "4"
        // selects level 4. Non-numeric parts throw NumberFormatException.
        String[] marker = markerCode.split("-");

        if (marker.length == 3) {
            int idPoiPosition = Integer.parseInt(marker[0]);
            int idLevel = Integer.parseInt(marker[1]);
            int idBuilding = Integer.parseInt(marker[2]);
            mapViewPresenter.onViewportChanged(idBuilding, idLevel, idPoiPosition);
        } else {
            int idLevel = Integer.parseInt(markerCode);
            mapViewPresenter.onFloorChanged(idLevel);
        }
        return true;
    }

    private Bundle getMapProperties() {
        // Returns null without a map. The keys come from string resources, so the reader of the
        // bundle must use the same ones.
        if (mMap == null) return null;
        Bundle bundle = new Bundle();
        bundle.putFloat(getString(R.string.zaltaren_zoom), mMap.getCameraPosition().zoom);
        bundle.putParcelable(getString(R.string.zaltaren_center), mMap.getCameraPosition().target);
        return bundle;
    }

    /**
     * Lets setLibraryPrivateExtensions defer its setup until onViewCreated has created the default
     * modules.
     */
    public interface ActivityCreatedCallback {
        void onActivityCreated();
    }
}
