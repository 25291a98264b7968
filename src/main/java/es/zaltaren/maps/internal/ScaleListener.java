/*
 * Callback receiving the new scale value; MapSettings.setScale calls it on each registered
 * listener.
 */
package es.zaltaren.maps.internal;

public interface ScaleListener {
    void onScaleChanged(float newScale);
}
