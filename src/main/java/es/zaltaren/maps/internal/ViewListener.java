package es.zaltaren.maps.internal;

/**
 * What the building info view asks of its presenter.
 */
public interface ViewListener {
    void onStart();
    void registerReceiver();
    void unregisterReceiver();
    void showBuildingInfoDialog();
    void loadLevels();
    void onNavigationStoppedEvent();
    void onSecond();
    void onRouteObserved();
    void onUpdate();
}
