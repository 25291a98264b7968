/*
 * Abstract base joining BaseCloneable with MapEventObserver, whose clone must return a
 * MapEventObserver.
 */
package es.zaltaren.maps.internal;

public abstract class BaseCloneable2 extends BaseCloneable implements MapEventObserver {

  @Override
  @Deprecated
  public abstract MapEventObserver clone();
}
