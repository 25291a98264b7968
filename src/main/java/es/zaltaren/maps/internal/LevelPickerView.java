/*
 * Callbacks for a level picker: showing or hiding it, receiving the active building's levels or a
 * retrieval error, scrolling to the selected level, and reacting to info visibility.
 */
package es.zaltaren.maps.internal;

import android.content.Context;

import java.util.List;

public interface LevelPickerView {
    void showLevelPicker();

    void hideLevelPicker();

    Context getContent();

    void onErrorRetrievingLevels(String level);

    void onLevelsFromActiveBuilding(FloorNameRequest currentFloorName, List<LevelInfo> floors);

    void onInfoModuleStateChange(boolean infoVisible);

    void neverShowLevelPicker(boolean hide);

    void scrollToSelectedLevel(FloorNameRequest currentFloorName);
}
