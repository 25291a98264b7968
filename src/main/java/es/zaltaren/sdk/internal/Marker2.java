package es.zaltaren.sdk.internal;

/**
 * Marker interface.
 */
public interface Marker2 {
}
