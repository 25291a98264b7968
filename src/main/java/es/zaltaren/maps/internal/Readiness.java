/*
 * Single-method contract for objects that can report whether they are ready.
 */
package es.zaltaren.maps.internal;

public interface Readiness {

    boolean isReady();
}
