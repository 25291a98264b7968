/*
 * Declares no members, so its instances carry no state at all.
 */
package es.zaltaren.maps.internal;

public class EmptyHolder {
}
