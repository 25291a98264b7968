/*
 * Resolves the scans URL for the floor's identifier, enqueues the request on the API client and
 * parses the string body as calibration JSON. On success the scans are set on the floor through
 * CommunicationManagerImpl before the handler receives them, so the handler sees the floor already
 * updated. The endpoint defaults to wifiScans and can be replaced by passing another one.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.utils.Handler
import org.json.JSONException
import org.json.JSONObject

/**
 * A worker-thread task that fetches a floor's Wi-Fi calibration scans and places them on the
 * floor.
 */
open class WifiScansTask(
    val manager: CommunicationManagerImpl,
    val floor: Floor,
    val handler: Handler<*>,
    val building: Building,
    private val endpoint: ApiEndpoints.Endpoint = ApiEndpoints.wifiScans
) : Runnable {
    override fun run() {
        val client = manager.dataManager.apiClient
        client.enqueue(client.request(endpoint.resolveUrl(floor.identifier)).build(), StringBodyCallback(object : RequestExecutor.Callback {
            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(body: Any) {
                // A body that is not valid JSON ends in a JSON error on the handler, and the
                // return keeps setScanPoints and onSuccess from running.
                val scans = try {
                    CalibrationJsonParser().parse(JSONObject(body as String)) as CalibrationScans
                } catch (e: JSONException) {
                    handler.onFailure(ErrorMapper.jsonError(e))
                    return
                }
                CommunicationManagerImpl.setScanPoints(manager, scans, building, floor)
                (handler as Handler<Any>).onSuccess(scans)
            }

            override fun onFailure(error: Error) {
                handler.onFailure(error)
            }
        }))
    }
}
