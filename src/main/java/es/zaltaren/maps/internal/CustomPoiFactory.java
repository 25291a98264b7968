/*
 * Creates a custom point on the active building. The geo position is turned into the building's
 * cartesian coordinates, the point becomes the building's positionCalibrator selection, and the
 * building is saved through the data source before the callback gets the point. A null geoPoint,
 * data source or active building ends in onError with nothing saved.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.location.CartesianCoordinate;

public class CustomPoiFactory {

    public AsyncLoader<MapState> dataSource;

    public CustomPoiFactory(AsyncLoader<MapState> dataSource) {

        this.dataSource = dataSource;
    }

    public void createCustomPoi(final int id, final int floorId, final GeoPoint geoPoint,
                                final CustomPoiCallback callback) {
        if (geoPoint == null) {
            callback.onError();
            return;
        }
        if (dataSource == null) {
            callback.onError();
            return;
        }

        MapState activeBuilding = dataSource.getActiveBuilding();
        if (activeBuilding == null) {
            callback.onError();
            return;
        }

        MapPoint mapPoint = new MapPoint(id, floorId, geoPoint);
        CartesianCoordinate cartesianCoordinate
                = activeBuilding.toCartesianCoordinate(geoPoint.latitude, geoPoint.longitude);
        // Offsets are stored as float, narrowing the double coordinates.
        mapPoint.setOffsetX((float) cartesianCoordinate.getX());
        mapPoint.setOffsetY((float) cartesianCoordinate.getY());
        activeBuilding.positionCalibrator.setSelection(mapPoint);

        dataSource.save(activeBuilding);
        callback.onCustomPoiCreated(mapPoint);
    }

    public interface CustomPoiCallback {
        void onCustomPoiCreated(MapPoint mapPoint);

        void onError();
    }
}
