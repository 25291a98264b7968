/*
 * Contract for showing a cancel/start action prompt with two icons and an ActionsCallback.
 */
package es.zaltaren.maps.internal;

import android.graphics.Bitmap;

import es.zaltaren.wayfinding.actions.ActionsCallback;

public interface ActionsLauncher {
    void showActions(String cancel, String start, Bitmap leftIcon, Bitmap rightIcon, ActionsCallback callback);
}
