package es.zaltaren.maps.internal;

/**
 * Indicates that an implementation can be cloned.
 */
public interface Copyable extends EmptinessCheck, Cloneable {
}
