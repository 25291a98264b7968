/*
 * Sets up the map library on an activity and keeps what it needs. initializeContext must run
 * first. It installs MultiDex, stores the preferences, initializes the SDK and configures it, sets
 * the dashboard URL and credentials, starts the credential check, and wires the location,
 * navigation and building singletons. The building listeners from LibraryListeners are then
 * registered through one lazily created BuildingsDelegate. The update methods can be called again
 * after listeners change.
 */
package es.zaltaren.wayfinding;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import es.zaltaren.commonutils.wifidisablemonitor.WifiDisablerMonitor;
import es.zaltaren.maps.internal.ActiveBuildingHolder;
import es.zaltaren.maps.internal.Analytics;
import es.zaltaren.maps.internal.BuildingsManager;
import es.zaltaren.maps.internal.CommunicationHolder;
import es.zaltaren.maps.internal.CredentialsReader;
import es.zaltaren.maps.internal.FakeLocationManager;
import es.zaltaren.maps.internal.LocationTracker;
import es.zaltaren.maps.internal.MapSettings;
import es.zaltaren.maps.internal.MapState;
import es.zaltaren.maps.internal.NavigationController;
import es.zaltaren.maps.internal.NavigationTracker;
import es.zaltaren.maps.internal.PoiInfo;
import es.zaltaren.maps.internal.PreferenceStore;
import es.zaltaren.maps.internal.PreferencesHolder;
import es.zaltaren.maps.internal.ToastHelper;
import es.zaltaren.maps.library.domain.scansinfo.ScansRepository;
import es.zaltaren.sdk.ZaltarenSdk;

import java.util.concurrent.TimeUnit;

public abstract class LibraryContext extends LibraryListeners {
    /**
     * Created on the first getBuildingsDelegate call and reused after that, so
     * ActiveBuildingHolder and BuildingsManager are given the same object.
     */
    private BuildingsDelegate buildingsDelegate;
    /**
     * When this is set, getFragmentManager returns this fragment's child manager instead of the
     * activity's.
     */
    public Fragment parentFragment = null;
    public FragmentActivity context;
    public LibrarySettings settings;

    public LibraryContext(FragmentActivity context, LibrarySettings settings) {
        super();
        this.context = context;
        this.settings = settings;
    }

    private void setDashboardURL() {
        // While the location manager is running, the URL already configured in the SDK is left
        // unchanged.
        if (ZaltarenSdk.locationManager().isRunning()) {
            return;
        }
        String dashboardURL = settings.getDashboardUrl();
        String editedDashboardURL = PreferenceStore.create(context).getDashboardServerUrl();

        // A URL edited in the preferences overrides the one from settings; an empty stored value
        // keeps the settings URL.
        if (!editedDashboardURL.isEmpty()) {
            dashboardURL = editedDashboardURL;
        }

        ZaltarenSdk.configuration().setDashboardURL(dashboardURL);
    }

    private PoiInfo setSdkConfigurationCredentials(LibrarySettings settings, Context context) {
        CredentialsReader credentialsReader = new CredentialsReader();
        // The info is returned even when it is null or invalid, so checkCredentials can choose a
        // strategy for that case too; no credentials are set in the SDK then.
        PoiInfo poiInfo = credentialsReader.read(settings, context);
        // The SDK calls the dashboard with them: an API key, or else a user's password.
        if (poiInfo != null && poiInfo.isValid() && poiInfo.isVisible()) {
            ZaltarenSdk.configuration().setApiKey(poiInfo.getName(), poiInfo.getLabel());
        } else if (poiInfo != null && poiInfo.isValid()) {
            ZaltarenSdk.configuration().setUserPass(poiInfo.getName(), poiInfo.getLabel());
        }
        return poiInfo;
    }

    public MapState getActiveBuilding() {
        return BuildingsManager.getInstance().getSelectedBuilding();
    }

    /**
     * @return the delegate that notifies the buildings events.
     */
    public final BuildingsDelegate getBuildingsDelegate() {
        BuildingsDelegate delegate = buildingsDelegate;
        if (delegate == null) {
            buildingsDelegate = delegate = new BuildingsDelegate();
        }
        return buildingsDelegate;
    }

