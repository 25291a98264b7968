/*
 * Marker interface that declares no members of its own beyond those inherited from Copyable.
 */
package es.zaltaren.maps.internal;

public interface MapEventObserver extends Copyable {
}
