/*
 * Wraps an SDK event with suppressed and active flags. Suppression clears itself: once the wrapper
 * is suppressed, scheduleUnsuppress posts a reset to the wrapper's Handler one minute later.
 * isWithinConversion tests a location against the event's conversion circle in planar coordinates,
 * and equality and hashing depend only on the wrapped event.
 */
package es.zaltaren.maps.internal;

import android.os.Handler;

import es.zaltaren.sdk.model.cartography.Circle;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.v1.ZaltarenEvent;

/**
 * Wraps a ZaltarenEvent with suppressed and active flags, both false at construction.
 */
public class ZaltarenEventWrapper {
    public ZaltarenEvent event;
    public boolean suppressed;
    public boolean active;
    /**
     * Created with the no-argument Handler constructor, which binds to the current thread's
     * Looper, so the wrapper must be constructed on a thread that has one.
     */
    public Handler handler;
    /**
     * 60000 ms, i.e. one minute.
     */
    static final int suppressionTimeMillis = 60000;

    public ZaltarenEventWrapper() {
        this.suppressed = false;
        this.active = false;
        this.handler = new Handler();
    }

    public void scheduleUnsuppress() {
        // Does nothing unless already suppressed; each call made while suppressed posts another
        // delayed reset, and earlier posts are not cancelled.
        if (suppressed) {
            handler.postDelayed(() -> suppressed = false, suppressionTimeMillis);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isWithinConversion(Location location) {
        Circle conversion = event.getConversion();
        if (conversion == null) {
            return false;
        }
        // Only x and y are compared, as a point-in-circle test on cartesian coordinates; a null
        // conversion returns false before this point.
        CartesianCoordinate conversionCenterCoordinate  = conversion.getCenter().getCartesianCoordinate();
        Circle2D circle = new Circle2D(conversionCenterCoordinate.getX(),
                conversionCenterCoordinate.getY(), conversion.getRadius());
        CartesianCoordinate locationPosition = location.getCartesianCoordinate();
        Point2D point = new Point2D(locationPosition.getX(),
                locationPosition.getY());
        return circle.contains(point);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        if(o == null || ZaltarenEventWrapper.class != o.getClass()){
            return false;
        }
        ZaltarenEventWrapper that = (ZaltarenEventWrapper) o;
        // Equality ignores the flags and the handler, so wrappers of equal events are equal;
        // hashCode agrees by hashing the same event, and gives 0 for a null event.
        return event.equals(that.event);
    }

    @Override
    public int hashCode() {
        return event == null ? 0 : event.hashCode();
    }

    public String getName() {
        return event.getName();
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public boolean isSuppressed() {
        return this.suppressed;
    }

    public boolean isActive() {
        return active;
    }

    public boolean hasConversion() {
        return event.getConversion() != null;
    }

    public int getTriggerFloorId() {
        // The floor identifier is a string parsed as an int; a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(event.getTrigger().getCenter().getFloorIdentifier());
    }
}
