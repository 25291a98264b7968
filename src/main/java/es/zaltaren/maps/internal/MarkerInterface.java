/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package es.zaltaren.maps.internal;

public interface MarkerInterface {
}
