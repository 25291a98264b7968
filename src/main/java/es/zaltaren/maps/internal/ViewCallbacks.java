/*
 * Callbacks a view implements to update, hide and set its visibility.
 */
package es.zaltaren.maps.internal;

public interface ViewCallbacks {

    void onUpdate();

    void onHide();

    void onSecond();

    void setVisible(boolean visible);

}
