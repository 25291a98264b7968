/*
 * Contract for a state object with indexed values, child states and items, per-layer visibility, a
 * center coordinate, bounds, a listener and an enabled flag, which can copy from or combine with
 * another instance.
 */
package es.zaltaren.maps.internal;

@SuppressWarnings("unused") public interface CameraState {

  boolean isReady();

  double getValueAt(int index);

  int getCount();

  void copyFrom(CameraState target);

  CameraState combine(CameraState another);

  void setCenter(double latitude, double longitude);

  void setLayerVisible(int index, boolean visible);

  void setListener(CameraStateListener listener);

  void setEnabled(boolean zoomling);

  double getLevelValue(int floorId);

  boolean isVisible();

  CameraState getChild(int index);

  MapBounds getBounds();

  int getSize();

  boolean hasItem(int index);
}
