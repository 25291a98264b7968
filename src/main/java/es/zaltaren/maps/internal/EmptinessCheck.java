/*
 * Single-method contract for objects that can report whether they are empty.
 */
package es.zaltaren.maps.internal;

public interface EmptinessCheck {
    boolean isEmpty();
}
