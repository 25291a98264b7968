package es.zaltaren.maps.internal

import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.directions.Route
import es.zaltaren.wayfinding.navigation.Destination
import es.zaltaren.wayfinding.navigation.Navigation

internal class NavigationTarget(
    override val category: Destination.Category,
    override val point: Point,
    override val status: Navigation.Status,
    override val identifier: String?,
    override val name: String?,
    override val route: Route?
) : Navigation, Destination {
    /**
     * This object is both the navigation and its destination.
     */
    override fun getDestination() = this

    /**
     * Summary of status, category, id and name for logging.
     */
    override fun toString() =
        "Nav $status#$category(id: $identifier, name: $name)@$point.}"
}
