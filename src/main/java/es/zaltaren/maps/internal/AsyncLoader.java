package es.zaltaren.maps.internal;

import java.util.List;

/**
 * Source of buildings that answers asynchronously; {@link BuildingsManager} is the one the library
 * uses.
 */
public interface AsyncLoader<T> {

    void setLoading(boolean isLoading);

    T getActiveBuilding();

    T findBuildingById(int buildingId);

    T getDefaultBuilding();

    void clear();

    void loadBuildingById(int buildingId, BuildingLoadCallback<T> callback);

    void loadAllBuildings(BuildingLoadCallback<List<T>> callback);

    void loadBuildingData(T building, BuildingLoadCallback<T> callback);

    void saveAllBuildings(List<T> buildings);

    void save(T building);

    /**
     * Result of a load: exactly one of the two methods is called.
     */
    interface BuildingLoadCallback<R> {
        void onSuccess(R result);

        void onError();
    }
}
