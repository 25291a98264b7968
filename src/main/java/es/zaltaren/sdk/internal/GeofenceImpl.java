/*
 * Geofence value object built through a mutable Builder. build() copies the builder's fields in,
 * and Builder(GeofenceImpl) starts from an existing geofence, so that polygonPoints can be set
 * afterwards to get a new geofence while the first stays unchanged. The JSON reader fills every
 * field except polygonPoints.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A geofence as the dashboard gives it: a polygon of geographic coordinates on a floor. Its
 * polygon points, with their cartesian coordinates, are added against its building
 * ({@code CommunicationManagerImpl.convertGeofences}).
 */
public class GeofenceImpl implements Geofence {

    public final String identifier;
    public final String name;
    public final String infoHtml;
    public final String buildingIdentifier;
    public final String floorIdentifier;
    public final Map<String, String> customFields;
    /**
     * Corners in the order the JSON lists them. The list is empty by default.
     */
    public final List<Coordinate> polygonCoordinates;
    /**
     * Stays empty unless it is set through Builder.polygonPoints.
     */
    public final List<Point> polygonPoints;

    /**
     * The lists and the map are kept as the builder holds them, not copied, so a geofence and its
     * builder share them.
     */
    private GeofenceImpl(Builder builder) {
        identifier = builder.identifier;
        name = builder.name;
        infoHtml = builder.infoHtml;
        buildingIdentifier = builder.buildingIdentifier;
        floorIdentifier = builder.floorIdentifier;
        customFields = builder.customFields;
        polygonCoordinates = builder.polygonCoordinates;
        polygonPoints = builder.polygonPoints;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getInfoHtml() {
        return infoHtml;
    }

    @Override
    public String getBuildingIdentifier() {
        return buildingIdentifier;
    }

    @Override
    public String getFloorIdentifier() {
        return floorIdentifier;
    }

    @Override
    public Map<String, String> getCustomFields() {
        return customFields;
    }

    public List<Coordinate> getPolygonCoordinates() {
        return polygonCoordinates;
    }

    @Override
    public List<Point> getPolygonPoints() {
        return polygonPoints;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GeofenceImpl that = (GeofenceImpl) o;
        // Compares all eight fields, including both polygon lists.
        return Objects.equals(identifier, that.identifier) && Objects.equals(name, that.name)
                && Objects.equals(infoHtml, that.infoHtml) && Objects.equals(buildingIdentifier, that.buildingIdentifier)
                && Objects.equals(floorIdentifier, that.floorIdentifier) && Objects.equals(customFields, that.customFields)
                && Objects.equals(polygonCoordinates, that.polygonCoordinates) && Objects.equals(polygonPoints, that.polygonPoints);
    }

    @Override
    public int hashCode() {
        // Hashes only the identifier, building and floor. These are a subset of the fields that
        // equals compares, so equal geofences still have equal hashes.
        return Objects.hash(identifier, buildingIdentifier, floorIdentifier);
    }

    @Override
    public String toString() {
        return "Geofence{identifier='" + identifier + "', name='" + name + "', floor='" + floorIdentifier + "'}";
    }

    public static class Builder {
        public String identifier;
        /**
         * Name and info default to empty strings, and the map and lists default to empty.
         * Identifier, building and floor stay null unless they are set.
         */
        public String name = "";
        public String infoHtml = "";
        public String buildingIdentifier;
        public String floorIdentifier;
        public Map<String, String> customFields = Collections.emptyMap();
        public List<Coordinate> polygonCoordinates = Collections.emptyList();
        public List<Point> polygonPoints = Collections.emptyList();

        public Builder() {
        }

        /**
         * Takes over the geofence's map and lists by reference, so a geofence built from this
         * builder shares them with the original until one of them is replaced.
         */
        public Builder(GeofenceImpl geofence) {
            identifier = geofence.identifier;
            name = geofence.name;
            infoHtml = geofence.infoHtml;
            buildingIdentifier = geofence.buildingIdentifier;
            floorIdentifier = geofence.floorIdentifier;
            customFields = geofence.customFields;
            polygonCoordinates = geofence.polygonCoordinates;
            polygonPoints = geofence.polygonPoints;
        }

        /**
         * Replaces the whole list and returns this, so calls can be chained before build().
         */
        public Builder polygonPoints(List<Point> polygonPoints) {
            this.polygonPoints = polygonPoints;
            return this;
        }

        public GeofenceImpl build() {
            return new GeofenceImpl(this);
        }
    }
}
