/*
 * Picks one building by identifier from a fetched building list and starts a full fetch of it with
 * the given preload options. The result goes through a RepositoryCallback into a
 * DirectionsCallback that holds this handler and the chosen building. An error from the list fetch
 * is turned into a building error and reported through the owner to the caller's callback, but
 * only when retryOnFailure is set.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.utils.Handler;

import java.util.List;

public class DirectionsHandler implements Handler {
    public final DirectionsEngine owner;
    public final Handler callback;
    public final String buildingId;
    public final ModelPreloadOptions requestParams;
    public final DirectionsRequest request;
    public final boolean retryOnFailure;

    public DirectionsHandler(DirectionsEngine owner, String buildingId, ModelPreloadOptions requestParams, boolean retryOnFailure, DirectionsRequest request, Handler callback) {
        this.owner = owner;
        this.buildingId = buildingId;
        this.requestParams = requestParams;
        this.retryOnFailure = retryOnFailure;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        List<InternalBuilding> result1 = (List<InternalBuilding>) result;
        InternalBuilding selected = null;
        // This is a linear search in which the first building whose identifier equals buildingId
        // wins; if none matches, no fetch starts and no callback is called.
        for (InternalBuilding b : result1) {
            if (b.getIdentifier().equals(buildingId)) {
                selected = b;
                break;
            }
        }

        if (null != selected) {
            owner.dataRepository.fetchBuilding(selected.getIdentifier(), requestParams, new RepositoryCallback(owner.dataRepository, new DirectionsCallback(DirectionsHandler.this, selected)));
        }
    }

    @Override
    public void onFailure(es.zaltaren.sdk.error.Error error) {
        if (retryOnFailure) {
            owner.reportError(callback, BuildingErrorFactory.buildingError(error));
        }
    }
}
