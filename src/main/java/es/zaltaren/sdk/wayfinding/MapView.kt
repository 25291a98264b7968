package es.zaltaren.sdk.wayfinding

import android.annotation.TargetApi
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.constraintlayout.widget.ConstraintLayout

import es.zaltaren.sdk.R
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.internal.ErrorBundle
import es.zaltaren.sdk.internal.HttpErrorBuilderFactory
import es.zaltaren.sdk.internal.MapMessageBridge
import es.zaltaren.sdk.internal.MapViewControllerImpl
import es.zaltaren.sdk.internal.SdkState
import es.zaltaren.sdk.internal.WebMessenger

class MapView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private val webView: WebView
    private lateinit var mapViewConfiguration: MapViewConfiguration
    private lateinit var mapViewCallback: MapViewCallback
    private lateinit var mapViewControllerImpl: MapViewControllerImpl
    private val webViewWrapper: WebMessenger

    interface MapViewCallback {
        fun onLoad(mapViewController: MapViewController)
        fun onError(error: Error?)
    }

    init {
        inflate(context, R.layout.mapview, this)
        webView = findViewById(R.id.mapWebView)
        webViewWrapper = WebMessenger(webView)
    }

    /**
     * Returns the platform uri which will render the map.
     *
     * @return the map uri
     */
    private fun getUri(): String {
        return if (mapViewConfiguration.configurationIdentifier.isNotEmpty()) {
            "${mapViewConfiguration.baseUrl}/id/${mapViewConfiguration.configurationIdentifier}"
        } else {
            val email = ZaltarenSdk.configuration().currentEmailAccount()
            val sdkState = SdkState.dataRepository.credentialsStore
            // The API key is read while holding sdkState's monitor.
            val apiKey = synchronized(sdkState) {
                sdkState.credentials.apiKey
            }
            // Otherwise the account email, API key and building identifier go into the query
            // string, and embed mode is always appended.
            var uri = "${mapViewConfiguration.baseUrl}?email=${Uri.encode(email, "@")}&apikey=$apiKey" +
                    "&buildingid=" + mapViewConfiguration.buildingIdentifier

            // Add mode as embed
            uri += "&mode=embed"
            uri
        }
    }

    /**
     * Loads the MapView with the given configuration.
     *
     * @param mapViewConfiguration The configuration
     * @param callback The callback to be called when it is ready
     */
    fun load(
        mapViewConfiguration: MapViewConfiguration,
        callback: MapViewCallback) {
        this.mapViewConfiguration = mapViewConfiguration
        mapViewCallback = callback

        // JavaScript must be on for the map page and for the ZaltarenWebView bridge below to be
        // callable.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {

            /**
             * Receive an error covering deprecated Api support.
             *
             * @param view Webview itself
             * @param errorCode Code Error
             * @param description string Description Error
             * @param failingUrl string Failing Url
             */
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?,
                                         failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            /**
             * Receive an error covering newer Api support.
             * Asign the correct vars to use the callback.
             *
             * @param view Webview itself
             * @param request the Request to load into this WebView.
             * @param error the error relating to the given request.
             */
            @TargetApi(23)
            override fun onReceivedError(view: WebView, request: WebResourceRequest,
                                         error: WebResourceError) {
                // On API 23+ this fires for any failed request, including subresources, so onError
                // can be called more than once per load.
                super.onReceivedError(view, request, error)
                val errorCode = error.errorCode
                val description = error.description.toString()
                val errorBuilder = HttpErrorBuilderFactory.newBuilder().also {
                    it.httpErrorCode = errorCode
                    it.httpErrorMessage = description
                }
                val errorBundle = ErrorBundle(errorBuilder)
                callback.onError(errorBundle)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?):
                Boolean {
                // Returning true keeps the WebView from loading the URL. A request without a host
                // is blocked, and only vendor.example and its subdomains stay inside the WebView.
                val host = request?.url?.host ?: return true
                return !(host.equals("vendor.example", ignoreCase = true) ||
                        host.endsWith(".vendor.example", ignoreCase = true))
            }
        }

        // The controller is stored before the page loads because notifyMapViewLoad hands it to the
        // callback.
        val controller = MapViewControllerImpl(this, webViewWrapper)
        mapViewControllerImpl = controller
        val mmb = MapMessageBridge(controller)
        // The bridge is registered before loadUrl so the page sees ZaltarenWebView from its first
        // load.
        webView.addJavascriptInterface(mmb, "ZaltarenWebView")
        webView.loadUrl(getUri())
    }

    /**
     * Calling this before load() throws, since mapViewCallback and mapViewControllerImpl are
     * lateinit.
     */
    internal fun notifyMapViewLoad() {
        mapViewCallback.onLoad(mapViewControllerImpl)
    }
}
