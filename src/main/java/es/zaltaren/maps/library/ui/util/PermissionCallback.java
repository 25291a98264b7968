/*
 * Single callback reporting whether a requested permission was granted or denied.
 */
package es.zaltaren.maps.library.ui.util;

public interface PermissionCallback {
    void onPermissionResult(PermissionResult result);

    enum PermissionResult {
        GRANTED, DENIED
    }
}
