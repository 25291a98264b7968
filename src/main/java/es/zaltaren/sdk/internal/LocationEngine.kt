package es.zaltaren.sdk.internal

/**
 * The positioning engine: its config, where its results go and the core that computes them (the
 * native library's, or the stand-in router when the library cannot be had).
 */
class LocationEngine {
    @JvmField
    var config: EngineConfig? = null

    @JvmField
    var sink: DataSink? = null

    @JvmField
    val client: EngineClient = GraphRouter()
}

/**
 * Receives what the positioning engine computes.
 */
interface DataSink

/**
 * An engine that also finds routes: the one [LocationProvider2] holds.
 */
interface RouteEngine {
    /**
     * Hears of the engine's state.
     */
    interface Listener
}
