package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.directions.RouteStep
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Coordinate
import es.zaltaren.sdk.model.location.Location
import es.zaltaren.sdk.model.navigation.NavigationProgress
import es.zaltaren.sdk.navigation.NavigationListener
import es.zaltaren.sdk.navigation.NavigationRequest

/**
 * A navigation in progress: its request (with the route), the listener of its events and the
 * tracker that follows the user's locations along the route.
 */
class NavigationContext(@JvmField val request: NavigationRequest, @JvmField val listener: NavigationListener) {
    @JvmField
    val tracker: NavigationFilter = QualityFilteredNavigator(request)
}

/**
 * Follows a navigation's locations along its request's route: each is placed on the closest point
 * of the steps on its floor. Past the request's off-route distance the user is outside the route;
 * within its goal distance of the route's end the destination is reached; otherwise the progress
 * is told, with the indication of the current step and the one after it (the next one already
 * within the request's distance to change indication of the current one's end).
 */
open class NavigationFilter(@JvmField val request: NavigationRequest) {

    open fun onLocationUpdate(navigation: NavigationContext, location: Location, listener: NavigationListener) {
        val route = request.route ?: return
        val position = location.cartesianCoordinate
        var best: RouteStep? = null
        var bestRatio = 0.0
        var bestDistance = Double.MAX_VALUE
        for (step in route.steps) {
            if (step.from.floorIdentifier != location.floorIdentifier || step.to.floorIdentifier != location.floorIdentifier) continue
            val ratio = project(step.from.cartesianCoordinate, step.to.cartesianCoordinate, position)
            val distance = along(step.from.cartesianCoordinate, step.to.cartesianCoordinate, ratio).distanceTo(position)
            if (distance < bestDistance) {
                best = step
                bestRatio = ratio
                bestDistance = distance
            }
        }
        if (best == null || bestDistance > request.outsideRouteThreshold) {
            listener.onUserOutsideRoute()
            return
        }
        val from = best.from
        val to = best.to
        val bestPoint = along(from.cartesianCoordinate, to.cartesianCoordinate, bestRatio)
        val distanceToEndStep = bestPoint.distanceTo(to.cartesianCoordinate)
        val distanceToGoal = best.distanceToGoal - from.cartesianCoordinate.distanceTo(bestPoint)
        if (distanceToGoal <= request.distanceToGoalThreshold) {
            listener.onDestinationReached()
            return
        }
        val coordinate = Coordinate(
            from.coordinate.latitude + bestRatio * (to.coordinate.latitude - from.coordinate.latitude),
            from.coordinate.longitude + bestRatio * (to.coordinate.longitude - from.coordinate.longitude)
        )
        val closest = Point(from.buildingIdentifier, from.floorIdentifier, coordinate, bestPoint)
        val indications = route.indications
        var current = indications.indexOfFirst { best.id in it.stepIdxOrigin..it.stepIdxDestination }
        if (current in 0 until indications.size - 1) {
            val goalAtEnd = route.steps.getOrNull(indications[current].stepIdxDestination + 1)?.distanceToGoal ?: 0.0
            if (distanceToGoal - goalAtEnd <= request.distanceToChangeIndicationThreshold) current++
        }
        listener.onProgress(
            NavigationProgress.Builder()
                .closestLocationInRoute(Location.Builder(location).position(closest).build())
                .distanceToClosestRoutePoint(bestDistance)
                .distanceToEndStep(distanceToEndStep)
                .distanceToGoal(distanceToGoal)
                .routeStep(best)
                .indication(indications.getOrNull(current))
                .nextIndication(if (current < 0) null else indications.getOrNull(current + 1))
                .points(route.points)
                .build()
        )
    }

    /**
     * Where, from 0 at [a] to 1 at [b], the segment's point closest to [p] lies.
     */
    private fun project(a: CartesianCoordinate, b: CartesianCoordinate, p: CartesianCoordinate): Double {
        val dx = b.x - a.x
        val dy = b.y - a.y
        val norm = dx * dx + dy * dy
        if (norm == 0.0) return 0.0
        return (((p.x - a.x) * dx + (p.y - a.y) * dy) / norm).coerceIn(0.0, 1.0)
    }

    private fun along(a: CartesianCoordinate, b: CartesianCoordinate, ratio: Double) =
        CartesianCoordinate(a.x + ratio * (b.x - a.x), a.y + ratio * (b.y - a.y))
}
