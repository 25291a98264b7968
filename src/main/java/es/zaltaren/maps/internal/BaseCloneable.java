/*
 * Abstract base for copyable types that re-declares clone as abstract, deprecated and returning
 * Copyable.
 */
package es.zaltaren.maps.internal;

public abstract class BaseCloneable implements Copyable, Cloneable {
  @SuppressWarnings({"MethodDoesntCallSuperMethod", "CloneDoesntCallSuperClone"})
  @Deprecated
  @Override
  public abstract Copyable clone();
}
