/*
 * Posts typed messages into the page by evaluating window.postMessage on a script object literal.
 * The payload is inserted as raw text, so it must already be valid JSON or JavaScript.
 * sendDirectionsError builds that payload from the error code plus any non-null identifier and
 * type.
 */
package es.zaltaren.sdk.internal

import android.webkit.WebView
import org.json.JSONObject

internal class WebMessenger(private val webView: WebView) {

    fun sendNavigationUpdate(payload: String) {
        sendMessage("navigation.update", payload)
    }

    fun sendDirectionsError(errorCode: Int, identifier: String?, type: String?) {
        val map = LinkedHashMap<String, Any>()
        map["error"] = errorCode
        identifier?.let { map["identifier"] = it }
        type?.let { map["type"] = it }
        val data = JSONObject(map).toString()
        sendMessage("directions.update", data)
    }

    fun sendMessage(type: String, payload: String) {
        val message = "{type: '$type', payload: $payload}"
        webView.evaluateJavascript("window.postMessage($message)") { onJsResult(it) }
    }

    companion object {
        @JvmStatic
        fun onJsResult(result: String?) {
            // Ignored
        }
    }
}
