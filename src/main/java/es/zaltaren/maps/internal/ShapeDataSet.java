/*
 * Keeps several polygons as children and reads vertices, readiness and count from the first child
 * only. A setter creates an empty ShapeDataPoints there when the set is empty. Intersection turns
 * both shapes into JTS geometry, intersects them, and turns each resulting polygon's outer ring
 * back into a ShapeDataPoints. Bounds are a plain minimum and maximum over every vertex of every
 * child.
 */
package es.zaltaren.maps.internal;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of polygons (its children); the point accessors read the first one. {@link #combine}
 * is the intersection, computed with JTS.
 */
public class ShapeDataSet implements CameraState {

    private static final GeometryFactory FACTORY = new GeometryFactory();

    public final List<CameraState> children = new ArrayList<>();
    public CameraStateListener listener;

    public void add(CameraState child) {
        children.add(child);
    }

    private ShapeDataPoints first() {
        if (children.isEmpty()) {
            children.add(new ShapeDataPoints());
        }
        // Throws ClassCastException when the first child is a CameraState other than
        // ShapeDataPoints, such as a nested set.
        return (ShapeDataPoints) children.get(0);
    }

    @Override
    public boolean isReady() {
        return !children.isEmpty() && children.get(0).isReady();
    }

    @Override
    public double getValueAt(int index) {
        // Throws IndexOutOfBoundsException on an empty set, unlike getCount, which answers 0.
        return children.get(0).getValueAt(index);
    }

    @Override
    public double getLevelValue(int index) {
        return children.get(0).getLevelValue(index);
    }

    @Override
    public int getCount() {
        return children.isEmpty() ? 0 : children.get(0).getCount();
    }

    @Override
    public void copyFrom(CameraState target) {
        for (int i = 0; i < target.getSize(); i++) {
            // Adds the target's children themselves, not copies, so both sets then share them; a
            // ShapeDataPoints target adds itself, since it is its own child.
            children.add(target.getChild(i));
        }
    }

    @Override
    public CameraState combine(CameraState another) {
        return intersect(this, another);
    }

    @Override
    public void setCenter(double latitude, double longitude) {
        first().setCenter(latitude, longitude);
    }

    @Override
    public void setLayerVisible(int index, boolean visible) {
        // A ShapeDataPoints child ignores the 0 and sets its one flag.
        children.get(index).setLayerVisible(0, visible);
    }

    @Override
    public void setListener(CameraStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean zoomling) {
        first().setEnabled(zoomling);
    }

    @Override
    public boolean isVisible() {
        return getCount() > 0;
    }

    @Override
    public CameraState getChild(int index) {
        return children.get(index);
    }

    @Override
    public MapBounds getBounds() {
        return boundsOf(this);
    }

    @Override
    public int getSize() {
        return children.size();
    }

    @Override
    public boolean hasItem(int index) {
        return children.get(index).hasItem(0);
    }

    /**
     * The area both shapes cover, one child per resulting polygon; none when they do not meet.
     */
    public static CameraState intersect(CameraState a, CameraState b) {
        // For example, squares from (0,0) to (2,2) and from (1,1) to (3,3) give one child with the
        // four corners of the square from (1,1) to (2,2).
        Geometry common = toGeometry(a).intersection(toGeometry(b));
        ShapeDataSet result = new ShapeDataSet();
        for (int i = 0; i < common.getNumGeometries(); i++) {
            Geometry part = common.getGeometryN(i);
            // Lines or points left where the shapes only touch, and empty parts, add no child.
            if (!(part instanceof Polygon) || part.isEmpty()) {
                continue;
            }
            // Only the outer ring is kept, so holes inside a resulting polygon are dropped.
            Coordinate[] ring = ((Polygon) part).getExteriorRing().getCoordinates();
            ShapeDataPoints polygon = new ShapeDataPoints();
            // The ring repeats its first vertex at the end.
            for (int j = 0; j < ring.length - 1; j++) {
                polygon.add(new ShapeDataPoint(ring[j].x, ring[j].y));
            }
            result.add(polygon);
        }
        return result;
    }

    private static Geometry toGeometry(CameraState shape) {
        List<Polygon> polygons = new ArrayList<>();
        for (int i = 0; i < shape.getSize(); i++) {
            CameraState child = shape.getChild(i);
            int count = child.getCount();
            // Children with fewer than three vertices cannot form a ring and are left out; their
            // hasItem and isReady answers are not consulted.
            if (count < 3) {
                continue;
            }
            Coordinate[] ring = new Coordinate[count + 1];
            for (int j = 0; j < count; j++) {
                ring[j] = new Coordinate(child.getValueAt(j), child.getLevelValue(j));
            }
            // JTS needs a closed ring, so three vertices become four coordinates, the minimum a
            // ring accepts.
            ring[count] = ring[0];
            polygons.add(FACTORY.createPolygon(ring));
        }
        // buffer(0) merges overlapping children into one valid geometry before the intersection.
        return FACTORY.createMultiPolygon(polygons.toArray(new Polygon[0])).buffer(0);
    }

    static MapBounds boundsOf(CameraState shape) {
        // With no vertices the infinities stay, giving bounds whose minimum lies above the
        // maximum.
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < shape.getSize(); i++) {
            CameraState child = shape.getChild(i);
            for (int j = 0; j < child.getCount(); j++) {
                minX = Math.min(minX, child.getValueAt(j));
                maxX = Math.max(maxX, child.getValueAt(j));
                minY = Math.min(minY, child.getLevelValue(j));
                maxY = Math.max(maxY, child.getLevelValue(j));
            }
        }
        // For example, vertices (0,0) and (2,3) give minX 0, minY 0, maxX 2 and maxY 3.
        return new MapBounds(minX, minY, maxX, maxY);
    }
}
