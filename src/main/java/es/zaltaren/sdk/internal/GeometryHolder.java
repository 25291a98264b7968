/*
 * Wraps a JTS GeometryFactory created per holder; the static guard is one empty instance shared by
 * all holders.
 */
package es.zaltaren.sdk.internal;

import org.locationtech.jts.geom.GeometryFactory;

/**
 * Holds a GeometryFactory instance.
 */
public final class GeometryHolder {
  public final GeometryFactory geometryFactory;
  public static final Guard guard = new Guard();

  public GeometryHolder() {
    this.geometryFactory = new GeometryFactory();
  }

  public static final class Guard {}
}
