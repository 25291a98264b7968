package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.directions.RouteStep

/**
 * Turns a path into route steps, one from each point to the next, each with the distance from its
 * start to the goal along the path.
 */
object RouteStepMapper {

    @JvmStatic
    fun toSteps(path: List<Point>): List<RouteStep> {
        val lengths = DoubleArray(path.size)
        for (i in path.size - 2 downTo 0) {
            lengths[i] = lengths[i + 1] + path[i].cartesianCoordinate.distanceTo(path[i + 1].cartesianCoordinate)
        }
        return (0 until path.size - 1).map { RouteStep(it, path[it], path[it + 1], lengths[it]) }
    }
}
