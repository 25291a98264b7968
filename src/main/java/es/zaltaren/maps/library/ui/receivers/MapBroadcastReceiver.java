/*
 * Receives a broadcast that carries a building id and loads that building asynchronously through
 * the buildings manager. On success, it tells the map state's preparer that it is visible and then
 * hands the state back to the same loader's save.
 */
package es.zaltaren.maps.library.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import es.zaltaren.maps.internal.AsyncLoader;
import es.zaltaren.maps.internal.BuildingsManager;
import es.zaltaren.maps.internal.MapState;

public class MapBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = MapBroadcastReceiver.class.getSimpleName();

    public static String getTag() {
        return TAG;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "buildingID" extra gives 0, which the check below treats as no building, so
        // nothing is loaded.
        final int buildingId = intent.getIntExtra("buildingID", 0);
        if (buildingId != 0) {
            final AsyncLoader loader = BuildingsManager.getInstance();
            loader.loadBuildingById(buildingId, new AsyncLoader.BuildingLoadCallback<MapState>() {
                @Override
                public void onSuccess(MapState mapState) {
                    mapState.getPreparer().onVisibilityChanged(true);
                    loader.save(mapState);
                }

                @Override
                public void onError() {
                    MapBroadcastReceiver.getTag();
                    new StringBuilder().append("Error getting building for id ").append(buildingId);
                }
            });
        }
    }
}
