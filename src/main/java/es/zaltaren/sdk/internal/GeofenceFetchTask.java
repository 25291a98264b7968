/*
 * Fetches a building's geofences on whatever thread runs it. It builds a cached request for the
 * geofence search endpoint and runs it through the data repository's request runner. The returned
 * server geofences are converted for this building before they reach the callback.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.utils.Handler;

import java.util.List;

public class GeofenceFetchTask implements Runnable {

    public final CommunicationManagerImpl provider;
    public final Building building;
    public final RequestConfig sessionProvider;
    public final Handler callback;

    public GeofenceFetchTask(CommunicationManagerImpl provider, Building building, RequestConfig sessionProvider, Handler callback) {
        this.provider = provider;
        this.building = building;
        this.sessionProvider = sessionProvider;
        this.callback = callback;
    }

    @Override
    public void run() {
        DataRepository dataManager = provider.dataManager;
        String identifier = building.getIdentifier();
        NetworkRequestOptions options = sessionProvider.toRequestOptions();
        // Only success is overridden here, so the raw server list is converted against this
        // building before the caller's callback sees it.
        ConvertingHandler handler = new ConvertingHandler(callback) {
            @Override
            public void onSuccess(Object obj) {
                List serverGeofences = (List) obj;
                List geofences = CommunicationManagerImpl.convertGeofences(provider, building, serverGeofences);
                callback.onSuccess(geofences);
            }
        };
        // The cache key joins the building identifier with geofences.json, so each building gets
        // its own cached geofence file; the identifier is also the only request parameter.
        String cacheKey = ZaltarenSdkUtils.joinPath(identifier, "geofences.json");
        String[] params = {identifier};
        RestClient restClient = dataManager.apiClient;
        ApiEndpoints.Endpoint endpoint = ApiEndpoints.geofencesSearch;
        CacheStorage cacheManager = dataManager.cacheStorage;
        cacheManager.initialize();
        DiskCache cache = cacheManager.cacheStore;
        GeofencesParser parser = new GeofencesParser();
        GeofencesConverter converter = new GeofencesConverter();
        CachedRequest request = new CachedRequest<>(restClient, endpoint, cacheKey, cache, parser, converter, "fetchInternalGeofences");
        dataManager.requestRunner.execute(options, new RepositoryCallback(dataManager, handler), request, params, dataManager.context);
    }

}
