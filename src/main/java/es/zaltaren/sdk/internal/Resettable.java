/*
 * Contract for objects whose state is emptied by calling clear.
 */
package es.zaltaren.sdk.internal;

public interface Resettable {
  void clear();
}
