package es.zaltaren.maps.internal;

public class ListenerRegistration implements ForegroundTracker.ForegroundListener {
    public WifiController owner;
    public ForegroundTracker registration;

    public ListenerRegistration(WifiController owner, ForegroundTracker registration) {
        this.owner = owner;
        this.registration = registration;
    }

    /**
     * Triggered when app is brought back to foreground.
     */
    @Override
    public void onForeground() {
    }

    /**
     * Triggered when app goes to background.
     */
    @Override
    public void onBackground() {
        // restore wifi
        owner.restoreWifi();
    }

    /**
     * Allows to stop listening for foreground/background events.
     */
    public void dispose() {
        // Wifi is restored before unregistering. registration is null afterwards, so dispose runs
        // at most once and register cannot follow it.
        owner.restoreWifi();
        registration.removeListener(this);
        registration = null;
    }

    /**
     * Starts listening for foreground/background events.
     */
    public void register() {
        // Pair with dispose to remove this listener again.
        registration.addListener(this);
    }
}
