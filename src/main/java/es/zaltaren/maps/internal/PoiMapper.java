/*
 * Wraps SDK Poi objects into PoiSelection models, either singly or as a list.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Poi;

import java.util.ArrayList;
import java.util.List;

public class PoiMapper {

    public PoiSelection toPoiModel(Poi poi) {
        PoiSelection poiModel = new PoiSelection();
        // Stores the Poi reference itself; nothing is copied.
        poiModel.selectedPoi = poi;
        return poiModel;
    }

    public List<PoiSelection> toPoiModels(List<Poi> pois) {
        // Keeps input order, producing one model for each Poi.
        List<PoiSelection> poisList = new ArrayList<>(pois.size());
        for (Poi poi : pois) {
            poisList.add(toPoiModel(poi));
        }
        return poisList;
    }

}
