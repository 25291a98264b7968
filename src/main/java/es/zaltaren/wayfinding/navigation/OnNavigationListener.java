package es.zaltaren.wayfinding.navigation;

/**
 * No method has a default, so implementers must define all four. onNavigationFinished takes no
 * reason argument; the passed Navigation's getStatus() can tell a reached destination from a
 * cancellation.
 */
public interface OnNavigationListener {

    /**
     * Called when a navigation has been requested.
     *
     * @param navigation A Navigation instance with the requested navigation data.
     */
    void onNavigationRequested(Navigation navigation);

    /**
     * Called when a navigation has been started.
     *
     * @param navigation A Navigation instance with the navigation data.
     */
    void onNavigationStarted(Navigation navigation);

    /**
     * Called when a navigation has been finished.
     *
     * @param navigation A Navigation instance with the finished navigation data.
     */
    void onNavigationFinished(Navigation navigation);

    /**
     * Called when an error occurs while navigating.
     *
     * @param navigation A Navigation instance with the navigation to which this error refers.
     * @param error      The occurred error.
     */
    void onNavigationError(Navigation navigation, NavigationError error);

}
