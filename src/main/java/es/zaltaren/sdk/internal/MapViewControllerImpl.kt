package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.location.Location
import es.zaltaren.sdk.wayfinding.MapView
import org.json.JSONObject

/**
 * A loaded [MapView] as the SDK's internals see it: the view and the messenger to its page.
 */
internal interface MapViewController {
    val mapView: MapView
    val messenger: WebMessenger
}

/**
 * The controller of a loaded [MapView]: what the app tells the web map goes to its page as
 * messages.
 */
internal class MapViewControllerImpl(override val mapView: MapView, override val messenger: WebMessenger) :
    MapViewController, es.zaltaren.sdk.wayfinding.MapViewController {

    override fun setCurrentLocation(location: Location) {
        messenger.sendMessage("location.update", JSONObject(location.toMap()).toString())
    }
}
