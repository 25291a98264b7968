package es.zaltaren.maps.internal;

/**
 * Notified when the "never show building info view" preference changes.
 */
public interface BuildingInfoListener {

  /**
   * Callback invoked when the "never show building info view" preference changes.
   *
   * @param neverShowBuildingInfoView the new value of the preference
   */
  void neverShowBuildingInfoView(boolean neverShowBuildingInfoView);
}
