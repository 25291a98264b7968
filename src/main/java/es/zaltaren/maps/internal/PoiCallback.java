/*
 * Callback told when points of interest are cleared or when a list of them is loaded.
 */
package es.zaltaren.maps.internal;

import java.util.List;

public interface PoiCallback {
    void onCleared();

    void onPoisLoaded(List<UserLocation> poiList);
}
