/*
 * Deprecated empty class with no fields or behaviour.
 */
package es.zaltaren.maps.internal;

@Deprecated
public class LegacyMapStub {}
