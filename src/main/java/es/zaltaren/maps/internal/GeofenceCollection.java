package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Contains a group of geofence shapes.
 */
public class GeofenceCollection implements EmptinessCheck, ShapeCollection {

    public ArrayList<PointPath> fences;

    /**
     * Creates a collection with all the given geofences
     */
    public GeofenceCollection(PointPath... fences) {
        // Starts with capacity 1 and grows as fences are added.
        this.fences = new ArrayList<>(1);
        for (PointPath it : fences) {
            this.fences.add(it);
        }
    }

    /**
     * Creates a collection with all the given geofences
     */
    public GeofenceCollection(Collection<PointPath> fences) {
        this.fences = new ArrayList<>(1);
        // The references are copied into a new list, so later changes to the argument collection
        // do not reach this one.
        this.fences.addAll(fences);
    }

    /**
     * Creates an empty collection
     */
    public GeofenceCollection() {
        this.fences = new ArrayList<>(1);
    }

    /**
     * Creates a collection containing the given geofences
     */
    public static GeofenceCollection of(PointPath... fences) {
        return new GeofenceCollection(fences);
    }

    /**
     * True only when every fence is empty; a collection without fences counts as empty.
     */
    @Override
    public boolean isEmpty() {
        Iterator<PointPath> iterator = fences.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Collection<PointPath> getShapes() {
        // Read-only view; changes made through fences still show through it.
        return Collections.unmodifiableList(fences);
    }

    @Override
    @Deprecated
    public GeofenceCollection clone() {
        ArrayList<PointPath> copies = new ArrayList<>(fences.size());
        for (PointPath it : fences) {
            // Each fence is copied with the PointPath copy constructor, so the clone shares no
            // fence objects.
            copies.add(new PointPath(it));
        }
        return new GeofenceCollection(copies);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GeofenceCollection)) {
            return false;
        }
        GeofenceCollection that = (GeofenceCollection) o;

        // Two collections are equal only with the same fences in the same order.
        if (that.fences.size() != fences.size()) {
            return false;
        }

        for (int i = 0; i < fences.size(); i++) {
            if (!fences.get(i).equals(that.fences.get(i))) {
                return false;
            }
        }
        return true;
    }

}
