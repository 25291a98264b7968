/*
 * Picks the ready building nearest to the current position and makes it the active building, but
 * only above zoom 14. loadNearest loads all buildings asynchronously and updates each one with the
 * stored points and zoom. It then measures great-circle distances to each ready building's origin,
 * sets or clears ActiveBuildingHolder, and saves the buildings back to the loader before calling
 * onFound. Zoom, position and points come from the setters and are read when the load completes.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NearestPoiFinder {
    private final ActiveBuildingHolder activeBuildingHolder = ActiveBuildingHolder.getInstance();
    float zoom;
    GeoPoint currentPosition;
    AsyncLoader<MapState> poiLoader;
    private List<GeoPoint> points;

    public NearestPoiFinder(AsyncLoader<MapState> poiLoader) {
        this.poiLoader = poiLoader;
    }

    private double haversineMeters(double lat1, double lon1, double lat2, double lon2) {
        // Mean Earth radius in metres, so the haversine result is a surface distance in metres.
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return r * c;
    }

    private double distanceMeters(GeoPoint p1, GeoPoint p2) {
        return haversineMeters(p1.latitude,p1.longitude,p2.latitude,p2.longitude);
    }
    public void setZoom(float zoom){
        this.zoom=zoom;
    }
    public void setCurrentPosition(GeoPoint position){
        currentPosition=position;
    }
    public void setPoints(List<GeoPoint> points){
        this.points=points;
    }

    /**
     * Returns an index into the full list, not the ready subset, or -1 when no building is ready.
     * Example: A not ready, B at 120 m and C at 80 m give ready indexes [1, 2] and distances [120,
     * 80]; the minimum, 80, sits at position 1, which maps to index 2, so C is chosen. Equal
     * distances resolve to the earliest ready building because indexOf returns the first match.
     */
    private int findNearestIndex(List<MapState> buildings, GeoPoint currentLocation) {
        List<Integer> readyIndexes = new ArrayList<>();
        List<MapState> readyBuildings = new ArrayList<>();
        for (int i = 0; i < buildings.size(); i++) {
            MapState building = buildings.get(i);
            if (!building.isReady()) continue;
            readyIndexes.add(i);
            readyBuildings.add(building);
        }
        final List<Double> distances = computeDistances(readyBuildings, currentLocation);
        final List<Double> sortedDistances = new ArrayList<>(distances);
        Collections.sort(sortedDistances);
        int idx = -1;
        if (sortedDistances.size()>0){
            idx = distances.indexOf(sortedDistances.get(0));
            idx = readyIndexes.get(idx);
        }
        return idx;
    }

    private List<Double> computeDistances(List<MapState> buildings, GeoPoint currentLocation1) {
        List<Double> distances = new ArrayList<>();
        for (MapState building : buildings) {
            double dist = distanceMeters(building.origin, currentLocation1);
            distances.add(dist);
        }
        return distances;
    }

    public interface NearestPoiCallback {
        void onFound();
        void onError();
    }

    public void loadNearest(NearestPoiCallback callback) {
        poiLoader.loadAllBuildings(new AsyncLoader.BuildingLoadCallback<List<MapState>>() {
            @Override
            public void onSuccess(List<MapState> result) {
                for (MapState mapState : result) {
                    mapState.updateFloorState(points);
                    mapState.updateZoomLevel(zoom);
                }
                // currentPosition must be set before the load completes whenever some building is
                // ready, since every distance reads its coordinates.
                int index = findNearestIndex(result, currentPosition);
                // At zoom 14 or below, or with no ready building, any active building is cleared.
                if (index != -1 && zoom > 14) {
                    MapState building = result.get(index);
                    activeBuildingHolder.setActiveBuilding(building.building.getIdentifier());
                } else {
                    activeBuildingHolder.clearActiveBuilding();
                }
                poiLoader.saveAllBuildings(result);
                callback.onFound();
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }
}
