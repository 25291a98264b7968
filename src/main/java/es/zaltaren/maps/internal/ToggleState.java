/*
 * Holds one mutable on/off flag that starts off, with a shared instance reachable through INSTANCE
 * or getInstance; other instances can be created, each with its own flag.
 */
package es.zaltaren.maps.internal;

public final class ToggleState {

    public static final ToggleState INSTANCE = new ToggleState();

    public static synchronized ToggleState getInstance() {
        return INSTANCE;
    }
    public boolean enabled;

    public ToggleState() {
        this(false);
    }

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
