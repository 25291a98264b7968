/*
 * Receives the selected level and the boolean passed to neverShowLevelPicker.
 */
package es.zaltaren.maps.internal;

public interface LevelPickerListener {

    public void onLevelSelected(LevelInfo level);

    public void neverShowLevelPicker(boolean semaphore);

}
