package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.directions.RouteStep
import es.zaltaren.sdk.model.location.CartesianCoordinate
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
 * is told.
 */
open class NavigationFilter(@JvmField val request: NavigationRequest) {

    open fun onLocationUpdate(navigation: NavigationContext, location: Location, listener: NavigationListener) {
        val route = request.route ?: return
        val position = location.cartesianCoordinate
        var best: RouteStep? = null
        var bestPoint: CartesianCoordinate? = null
        var bestDistance = Double.MAX_VALUE
        for (step in route.steps) {
            if (step.from.floorIdentifier != location.floorIdentifier || step.to.floorIdentifier != location.floorIdentifier) continue
            val projected = project(step.from.cartesianCoordinate, step.to.cartesianCoordinate, position)
            val distance = projected.distanceTo(position)
            if (distance < bestDistance) {
                best = step
                bestPoint = projected
                bestDistance = distance
            }
        }
        if (best == null || bestPoint == null || bestDistance > request.outsideRouteThreshold) {
            listener.onUserOutsideRoute()
            return
        }
        val distanceToEndStep = bestPoint.distanceTo(best.to.cartesianCoordinate)
        val distanceToGoal = best.distanceToGoal - best.from.cartesianCoordinate.distanceTo(bestPoint)
        if (distanceToGoal <= request.distanceToGoalThreshold) {
            listener.onDestinationReached()
            return
        }
        val closest = Point(best.from.buildingIdentifier, best.from.floorIdentifier, location.coordinate, bestPoint)
        listener.onProgress(
            NavigationProgress.Builder()
                .closestRoutePoint(closest)
                .distanceToClosestRoutePoint(bestDistance)
                .distanceToEndStep(distanceToEndStep)
                .distanceToGoal(distanceToGoal)
                .routeStep(best)
                .points(route.points)
                .build()
        )
    }

    /**
     * The point of the segment from [a] to [b] closest to [p].
     */
    private fun project(a: CartesianCoordinate, b: CartesianCoordinate, p: CartesianCoordinate): CartesianCoordinate {
        val dx = b.x - a.x
        val dy = b.y - a.y
        val norm = dx * dx + dy * dy
        if (norm == 0.0) return a
        val r = (((p.x - a.x) * dx + (p.y - a.y) * dy) / norm).coerceIn(0.0, 1.0)
        return CartesianCoordinate(a.x + r * dx, a.y + r * dy)
    }
}