    public FragmentManager getFragmentManager() {
        if (parentFragment != null) {
            return parentFragment.getChildFragmentManager();
        }
        return context.getSupportFragmentManager();
    }

    public LibrarySettings getLibrarySettings() {
        return settings;
    }

    public final void initializeContext(CredentialsStrategy.Callback callback) {
        // Runs before the other calls so that classes in secondary dex files can be loaded by the
        // steps below.
        MultiDex.install(context);

        final PreferenceStore preferenceStore = PreferenceStore.create(context);
        PreferencesHolder.getInstance().setPreferences(preferenceStore);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // The SDK must be initialized before configuration(), communicationManager() and the other
        // manager getters used below.
        ZaltarenSdk.init(context);

        preferenceStore.setUseRemoteConfig(settings.isUseRemoteConfig());
        ZaltarenSdk.configuration().setUseRemoteConfig(settings.isUseRemoteConfig());
        // The cache age is fixed at 5 minutes and does not come from settings.
        ZaltarenSdk.configuration().setCacheMaxAge(5, TimeUnit.MINUTES);
        ZaltarenSdk.configuration().useExternalLocations(settings.isUseExternalLocations());
        CommunicationHolder.getInstance().init(ZaltarenSdk.communicationManager(), preferenceStore);

        // The URL and credentials are set before the check, so the chosen strategy sees the
        // configured SDK.
        setDashboardURL();
        PoiInfo poiInfo = setSdkConfigurationCredentials(settings, context);
        CredentialsStrategy.checkCredentials(poiInfo, context, settings, callback);

        final ToastHelper helper = new ToastHelper(context);
        ((FakeLocationManager) FakeLocationManager.getInstance()).
                setLogger(helper);

        LocationTracker.getInstance().initialize(ZaltarenSdk.locationManager(),
                WifiDisablerMonitor.create(context), preferenceStore);
        NavigationController.getInstance().setDirectionsManager(ZaltarenSdk.directionsManager());
        NavigationController.getInstance().setNavigationManager(ZaltarenSdk.navigationManager());
        NavigationController.getInstance().setNavigationHost(NavigationTracker.getInstance());
        NavigationController.getInstance().setSettings(preferenceStore);
        BuildingsManager.getInstance().setSettings(preferenceStore);
        BuildingsManager.getInstance().initRemote(ZaltarenSdk.communicationManager());
        ScansRepository.init(LocalBroadcastManager.getInstance(context.getApplicationContext()));
        MapSettings.init(context.getApplicationContext());

        // The listeners are registered last, after BuildingsManager already has its settings and
        // remote source.
        updateBuildingChangeListener();
        updateActiveBuildingListener();

    }

    public final void setZaltarenAnalyticsModule(Analytics analytics) {
        if (analytics != null) {
            // A null module leaves analytics uninitialized.
            Analytics.init(context.getApplication(), false, analytics);
        }
    }

    /**
     * With no listener set, nothing changes and any earlier registration of the delegate stays in
     * place.
     */
    public final void updateActiveBuildingListener() {
        OnActiveBuildingListener activeBuildingListener = getOnActiveBuildingListener();
        if (activeBuildingListener != null) {
            BuildingsDelegate buildingsDelegate = getBuildingsDelegate();
            buildingsDelegate.setActiveBuildingListener(activeBuildingListener);
            ActiveBuildingHolder.getInstance().addListener(buildingsDelegate);
        }

    }

    public final void updateBuildingChangeListener() {
        OnLoadBuildingsListener buildingChangeListener = getBuildingChangeListener();
        if (buildingChangeListener != null) {
            BuildingsDelegate buildingsDelegate = getBuildingsDelegate();
            // setBuildingsListener offers the delegate's stored list to the new listener before
            // the delegate is added to BuildingsManager.
            buildingsDelegate.setBuildingsListener(buildingChangeListener);
            BuildingsManager.getInstance().addListener(buildingsDelegate);
        }
    }
}
