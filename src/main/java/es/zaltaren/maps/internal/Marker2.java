package es.zaltaren.maps.internal;

/**
 * Declares no methods; implementing it only tags a type.
 */
public interface Marker2 {
}
