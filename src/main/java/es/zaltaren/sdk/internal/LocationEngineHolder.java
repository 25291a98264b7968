/*
 * Process-wide holder around a single LocationEngine, created on the first getInstance call, with
 * flags for started, paused and loading state.
 */
package es.zaltaren.sdk.internal;

public class LocationEngineHolder implements RouteEngine {

    public String tag = LocationEngineHolder.class.getSimpleName();

    public static LocationEngineHolder instance;
    public LocationEngine engine;
    public RouteEngine.Listener listener;
    public boolean started = false;
    public boolean paused = false;
    /**
     * Hears of the engine's first position after a model load; loading while a load runs.
     */
    public volatile RouteEngine.Callback callback;
    public boolean loading = false;

    /**
     * Writes straight through to the wrapped engine's sink field.
     */
    public void setSink(DataSink sink) {
        engine.sink = sink;
    }

    public static LocationEngineHolder getInstance(EngineConfig config) {
        if (instance == null) {
            instance = new LocationEngineHolder(new LocationEngine());
        }
        // A non-null config replaces the engine's config on every call, even when the instance
        // already exists; passing null keeps the current one.
        if (config != null) {
            instance.engine.config = config;
        }
        return instance;
    }

    public LocationEngineHolder(LocationEngine engine) {
        this.engine = engine;
    }
}
