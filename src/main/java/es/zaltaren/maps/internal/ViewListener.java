package es.zaltaren.maps.internal;

/**
 * What the building info view asks of its presenter.
 */
public interface ViewListener {
    void unregisterReceiver();
    void showBuildingInfoDialog();
    void loadLevels();
}
