/*
 * Two-method contract for components that are started and stopped.
 */
package es.zaltaren.sdk.internal;

public interface Lifecycle2 {

    void start();

    void stop();
}
