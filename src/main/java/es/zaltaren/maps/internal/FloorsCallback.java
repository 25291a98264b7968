/*
 * Callback that receives a list of MapSnapshot floors or an error.
 */
package es.zaltaren.maps.internal;

import java.util.List;

public interface FloorsCallback {

    void onFloorsLoaded(List<MapSnapshot> floorList);

    void onError();

}
