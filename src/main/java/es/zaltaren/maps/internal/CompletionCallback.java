/*
 * Callback with one no-argument method that signals some work has finished.
 */
package es.zaltaren.maps.internal;

public interface CompletionCallback {
    void onComplete();
}
