package es.zaltaren.maps.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import es.zaltaren.maps.library.R;

import java.util.List;

/**
 * Handler for routing requests coming from Android intents.
 */
public class RouteRequestHandler {

  public static final String TAG = "na";
  public final Context context;
  public final MapViewPresenter mapDataSource;
  public final LevelPickerPresenter routeStore;
  public final MapPresenter navigationRouter;
  public final RouteNavigator navigationRef;
  public final IntentPoiParser intentParser;

  /**
   * A POI resolved from an intent, held until the map shows its building. shouldRecalculate
   * carries the intent's start-route flag.
   */
  public class PendingRoute {

        public final PoiSelection route;
        public final boolean shouldRecalculate;

        public PendingRoute(PoiSelection poi, boolean shouldNavigate) {
            this.route = poi;
            this.shouldRecalculate = shouldNavigate;
        }

    }

  public final BuildingsManager buildingHolder;

  public PendingRoute pendingRoute;

  /**
   * Builds a new routing request handler.
   *
   * @param context the context used to show toasts
   * @param mapDataSource the presenter used to select buildings
   * @param routeStore the presenter notified of the selected POI
   * @param navigationRouter the presenter used to clear the selected building
   * @param navigationRef the navigator used to start and cancel routes
   * @param intentParser the parser that resolves intents into POI requests
   */
  public RouteRequestHandler(Context context,
      MapViewPresenter mapDataSource,
      LevelPickerPresenter routeStore,
      MapPresenter navigationRouter,
      RouteNavigator navigationRef,
      IntentPoiParser intentParser) {
    this.context = context;
    this.mapDataSource = mapDataSource;
    this.routeStore = routeStore;
    this.navigationRouter = navigationRouter;
    this.navigationRef = navigationRef;
    this.intentParser = intentParser;

    buildingHolder = BuildingsManager.getInstance();
  }

  public void showToast(int miss) {
    Toast.makeText(context, miss, Toast.LENGTH_LONG).show();
  }

  /**
   * Intents that cannot be parsed are ignored. Without permissions, only a toast is shown.
   */
  public void parseIntent(Intent intent, boolean hasPermissions) {

    IntentPoiParser.PoiData poiData = intentParser.parseIntent(intent);
    if (null == poiData) {
      return;
    }

    if (hasPermissions) {
      handleRouteIntent(poiData);

    } else {
      showToast(R.string.zaltaren_toast_message_log_in_and_try_again);
    }
  }

  public void openBuilding(IntentPoiParser.PoiData poiData) {

    buildingHolder.loadAllBuildings(new AsyncLoader.BuildingLoadCallback<List<MapState>>() {
          @Override
          public void onSuccess(List<MapState> models) {

              // The building id goes through Integer.parseInt, so a non-numeric id throws inside
              // this callback. Load errors show a toast.
              MapState building =buildingHolder.findBuildingById(Integer.parseInt(poiData.getBuildingId()));
            if (building == null) {
              showToast(R.string.zaltaren_toast_mesage_building_not_found);
              return;
            }

            openPoi(building, poiData);
          }

          @Override
          public void onError() {
            showToast(R.string.zaltaren_toast_mesage_building_not_found);
          }
        });
  }

  public void openPoi(MapState building, IntentPoiParser.PoiData poiData) {
    buildingHolder.loadBuildingData(building, new AsyncLoader.BuildingLoadCallback<MapState>() {
          @Override
          public synchronized void onSuccess(MapState model) {

            PoiSelection route = building.positionCalibrator.findPoiByIdentifier(poiData.getPoiId());
            if (route == null) {
              showToast(R.string.zaltaren_toast_message_poi_not_found);
              return;
            }
            Toast.makeText(context,
                R.string.zaltaren_toast_message_loading_poi, Toast.LENGTH_SHORT).show();

            {
              // Posted to the main looper with a 500 ms delay, so pendingRoute is always set on
              // the main thread.
              new Handler(Looper.getMainLooper()).postDelayed(() -> scheduleRoute(building, route, poiData), 500L);
            }

          }

          @Override
          public void onError() {
            showToast(R.string.zaltaren_toast_message_poi_not_found);
          }
        });
  }

    /**
     * In the same building (compared by identifier), the route is dispatched at once. Otherwise
     * the building is selected and the route waits for the next dispatchPendingRoute, e.g. from
     * onResume.
     */
    public void scheduleRoute(MapState building, PoiSelection route, IntentPoiParser.PoiData poiData) {
        boolean shouldRecalculate = poiData.isStartRoute();

        pendingRoute = new PendingRoute(route, shouldRecalculate);

        MapState selectedBuilding = buildingHolder.getActiveBuilding();
        boolean sameBuilding =
                selectedBuilding != null && selectedBuilding.building.getIdentifier()
                        .equals(building.building.getIdentifier());
        if (sameBuilding) {
            dispatchPendingRoute();
        } else {
            mapDataSource.selectBuildingState(building, null);
        }
    }

  public void stopRouteIfActive() {
    if (navigationRef.isNavigating()) {
      navigationRef.cancelNavigation();
    }
  }

  /**
   * Handles a navigation intent when the activity is available.
   *
   * @param intent the intent to parse
   * @param hasPermissions whether the user may open the requested route
   */
  public void handleIntent(Intent intent, boolean hasPermissions) {
    // Intents without data are ignored. The data is cleared afterwards, so a later call with the
    // same Intent object returns early.
    if (intent == null || intent.getData() == null) {
      return;
    }
    parseIntent(intent, hasPermissions);
    intent.setData(null);
  }

  public void handleRouteIntent(IntentPoiParser.PoiData poiData) {
    // Any active route is cancelled and the building is cleared before the new building loads.
    stopRouteIfActive();
    clearSelectedBuilding();
    openBuilding(poiData);
  }

  public void clearSelectedBuilding() {
    MapState building = buildingHolder.getActiveBuilding();
    if (null != building) {
      navigationRouter.loadPoi(building.buildingId);
    }
  }

  /**
   * Applies a pending route once the map view is ready.
   */
  public synchronized void onResume() {
    dispatchPendingRoute();
  }

  /**
   * A pending route is consumed exactly once. It is cleared even when navigation start is only
   * posted, 500 ms later on the main looper.
   */
  public synchronized void dispatchPendingRoute() {
    if (pendingRoute == null) {
      return;
    }

    routeStore.onSearchResultSelected(pendingRoute.route);
    if (pendingRoute.shouldRecalculate) {
      {
        new Handler(Looper.getMainLooper()).postDelayed(navigationRef::onFirst, 500L
        );
      }
    }
    pendingRoute = null;
  }

  public static String getTag() {
    return TAG;
  }
}
