/*
 * Turns navigation events and directions results into JSON messages for the web map's page.
 * NavigationManagerHolder maps each listener event to a map with a "type" key and posts its
 * sending through the map view; nothing is sent until mapViewController is set.
 * NavigationUpdatesListener reports only a failed start, through the same holder.
 * DirectionsCallbackHelper sends routes and errors straight to the messenger, without posting.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.directions.Route
import es.zaltaren.sdk.model.navigation.NavigationProgress
import es.zaltaren.sdk.navigation.NavigationListener
import es.zaltaren.sdk.utils.Handler
import org.json.JSONObject

/**
 * The navigation the web map asked for: its events go to the map's page as navigation updates.
 */
internal class NavigationManagerHolder : NavigationListener {

    var mapViewController: MapViewController? = null

    fun send(update: Map<String, Any?>) {
        // Events that arrive while no controller is set are dropped.
        val controller = mapViewController ?: return
        // The controller is read once, so the posted work uses the same controller even if the
        // field changes before it runs.
        controller.mapView.post { controller.messenger.sendNavigationUpdate(JSONObject(update).toString()) }
    }

    override fun onStart(route: Route) {
        send(mapOf("type" to "started", "route" to route.toMap()))
    }

    override fun onProgress(navigationProgress: NavigationProgress) {
        send(mapOf("type" to "progress", "progress" to navigationProgress.toMap()))
    }

    override fun onDestinationReached() {
        send(mapOf("type" to "destination_reached"))
    }

    override fun onUserOutsideRoute() {
        send(mapOf("type" to "user_outside_route"))
    }

    override fun onCancellation() {
        send(mapOf("type" to "cancelled"))
    }

    companion object {
        var instance: NavigationManagerHolder? = null
    }
}

/**
 * Tells the web map why the navigation it asked for could not start.
 */
internal class NavigationUpdatesListener(val holder: NavigationManagerHolder) : Handler<Route> {

    /**
     * A successful start sends nothing from here.
     */
    override fun onSuccess(route: Route) {
    }

    override fun onFailure(error: Error) {
        // Only the error's code goes to the page.
        holder.send(mapOf("type" to "error", "error" to error.code))
    }
}

/**
 * Hands the routes the web map asked for to its page, or the error.
 */
internal class DirectionsCallbackHelper(val mapViewController: MapViewController) {

    fun sendRoute(identifier: String, originIdentifier: String, destinationIdentifier: String, route: Route) {
        val update = mapOf(
            "identifier" to identifier, "originIdentifier" to originIdentifier,
            "destinationIdentifier" to destinationIdentifier, "route" to route.toMap()
        )
        // Sent on the calling thread, unlike the holder's navigation updates, which are posted.
        mapViewController.messenger.sendMessage("directions.update", JSONObject(update).toString())
    }

    fun sendError(code: Int, identifier: String) {
        mapViewController.messenger.sendDirectionsError(code, identifier, "directions")
    }
}
