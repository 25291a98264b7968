/*
 * Abstracts posting Runnables now or later. The delay length is left to the implementation.
 */
package es.zaltaren.maps.internal;

public interface RunnableScheduler {
    void post(Runnable r);
    void postDelayed(Runnable r);
}
