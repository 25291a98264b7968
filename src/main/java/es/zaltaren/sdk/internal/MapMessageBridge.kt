/*
 * Receives JSON messages posted by the web map's script and dispatches them on their "type" field.
 * postMessage first copies the optional "payload" object into nested maps. It then notifies the
 * map view, starts or stops navigation through the SDK navigation manager, or requests directions
 * whose results go to a DirectionsCallbackHelper bound to the same controller. The navigation
 * branches share the static NavigationManagerHolder.instance and create it on first use.
 */
package es.zaltaren.sdk.internal

import android.webkit.JavascriptInterface
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.directions.DirectionsRequest
import es.zaltaren.sdk.navigation.NavigationRequest
import kotlin.jvm.Throws
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Stack

internal class MapMessageBridge(private val mapViewControllerImpl: MapViewController) {

    @JavascriptInterface
    @Throws(JSONException::class)
    fun postMessage(request: String?) {
        // A null message is ignored. Malformed JSON, or a "type" that is missing or not a string,
        // throws.
        request ?: return
        val jsonObject = JSONObject(request)
        val type = jsonObject["type"] as String
        val payloadObject = jsonObject.optJSONObject("payload")
        val payload = HashMap<String, Any?>()

        if (payloadObject != null) {
            // The payload is converted depth-first with two stacks kept in step, so each nested
            // JSONObject that is popped is filled into the map already stored under its key in the
            // parent. Arrays and primitives are stored as they are; for example {"a":{"b":1}}
            // becomes a={b=1}, with the inner map a LinkedHashMap.
            val objStack = Stack<Any?>()
            val mapStack = Stack<MutableMap<String, Any?>>()
            objStack.push(payloadObject)
            mapStack.push(payload)

            while (objStack.isNotEmpty()) {
                val jsonObj = objStack.pop()
                val currentMap = mapStack.pop()
                if (jsonObj is JSONObject) {
                    val keys: Iterator<String> = jsonObj.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        var value = jsonObj[key]
                        if (value is JSONObject) {
                            objStack.push(value)
                            value = LinkedHashMap<String, Any?>()
                            mapStack.push(value)
                        }
                        currentMap[key] = value
                    }
                }
            }
        }

        when (type) {
            "app.map_is_ready" ->
                // Sent by the web map once it has finished loading.
                mapViewControllerImpl.mapView.notifyMapViewLoad()

            "navigation.requested" -> {
                // The holder points at this controller, so the listeners registered below refer to
                // this map view.
                if (NavigationManagerHolder.instance == null) {
                    NavigationManagerHolder.instance = NavigationManagerHolder()
                }
                NavigationManagerHolder.instance!!.mapViewController = mapViewControllerImpl

                val implPayload = payload["directionsRequest"]

                // Both sub-objects must be present as JSON objects; a missing key gives null, and
                // the cast to Map then throws.
                @Suppress("UNCHECKED_CAST")
                val directionsRequest = DirectionsRequest.fromMap(
                    implPayload as Map<String, Any?>
                )

                val navPayload = payload["navigationRequest"]

                @Suppress("UNCHECKED_CAST")
                val navigationRequest = NavigationRequest.fromMap(
                    navPayload as Map<String, Any?>
                )

                val navHolder = NavigationManagerHolder.instance!!
                // The same holder is added as a navigation listener and is also wrapped as the
                // update listener for this request.
                ZaltarenSdk.navigationManager().addNavigationListener(navHolder)
                ZaltarenSdk.navigationManager().requestNavigationUpdates(
                    navigationRequest,
                    directionsRequest,
                    NavigationUpdatesListener(navHolder)
                )
            }

            "navigation.stopped" -> {
                // The holder is created if absent, but its controller is left unchanged.
                if (NavigationManagerHolder.instance == null) {
                    NavigationManagerHolder.instance = NavigationManagerHolder()
                }
                ZaltarenSdk.navigationManager().removeUpdates()
            }

            "directions.requested" -> {
                val result = DirectionsCallbackHelper(mapViewControllerImpl)
                val implPayload = payload["directionsRequest"]

                @Suppress("UNCHECKED_CAST")
                val directionsRequest = DirectionsRequest.fromMap(
                    implPayload as Map<String, Any?>
                )

                // A missing identifier becomes an empty string, while a missing origin or
                // destination id becomes the text "null", because toString is called on a nullable
                // value.
                val identifier      = payload["identifier"]?.toString() ?: ""
                val originId        = payload["originIdentifier"].toString()
                val destinationId   = payload["destinationIdentifier"].toString()

                val sdk             = ZaltarenSdk.directionsManager()
                val directionsCallback =
                    DirectionsCallback(result, identifier, originId, destinationId, directionsRequest)
                // The callback, which keeps the ids and the request beside the helper, is cast to
                // the Route handler type that the directions manager expects.
                @Suppress("UNCHECKED_CAST")
                sdk.requestDirections(directionsRequest, directionsCallback as es.zaltaren.sdk.utils.Handler<es.zaltaren.sdk.model.directions.Route>)
            }

            "cartography.poi_selected" -> {
                // Not handled here.
            }

            "cartography.poi_deselected" -> {
                // Not handled here.
            }
        }
    }
}
