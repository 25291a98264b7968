/*
 * Loads the repository's active MapState, resets its preparer and saves it back before handing it
 * to the callback. Both callbacks run synchronously on the calling thread.
 */
package es.zaltaren.maps.internal;

public class CurrentLevelLoader {
    private AsyncLoader<MapState> repository;

    public interface LoadCallback {
        void onLoaded(MapState level);
        void onError();
    }

    public CurrentLevelLoader(AsyncLoader<MapState> repository) {
        this.repository = repository;
    }

    public void loadCurrentLevel(LoadCallback callback) {
        MapState current = repository.getActiveBuilding();
        // With no active building, only onError is called and nothing is saved.
        if (current == null) {
            callback.onError();
            return;
        }
        current.resetPreparer();
        repository.save(current);
        callback.onLoaded(current);
    }
}
