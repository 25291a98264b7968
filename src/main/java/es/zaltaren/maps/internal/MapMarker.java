/*
 * Interface with no methods, used only as a type for values passed around as map markers.
 */
package es.zaltaren.maps.internal;

public interface MapMarker {

}
