/*
 * Pairs a Google Maps Marker with an integer index; visibility changes and removal go straight to
 * the marker, so the marker must be non-null.
 */
package es.zaltaren.maps.internal;

import com.google.android.gms.maps.model.Marker;

public class MarkerHolder {

    public int index;
    public Marker marker;

    public MarkerHolder(int index, Marker marker) {
        this.index = index;
        this.marker = marker;
    }

    public int getIndex() {
        return this.index;
    }

    public void setVisible(boolean value) {
        this.marker.setVisible(value);
    }

    public void remove() {
        this.marker.remove();
    }
}
