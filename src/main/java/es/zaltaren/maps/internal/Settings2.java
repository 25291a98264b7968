/*
 * Process-wide singleton holding four display switches, for overlays, labels, routes and markers,
 * all on by default, with plain setters and getters.
 */
package es.zaltaren.maps.internal;

public final class Settings2 {

    public static final Settings2 instance = new Settings2();

    public static Settings2 getInstance() {
        return instance;
    }

    public boolean showOverlays = true;
    public boolean showLabels = true;
    public boolean showRoutes = true;
    public boolean showMarkers = true;

    /**
     * Setters only assign the field and notify no one, so readers see a change only when they next
     * call the getter.
     */
    public void setLabels(boolean a) {
        this.showLabels = a;
    }

    public void setMarkers(boolean a) {
        this.showMarkers = a;
    }

    public void setOverlays(boolean a) {
        this.showOverlays = a;
    }

    public void setRoutes(boolean a) {
        this.showRoutes = a;
    }

    public boolean isLabels() {
        return showLabels;
    }

    public boolean isMarkers() {
        return showMarkers;
    }

    public boolean isOverlays() {
        return showOverlays;
    }

    public boolean isRoutes() {
        return showRoutes;
    }
}
