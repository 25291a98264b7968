/*
 * Callback that delivers the loaded MapSnapshot floor list, or otherwise an error.
 */
package es.zaltaren.maps.internal;

import java.util.List;

public interface FloorsResultCallback {

    void onFloorsLoaded(List<MapSnapshot> loadedFloorsList);

    void onError();
}
