/*
 * Polls the dashboard's realtime endpoint for one building through the RequestQueue at the
 * request's poll time, parses each answer with RealtimePayload and converts it into the listener's
 * user locations; removing the updates cancels the queue.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.communication.HttpRequest
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.realtime.RealTimeListener
import es.zaltaren.sdk.realtime.RealTimeManager
import es.zaltaren.sdk.realtime.RealTimeRequest
import es.zaltaren.sdk.utils.Handler
import java.io.InputStream
import org.json.JSONException
import org.json.JSONObject

/**
 * The SDK's realtime: every poll time, the users located in the request's building are asked of
 * the dashboard and handed to the listener as locations, on the main thread.
 */
class RealtimeBridge(@JvmField val queue: RequestQueue) : RealTimeManager {

    override fun requestRealTimeUpdates(request: RealTimeRequest, listener: RealTimeListener) {
        val building = request.building
        val handler = object : Handler<InputStream> {
            override fun onSuccess(stream: InputStream) {
                // A JSONException thrown while reading or converting the body reaches the listener
                // as a JSON error, and that poll delivers no locations.
                val data = try {
                    toRealTimeData(building, RealtimePayload.parse(JSONObject(stream.bufferedReader().readText())))
                } catch (e: JSONException) {
                    listener.onError(ErrorMapper.jsonError(e))
                    return
                }
                listener.onUserLocations(data)
            }

            override fun onFailure(error: Error) {
                listener.onError(error)
            }
        }
        // The queue gets a factory rather than a single request, so it can build a new request for
        // each poll, and every one of those requests shares this handler.
        queue.repeat({
            HttpRequest.Builder().url("api/v1/realtime/building/${building.identifier}").callback(handler).build()
        }, request.pollTimeMs.toLong())
    }

    override fun removeRealTimeUpdates() {
        queue.cancel()
    }
}
