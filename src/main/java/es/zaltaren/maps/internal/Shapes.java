/*
 * Converts between ShapeCollection paths of Point2D and the shape-data types CameraState,
 * ShapeDataSet and ShapeDataPoints, so that combine can merge two collections in shape-data form
 * and convert the result back.
 */
package es.zaltaren.maps.internal;

public final class Shapes {

    /**
     * Converts the paths of a {@link ShapeCollection} to a {@link ShapeDataSet}.
     */
    public static final CameraState toShapeSet(ShapeCollection collection) {
        ShapeDataSet dataSet = new ShapeDataSet();
        for (PointPath path : collection.getShapes()) {
            dataSet.add(toShape(path));
        }
        return dataSet;
    }

    public static final ShapeDataPoints toShape(PointPath path) {
        ShapeDataPoints points = new ShapeDataPoints();
        for(Point2D p : path.getPoints()) {
            points.add(new ShapeDataPoint(p.getX(), p.getY()));
        }
        return points;
    }

    /**
     * Converts {@link CameraState} shape data back to a {@link ShapeCollection}
     */
    public static final ShapeCollection fromShapeData(CameraState shapes) {
        final int count = shapes.getSize();
        // A single-child result becomes an ElementCollection of its points; any other count,
        // including zero, becomes a GeofenceCollection with one path per child.
        if(count == 1){
            return ElementCollection.of(toPoints(shapes.getChild(0)));
        }
        PointPath[] result = new PointPath[count];
        for (int i = 0; i < count; i++) {
            result[i] = toShapeData(shapes.getChild(i));
        }
        return GeofenceCollection.of(result);
    }

    public static final ShapeCollection combine(ShapeCollection a, ShapeCollection b) {
        // Both inputs are converted, merged by the shape-data combine, and the result is rebuilt
        // by fromShapeData.
        return Shapes.fromShapeData(toShapeSet(a).combine(toShapeSet(b)));
    }

    public static final PointPath toShapeData(CameraState shapes) {
        return PointPath.of(toPoints(shapes));
    }

    public static final Point2D[] toPoints(CameraState shapes) {
        // The point count comes from getCount, while fromShapeData counts children with getSize.
        Point2D[] coordinates = new Point2D[shapes.getCount()];
        for (int i = 0; i < coordinates.length; i++) {
            // Each point takes x from getValueAt(i) and y from getLevelValue(i).
            coordinates[i] = new Point2D(shapes.getValueAt(i), shapes.getLevelValue(i));
        }
        return coordinates;
    }


}
