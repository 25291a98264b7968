package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Poi;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a building's outdoor POIs to the entries its snapshot keeps.
 */
public class OutdoorPoiMapper {

    public List<OutdoorPoi> toOutdoorPois(List<Poi> pois) {
        List<OutdoorPoi> result = new ArrayList<>(pois.size());
        for (Poi poi : pois) {
            result.add(new OutdoorPoi(poi));
        }
        return result;
    }
}
