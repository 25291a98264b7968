/*
 * Empty type with no fields or behavior; instances carry only their identity.
 */
package es.zaltaren.maps.internal;

public class MapsPlaceholder {
}
