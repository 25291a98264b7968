/*
 * Holds a building and its own copy of its floors, can be carried between Android components as a
 * Parcelable, and is compared by value.
 */
package es.zaltaren.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * The building a route lies in and its floors.
 */
public class RouteInfo implements Parcelable {

    public static final Parcelable.Creator<RouteInfo> CREATOR = new Parcelable.Creator<RouteInfo>() {
        @Override
        public RouteInfo createFromParcel(Parcel source) {
            // Reads in the same order that writeToParcel writes: the floor list first, then the
            // building. Changing the order on one side only breaks reading.
            List<Floor> floors = source.createTypedArrayList(Floor.CREATOR);
            return new RouteInfo(floors, (Building) source.readParcelable(Building.class.getClassLoader()));
        }

        @Override
        public RouteInfo[] newArray(int size) {
            return new RouteInfo[size];
        }
    };

    public final List<Floor> floors;
    public final Building building;

    public RouteInfo(Collection<Floor> floors, Building building) {
        // The floors are copied into a new list, so later changes to the caller's collection do
        // not reach this object; a null collection throws.
        this.floors = new ArrayList<>(floors);
        this.building = building;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(floors);
        dest.writeParcelable(building, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RouteInfo that = (RouteInfo) o;
        // Two values are equal when their floors match element by element in order and their
        // buildings are equal. hashCode uses the same two fields, so equal values hash alike.
        return Objects.equals(floors, that.floors) && Objects.equals(building, that.building);
    }

    @Override
    public int hashCode() {
        return Objects.hash(floors, building);
    }
}
