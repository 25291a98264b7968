package es.zaltaren.maps.internal;

import android.content.Context;

/**
 * The building info view, driven by {@link BuildingInfoController} and told by
 * {@link MapViewPresenter} whether an active building is selected.
 */
public interface MainView {

    void hideProgress();

    void showProgress();

    void showButtonInfo();

    void hideButtonInfo();

    void showInfoInterfaceWithName(String activeBuildingName);

    void showBuildingInfoDialog();

    void showGoToBuilding();

    void hideGoToBuilding();

    void neverShowBuildingInfoView(boolean neverShow);

    void showUserInterface(boolean overrideNeverShow);

    void hideUserInterface(boolean overrideNeverShow);

    void notActiveBuildingSelected();

    void onActiveBuildingSelected();

    Context getInfoContext();
}
