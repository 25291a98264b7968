package es.zaltaren.maps.internal;

import es.zaltaren.wayfinding.MapsFragment;
import es.zaltaren.wayfinding.ZaltarenMapsLibrary;

/**
 * Forwards visibility requests to the fragment's action interfaces; the library passed to the
 * constructor is not kept.
 */
public class ViewVisibilityController {

    public MapsFragment fragment;

    public ViewVisibilityController(ZaltarenMapsLibrary mapsLibrary, MapsFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * Shows (visible = true) or hides (visible = false) the level picker.
     */
    public void setLevelPickerVisible(boolean visible) {
        // The change is applied only when the fragment calls back with the actions interface, so
        // it may happen after this method returns.
        fragment.getFloorsActionsInterface(new ResultCallback<LevelPickerListener>() {
            @Override
            public void onResult(LevelPickerListener floorsActionsInterface) {
                // The flag is inverted: visible = true passes false to "never show", so the picker
                // is allowed to show.
                floorsActionsInterface.neverShowLevelPicker(!visible);
            }
        });
    }

    /**
     * Shows (visible = true) or hides (visible = false) the navigation button.
     */
    public void setGetMeThereVisible(boolean visible) {
        fragment.getPoisActionsInterface(new ResultCallback<GetMeThereView>() {
            @Override
            public void onResult(GetMeThereView poisActionsInterface) {
                // Same inversion as the level picker: false here means the button may be shown.
                poisActionsInterface.neverShowGetMeThereButton(!visible);
            }
        });
    }

    /**
     * Shows (visible = true) or hides (visible = false) the building information view.
     */
    public void setBuildingInfoVisible(boolean visible) {
        fragment.getInfoViewActionsInterface(new ResultCallback<BuildingInfoListener>() {
            @Override
            public void onResult(BuildingInfoListener infoViewActionsInterface) {
                // visible = false makes this true, which keeps the building info view hidden.
                infoViewActionsInterface.neverShowBuildingInfoView(!visible);
            }
        });
    }

    /**
     * Shows (visible = true) or hides (visible = false) the positioning button.
     */
    public void setPositioningButtonVisible(boolean visible) {
        fragment.getPositioningActionsInterface(new ResultCallback<PositioningButtonListener>() {
            @Override
            public void onResult(PositioningButtonListener positioningActionsInterface) {
                // Inverted like the other setters: visible = true lets the positioning button show.
                positioningActionsInterface.neverShowPositioningButton(!visible);
            }
        });
    }

}
