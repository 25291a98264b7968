package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.utils.Handler;

import java.util.List;

/**
 * Fetches a building's geofences through a cached request. It converts their polygon points
 * against that building before passing them to callback.
 */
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
        ModelPreloadOptions options = sessionProvider.getPreloadOptions();
        ConvertingHandler handler = new ConvertingHandler(callback) {
            @Override
            public void onSuccess(Object obj) {
                // The server result is a raw list; only the converted list reaches the caller.
                List serverGeofences = (List) obj;
                List geofences = CommunicationManagerImpl.convertPolygonPoints(provider, building, serverGeofences);
                callback.onSuccess(geofences);
            }
        };
        // The key pairs the building id with "geofences.json", so each building gets its own cache
        // entry.
        String cacheKey = ZaltarenSdkUtils.buildCacheKey(identifier, "geofences.json");
        String[] params = {identifier};
        RestClient restClient = dataManager.restClient;
        ApiEndpoints.Endpoint endpoint = ApiEndpoints.GEOFENCES;
        CacheManager cacheManager = (CacheManager) dataManager.cacheManager;
        // Must run before reading cacheManager.cache so that the field is set.
        cacheManager.ensureInitialized();
        DiskCache cache = cacheManager.cache;
        GeofencesParser parser = new GeofencesParser();
        GeofencesConverter converter = new GeofencesConverter();
        CachedRequest request = new CachedRequest<>(restClient, endpoint, cacheKey, cache, parser, converter, "fetchInternalGeofences");
        dataManager.requestExecutor.execute(options, new RepositoryCallback(dataManager, handler), request, params, dataManager.executor);
    }

}
