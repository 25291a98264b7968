package es.zaltaren.sdk.internal

import es.zaltaren.sdk.v1.messages.Messages
import es.zaltaren.sdk.v1.messages.Responses
import es.zaltaren.sdk.v1.provider.inphone.NativeCore

/**
 * The positioning engine: its config, where its results go and the core that computes them (the
 * native library's, or its stand-in when the library cannot be loaded), which answers through
 * [session].
 */
class LocationEngine {
    @JvmField
    var config: EngineConfig? = null

    @JvmField
    var sink: DataSink? = null

    @JvmField
    val session = ProviderSession()

    @JvmField
    val client: EngineClient = try {
        NativeCore(session)
    } catch (e: LinkageError) {
        NativeCoreStandIn(session)
    }
}

/**
 * Receives what the positioning engine computes.
 */
interface DataSink

/**
 * Hears of the messages a location provider sends to the engine.
 */
interface ServerListener : DataSink {
    fun onMessage(message: Messages.ZaltarenMessage)
}

/**
 * The [ServerListener] of the SDK's own provider ([SensorProcessor]).
 */
interface Sink : ServerListener

/**
 * Where the engine's core sends its answers: the response listener of the session that runs.
 */
class ProviderSession {
    @JvmField
    @Volatile
    var responseListener: ResponseListener = ResponseListener { }

    fun interface ResponseListener {
        fun dispatchResponse(response: Responses.Response)
    }
}

/**
 * An engine that also finds routes: the one [LocationEngineHolder] holds.
 */
interface RouteEngine {
    /**
     * Hears of the engine's state.
     */
    interface Listener

    /**
     * Hears of the engine's first position once a model is loaded.
     */
    fun interface Callback {
        fun onInitialPosition(position: Messages.Position?)
    }
}
