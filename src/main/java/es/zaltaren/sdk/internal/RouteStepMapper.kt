package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.directions.Indication
import es.zaltaren.sdk.model.directions.RouteStep

/**
 * Turns a path into route steps, one from each point to the next, each with the distance from its
 * start to the goal along the path, and the steps into the route's indications.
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

    /**
     * One indication a step: its turn from the last heading on its floor (none after a floor
     * change), its length, the change of floor level and the level reached; consecutive ones are
     * joined where [Indication.isChunckableWith] allows, and an END at the last point closes them.
     */
    @JvmStatic
    fun toIndications(steps: List<RouteStep>, floors: Collection<Floor>): List<Indication> {
        val levels = floors.associate { it.identifier to it.level }
        val indications = ArrayList<Indication>()
        var heading: Double? = null
        for (step in steps) {
            val from = step.from.cartesianCoordinate
            val to = step.to.cartesianCoordinate
            val length = from.distanceTo(to)
            val levelChange = (levels[step.to.floorIdentifier] ?: 0) - (levels[step.from.floorIdentifier] ?: 0)
            var turn = 0.0
            if (step.from.floorIdentifier != step.to.floorIdentifier) {
                heading = null
            } else if (length > 0) {
                // y grows to the south: flipped, a turn to the left is a positive angle.
                val direction = Math.atan2(from.y - to.y, to.x - from.x)
                heading?.let { turn = Math.IEEEremainder(direction - it, 2 * Math.PI) }
                heading = direction
            }
            val indication = Indication(step.id, turn, length, levelChange, levels[step.to.floorIdentifier])
            val last = indications.lastOrNull()
            if (last != null && last.isChunckableWith(indication)) {
                indications[indications.size - 1] = last.chunk(indication)
            } else {
                indications.add(indication)
            }
        }
        indications.add(
            Indication.Builder().setStepIdxOrigin(steps.size).setStepIdxDestination(steps.size)
                .setInstructionType(Indication.Action.END).build()
        )
        return indications
    }
}
