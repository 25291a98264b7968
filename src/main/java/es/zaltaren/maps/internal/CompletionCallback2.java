/*
 * Completion hook whose default onComplete does nothing, so implementers may skip it.
 */
package es.zaltaren.maps.internal;

public interface CompletionCallback2 {
    default  void onComplete() {

    }
}
