/*
 * Turns geofence outlines into JTS polygons to find which geofence holds a location, test one
 * coordinate, and group geofences by floor. Points and polygons both put latitude in x and
 * longitude in y, so containment stays consistent. Polygons are rebuilt on every call, and nothing
 * is cached.
 */
package es.zaltaren.maps.internal

import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.model.cartography.Geofence
import es.zaltaren.sdk.model.location.Location
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.GeometryFactory
import org.locationtech.jts.geom.Point
import org.locationtech.jts.geom.Polygon
import es.zaltaren.sdk.model.location.Coordinate as ZaltarenCoordinate

/**
 * Utility class for working with [Geofence]s.
 */
internal class GeofenceFinder {
    private val geometryFactory = GeometryFactory()

    /**
     * Finds the [Geofence] that contains [location], if any.
     */
    fun findGeofence(location: Location, geofences: List<Geofence>?): Geofence? {
        val polygons = buildPolygons(geofences)
        val point = geometryFactory.createPoint(
            Coordinate(location.coordinate.latitude, location.coordinate.longitude)
        )
        return findContainingGeofence(polygons, point)
    }

    /**
     * Checks all the given [polygons] looking for a JTS [Polygon] in which [point] is contained.
     */
    private fun findContainingGeofence(
        polygons: Map<Geofence, Polygon>,
        point: Point
    ): Geofence? {
        if (polygons.isEmpty()) return null

        // When geofences overlap, the one returned follows the HashMap's iteration order, not the
        // order of the input list.
        return polygons.entries.firstOrNull { (_, polygon) ->
            point.within(polygon)
        }?.key
    }

    /**
     * Returns the building identifier of the first geofence in the first non-empty list, in map
     * iteration order. It returns "-1" when the map is null, empty or holds only empty lists; for
     * example, {2: [], 7: [g]} gives g's building identifier.
     */
    fun firstBuildingIdentifier(geofences: Map<Int, List<Geofence>>?): String =
        geofences?.takeIf { it.isNotEmpty() }?.values
            ?.firstNotNullOfOrNull { it.takeIf(List<Geofence>::isNotEmpty)?.get(0)?.buildingIdentifier }
            ?: "-1"

    /**
     * Builds a map linking a polygon to each given [Geofence].
     */
    private fun buildPolygons(geofences: List<Geofence>?): Map<Geofence, Polygon> {
        val polygons = HashMap<Geofence, Polygon>()
        if (geofences.isNullOrEmpty()) {
            return polygons
        }
        for (geofence in geofences) {
            val coordinates = mutableListOf<Coordinate>()
            for (point in geofence.polygonPoints) {
                coordinates.add(Coordinate(point.coordinate.latitude, point.coordinate.longitude))
            }

            // A geofence with no points gets no polygon, so it can never be found.
            if (coordinates.isNotEmpty()) {
                // A JTS ring ends where it starts; the dashboard's polygons do not repeat it.
                if (coordinates.first() != coordinates.last()) {
                    coordinates.add(coordinates.first())
                }
                val polygon = geometryFactory.createPolygon(coordinates.toTypedArray())
                polygons[geofence] = polygon
            }
        }
        return polygons
    }

    /**
     * Flattens the color-to-geofences map into color/geofence pairs and groups them by the Floor
     * whose identifier equals the geofence's floor identifier; for example, {red: [a], blue: [b]}
     * with both on floor F gives {F: [(red, a), (blue, b)]}. The call to first throws
     * NoSuchElementException when no floor matches.
     */
    fun groupByFloor(
        geofencesColorMap: Map<Int, List<Geofence>>,
        floors: List<Floor>
    ) = geofencesColorMap.flatMap { (color, geofences) ->
        geofences.map { geofence ->
            GeofenceWithColor(color, geofence)
        }
    }.groupBy { geofenceWithColor ->
        floors.first { it.identifier == geofenceWithColor.geofence.floorIdentifier }
    }

    fun toPolygon(geofence: Geofence): Polygon {
        val coordinates = mutableListOf<Coordinate>()
        for (point in geofence.polygonPoints) {
            coordinates.add(Coordinate(point.coordinate.latitude, point.coordinate.longitude))
        }
        // Unlike buildPolygons, an empty outline is not skipped here and goes to createPolygon as
        // is.
        if (coordinates.isNotEmpty() && coordinates.first() != coordinates.last()) {
            coordinates.add(coordinates.first())
        }
        return geometryFactory.createPolygon(coordinates.toTypedArray())
    }

    fun isInside(coordinate: ZaltarenCoordinate, geofence: Geofence): Boolean {
        val point =
            geometryFactory.createPoint(Coordinate(coordinate.latitude, coordinate.longitude))
        val polygon = toPolygon(geofence)

        return point.within(polygon)
    }
}
