package es.zaltaren.sdk.internal;

/**
 * Lifecycle state of a service.
 */
public enum ServiceState {

    /**
     * The service is inactive.
     */
    STOPPED,

    /**
     * A temporal state between {@link #STOPPED} and {@link #STARTED} in which the service
     * is still being started.
     *
     * @see #STOPPED
     * @see #STARTED
     */
    STARTING,

    /**
     * The service has been started.
     */
    STARTED,

    /**
     * A temporal state between {@link #STARTED} and {@link #STOPPED} in which the
     * service is still being stopped.
     *
     * @see #STARTED
     * @see #STOPPED
     */
    STOPPING
}
