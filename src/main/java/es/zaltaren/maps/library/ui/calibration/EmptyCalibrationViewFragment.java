/*
 * Calibration view in which nearly every display and control method does nothing. It can stand in
 * where no calibration UI is wanted. Only two methods return something: getOverlaySelected gives
 * null and getCalibrationContext gives the fragment's own context. Start-up behaviour is inherited
 * unchanged, so startCalibration and setPresenter still call presenter.onMapStart. onDetach still
 * clears the listener.
 */
package es.zaltaren.maps.library.ui.calibration;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.maps.internal.CalibrationState;
import es.zaltaren.maps.internal.CalibrationView;
import es.zaltaren.maps.internal.Marker2;
import es.zaltaren.maps.library.ui.util.PermissionCallback;
import es.zaltaren.sdk.model.calibration.CalibrationReport;

import java.util.List;

public class EmptyCalibrationViewFragment extends AbstractCalibrationViewFragment {
    @Override
    public void showCalibrationTutorial(CalibrationView.Listener callback) {

    }

    /**
     * The base class passes this to the calibration state listener. This override drops it, so the
     * listener never hears it.
     */
    @Override
    public void alreadyCalibratingBuilding() {

    }

    /**
     * Like alreadyCalibratingBuilding, this skips the base class call to the listener's
     * buildingPositioning.
     */
    @Override
    public void buildingArePositioningAlready() {

    }

    @Override
    public void showRemoteCalibrationDisabled() {

    }

    @Override
    public void showRemoteCalibrationEnabled() {

    }

    @Override
    public void changeCalibrationWarningText(String message) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showMessage(int stringResId, int length) {

    }

    @Override
    public void showMessage(String text, int duration) {

    }

    @Override
    public void showError() {

    }

    /**
     * This override skips the base class request to the listener to show calibration controls.
     */
    @Override
    public void updateCalibration() {

    }

    /**
     * This override skips the base class request to the listener to hide calibration controls.
     */
    @Override
    public void removeCalibrationFromScreen() {

    }

    @Override
    public void showCalibrationError(CalibrationState state) {

    }

    @Override
    public void showPositioningImpossibleDueToLackOfModel() {

    }

    @Override
    public void showDeviceDisconnectedError(BluetoothDevice bluetoothDevice) {

    }

    @Override
    public void enableRemoveLastPointButton() {

    }

    @Override
    public void enableSaveButton() {

    }

    @Override
    public void animateUploadButton() {

    }

    @Override
    public void hideUploadAnimation() {

    }

    @Override
    public void hideAnimationFromStopButton() {

    }

    @Override
    public void animateStopButton() {

    }

    @Override
    public void hideControlsOnCancelOrStop() {

    }

    /**
     * This method and showCalibrationInfo come from the view interface, not from the abstract base
     * class.
     */
    @Override
    public void hideCalibrationInfo() {
    }

    @Override
    public void showCalibrationInfo() {
    }

    @Override
    public void hideCalibrationControls() {
    }

    @Override
    public void showCalibrationControls() {
    }

    @Override
    public void showControlsWhenInit() {

    }

    @Override
    public void hideCalibrationsButton() {
    }

    @Override
    public void showCalibrationDialog(Marker2 markerClickedData) {
    }

    /**
     * The callback is never invoked, so no permission result is ever delivered through this view.
     */
    @Override
    public void requestLocationPermission(PermissionCallback callback) {
    }

    @Override
    public void showPermissionMissingToast(int permissionMissing) {

    }

    @Override
    public void displayBleStarting() {

    }

    @Override
    public void displayBleScanned(int b) {

    }

    @Override
    public void displayWifiStarting() {

    }

    @Override
    public void displayWifiScanned(int w) {

    }

    @Override
    public void displayWifiDisabled() {

    }

    @Override
    public void displayBleDisabled() {

    }

    @Override
    public void showNoConnectedSlaves() {

    }

    @Override
    public void showConnectedSlaves(List<BluetoothDevice> connectedDevices) {

    }

    @Override
    public void blockCalibrations() {

    }

    @Override
    public void unblockCalibrations() {

    }

    @Override
    public void showOverlaySelector() {

    }

    @Override
    public void hideOverlaySelector() {

    }

    /**
     * Callers get null rather than NONE and must handle null when reading the selected overlay.
     */
    @Override
    public OverlayType getOverlaySelected() {
        return null;
    }

    @Override
    public void hideCalibrationWarnings() {

    }

    @Override
    public void showCalibrationWarnings() {

    }

    @Override
    public void showDisableWifiDialog() {

    }

    @Override
    public void showCalibrationsSaved(int calibrationsSaved) {

    }

    @Override
    public void displaydistanceCalibrated(float f) {

    }

    @Override
    public void openCalibrationReport(CalibrationReport calibrationReport, boolean calibrationCompleted) {

    }

    @Override
    public void check() {

    }

    @Override
    public void displayCalibrationSpeed(float f) {

    }

    @Override
    public void displayCalibrationPedometerSpeed(float f) {

    }

    @Override
    public void init(LatLng latLng) {

    }

    @Override
    public Context getCalibrationContext() {
        // This is null while the fragment is not attached to a context.
        return getContext();
    }

    @Override
    public void showCalibration(boolean avancedConfiguration) {
    }

    @Override
    public void hideCalibration(boolean avancedCongifuration) {
    }
}
