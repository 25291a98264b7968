/*
 * Contract for a screen that shows or hides POI info and custom POI controls, opens create, edit
 * and info dialogs, fills in a POI's icon, name and category, and supplies a Context.
 */
package es.zaltaren.maps.internal;

import android.content.Context;

public interface PoiView {
    void showEditCustomPoiButton();

    void showCreateCustomPoiDialog(final MapPoint mapPoint);

    void showEditCustomPoiDialog(final CustomPoiEntity customPoi);

    Context getPoiContext();

    void neverShowInfoView(boolean neverShowInfoView);

    void neverShowGetMeThereButton(boolean neverShowGetMeThereButton);

    void hideCustomPoiButtons();

    void showUserInterface(boolean showInfoView);

    void hideInterface(boolean forceShowCustomPoiIcons);

    void update(String categoryIcon, String poiName, String poiCategory);

    void showPoiInfoDialog();
}
