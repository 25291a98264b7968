/*
 * Ordered list of Point2D values that presents itself as a ShapeCollection holding exactly one
 * PointPath built from all the points.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.Collection;

public class ElementCollection implements ShapeCollection {

    public ArrayList<Point2D> elements;

    public ElementCollection() {
        elements = new ArrayList<>();
    }

    public ElementCollection(Collection<? extends Point2D> collection) {
        // A null collection throws NullPointerException at size().
        elements = new ArrayList<>(collection.size());
        elements.addAll(collection);
    }

    public ElementCollection(Point2D... args) {
        elements = new ArrayList<>(args.length);
        for (Point2D element : args) {
            elements.add(element);
        }
    }

    public static ElementCollection of(Point2D... args) {
        return new ElementCollection(args);
    }

    public Point2D getElement(int index) {
        return elements.get(index);
    }

    @Override
    public boolean isEmpty() {
        // Empty means no points; getShapes still returns one path even for an empty collection.
        return elements.size() == 0;
    }

    @Override
    public Collection<PointPath> getShapes() {
        // A new one-element list is built on every call.
        ArrayList<PointPath> shapes = new ArrayList<>(1);
        shapes.add(new PointPath(elements));
        return shapes;
    }

    @Override
    @Deprecated
    public ElementCollection clone() {
        // Copies the list but not the points: both collections share the same Point2D objects.
        ArrayList<Point2D> cloned = new ArrayList<>(elements.size());
        for (Point2D pt : elements) {
            cloned.add(pt);
        }
        return new ElementCollection(cloned);
    }

    public int size() {
        return elements.size();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ElementCollection)) {
            return false;
        }
        ElementCollection other = (ElementCollection) o;

        int size = this.size();
        if (other.size() != size) {
            return false;
        }

        for (int i = 0; i < size; i++) {
            if (!this.getElement(i).equals(other.getElement(i))) {
                return false;
            }
        }
        return true;
    }
}
