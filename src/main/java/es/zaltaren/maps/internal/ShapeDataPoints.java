/*
 * Keeps one polygon as an ordered list of vertices, with x read by getValueAt and y by
 * getLevelValue. The hole and contributing flags are set through setEnabled and setLayerVisible
 * and read back by isReady and hasItem. combine passes both shapes to ShapeDataSet.intersect.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * One simple polygon, its vertices in order; its only child is itself.
 */
public class ShapeDataPoints implements CameraState {

    public final List<ShapeDataPoint> points = new ArrayList<>();
    public boolean hole;
    public boolean contributing = true;
    public CameraStateListener listener;

    public void add(ShapeDataPoint point) {
        points.add(point);
    }

    @Override
    public boolean isReady() {
        return hole;
    }

    @Override
    public double getValueAt(int index) {
        return points.get(index).x;
    }

    @Override
    public double getLevelValue(int index) {
        return points.get(index).y;
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public void copyFrom(CameraState target) {
        // Appends after any existing vertices rather than replacing them.
        for (int i = 0; i < target.getCount(); i++) {
            points.add(new ShapeDataPoint(target.getValueAt(i), target.getLevelValue(i)));
        }
    }

    @Override
    public CameraState combine(CameraState another) {
        return ShapeDataSet.intersect(this, another);
    }

    @Override
    public void setCenter(double latitude, double longitude) {
        // Appends a vertex, latitude as x and longitude as y, rather than moving the shape.
        points.add(new ShapeDataPoint(latitude, longitude));
    }

    @Override
    public void setLayerVisible(int index, boolean visible) {
        contributing = visible;
    }

    @Override
    public void setListener(CameraStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean zoomling) {
        hole = zoomling;
    }

    @Override
    public boolean isVisible() {
        return !points.isEmpty();
    }

    @Override
    public CameraState getChild(int index) {
        return this;
    }

    @Override
    public MapBounds getBounds() {
        return ShapeDataSet.boundsOf(this);
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public boolean hasItem(int index) {
        // The index is ignored: the one flag answers for the whole polygon.
        return contributing;
    }
}
