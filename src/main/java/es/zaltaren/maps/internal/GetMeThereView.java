/*
 * Callbacks for hiding a button, showing a custom point of interest or the actions for an id, and
 * setting button padding on three sides.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.wayfinding.actions.ActionsCallback;
import es.zaltaren.wayfinding.customPoi.CustomPoi;

public interface GetMeThereView {
    void neverShowGetMeThereButton(boolean hide);

    void showCustomPoi(Integer customPoiId, ResultCallback<CustomPoi> cb);

    void showActions(int id, ActionsCallback actionsCallback);

    void setButtonPosition(int paddingSide, int paddingBottom, int paddingTop);
}
