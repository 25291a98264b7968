/*
 * Holds a fixed navigation state and its destination in one object. It implements both Navigation
 * and Destination by returning the constructor values.
 */
package es.zaltaren.maps.internal

import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.directions.Route
import es.zaltaren.wayfinding.navigation.Destination
import es.zaltaren.wayfinding.navigation.Navigation

internal class NavigationTarget(
    private val category: Destination.Category,
    private val point: Point,
    private val status: Navigation.Status,
    private val identifier: String?,
    private val name: String?,
    private val route: Route?
) : Navigation, Destination {
    override fun getCategory() = category
    override fun getPoint() = point
    override fun getStatus() = status
    override fun getIdentifier() = identifier
    override fun getName() = name
    override fun getRoute() = route

    /**
     * The object is its own destination, so category, point, identifier and name serve both roles.
     */
    override fun getDestination() = this

    override fun toString() =
        "Nav $status#$category(id: $identifier, name: $name)@$point.}"
}
