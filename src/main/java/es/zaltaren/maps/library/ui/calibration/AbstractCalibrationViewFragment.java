package es.zaltaren.maps.library.ui.calibration;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.maps.internal.CalibrationState;
import es.zaltaren.maps.internal.CalibrationStateListener;
import es.zaltaren.maps.internal.CalibrationView;
import es.zaltaren.maps.internal.MapDisplay;
import es.zaltaren.maps.internal.MapsFragmentView;
import es.zaltaren.maps.internal.Marker2;
import es.zaltaren.sdk.model.calibration.CalibrationReport;

import java.util.List;

/**
 * Abstract calibration view
 */
public abstract class AbstractCalibrationViewFragment extends Fragment implements MapsFragmentView {
    /**
     * May be null until setPresenter is called. startCalibration then only records the request.
     */
    public MapDisplay presenter;
    public CalibrationStateListener calibrationStateChangeListener;
    /**
     * This is never reset to false. After the first request, every later setPresenter call starts
     * calibration again on the new presenter.
     */
    public boolean pendingStart = false;

    /**
     * Marks the calibration start as requested and forwards it to the presenter if one is set.
     * If no presenter is set yet, the request is forwarded once {@link #setPresenter} is called.
     */
    public void startCalibration() {
        // The flag is set before the null check, so a request made before a presenter exists is
        // kept and not dropped.
        pendingStart = true;
        if (this.presenter != null) {
            this.presenter.onMapStart();
        }
    }

    /**
     * Method use to initialize calibration ( if necessary )
     */
    public abstract void init(LatLng latLng);

    /**
     * Shows calibration tutorial
     */
    public abstract void showCalibrationTutorial(CalibrationView.Listener callback);

    /**
     * Display that the client is already calibrating a building
     */
    @Override
    public void alreadyCalibratingBuilding() {
        // The listener is null before it is set and after onDetach. The event is then silently
        // dropped.
        if (this.calibrationStateChangeListener != null) {
            this.calibrationStateChangeListener.buildingCalibrating();
        }
    }

    /**
     * Display that the building is already positioning
     */
    public void buildingArePositioningAlready() {
        if (this.calibrationStateChangeListener != null) {
            this.calibrationStateChangeListener.buildingPositioning();
        }
    }

    public abstract void showRemoteCalibrationDisabled();

    public abstract void showRemoteCalibrationEnabled();

    /**
     * Shows a messages to the user.
     *
     * @param message the message shown.
     */
    public abstract void showMessage(String message);

    /**
     * Shows a message to the user.
     *
     * @param stringResId the message shown.
     */
    public abstract void showMessage(int stringResId, int length);

    /**
     * Shows a message to the user.
     *
     * @param text     message shown.
     * @param duration length of displaying message.
     */
    public abstract void showMessage(String text, int duration);

    /**
     * Show an error.
     */
    public abstract void showError();

    public abstract void check();

    public abstract void displayCalibrationSpeed(float f);

    public abstract void displayCalibrationPedometerSpeed(float f);

    public abstract void enableRemoveLastPointButton();

    public abstract void enableSaveButton();

    public abstract void animateUploadButton();

    public abstract void hideUploadAnimation();

    /**
     * Update calibration by asking the listener to show the calibration controls
     */
    @Override
    public void updateCalibration() {
        // This only asks the listener. It does not call this fragment's own
        // showCalibrationControls.
        if (this.calibrationStateChangeListener != null) {
            this.calibrationStateChangeListener.showCalibrationControls();
        }
    }

    /**
     * Remove calibration from screen
     */
    @Override
    public void removeCalibrationFromScreen() {
        if (this.calibrationStateChangeListener != null) {
            this.calibrationStateChangeListener.hideCalibrationControls();
        }
    }

    public abstract void showCalibrationError(CalibrationState state);

    @Override
    public abstract void showPositioningImpossibleDueToLackOfModel();

    public abstract void showDeviceDisconnectedError(BluetoothDevice bluetoothDevice);

    public abstract void hideAnimationFromStopButton();

    public abstract void animateStopButton();

    public abstract void hideControlsOnCancelOrStop();

    /**
     * Hide controls of calibration
     */
    @Override
    public abstract void hideCalibrationControls();

    /**
     * Method use to show the controls of calibration
     */
    @Override
    public abstract void showCalibrationControls();

    public abstract void hideCalibrationsButton();

    @Override
    public abstract void showCalibrationDialog(Marker2 marker);

    /**
     * Display bluetooth is starting message to the user
     */
    public abstract void displayBleStarting();

    /**
     * Shows bluetooth scan progress
     */
    public abstract void displayBleScanned(int b);

    /**
     * Shows wifi scan progress
     */
    public abstract void displayWifiScanned(int w);

    /**
     * Shows wifi is starting
     */
    public abstract void displayWifiStarting();

    /**
     * Notify the user that the wifi is disabled
     */
    public abstract void displayWifiDisabled();

    /**
     * Shows ble is disabled
     */
    public abstract void displayBleDisabled();

    public abstract void showNoConnectedSlaves();

    public abstract void showConnectedSlaves(List<BluetoothDevice> connectedDevices);

    public abstract void blockCalibrations();

    public abstract void unblockCalibrations();

    public abstract void showOverlaySelector();

    public abstract void hideOverlaySelector();

    /**
     * Implementations may return null instead of an OverlayType value.
     */
    public abstract OverlayType getOverlaySelected();

    public abstract void hideCalibrationWarnings();

    public abstract void showCalibrationWarnings();

    public abstract void showDisableWifiDialog();

    public abstract void showCalibrationsSaved(int calibrationsSaved);

    public abstract void displaydistanceCalibrated(float f);

    public abstract void changeCalibrationWarningText(String message);

    public abstract void openCalibrationReport(CalibrationReport calibrationReport, boolean calibrationCompleted);

    @Override
    public final void setPresenter(MapDisplay presenter) {
        this.presenter = presenter;
        // startCalibration sets the flag again and forwards to the new presenter. With a null
        // presenter nothing is forwarded.
        if (pendingStart) {
            startCalibration();
        }
    }

    public abstract Context getCalibrationContext();

    @Override
    public abstract void showCalibration(boolean avancedConfiguration);

    @Override
    public abstract void hideCalibration(boolean avancedCongifuration);

    @Override
    public void setCalibrationStateChangeListener(CalibrationStateListener calibrationStateChangeListener) {
        this.calibrationStateChangeListener = calibrationStateChangeListener;
    }

    /**
     * Clears the calibration state listener when the fragment is detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared after the superclass detaches, so later view events are dropped
        // instead of reaching it.
        this.calibrationStateChangeListener = null;
    }

    public abstract void showControlsWhenInit();
}
