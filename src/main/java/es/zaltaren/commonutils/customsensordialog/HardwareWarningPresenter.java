/*
 * Decides whether the missing-sensor warning is shown and reports completion to an optional
 * listener, either immediately when all three sensors exist or after a dialog button.
 */
package es.zaltaren.commonutils.customsensordialog;

import android.content.pm.PackageManager;

import es.zaltaren.commonutils.interfaces.DialogListener;

class HardwareWarningPresenter {

    private HardwareWarningAlert view;
    private final PackageManager packageManager;
    private DialogListener onDialogFinish;

    HardwareWarningPresenter(HardwareWarningAlert view, PackageManager packageManager, DialogListener onDialogFinish) {
        this.view = view;
        this.packageManager = packageManager;
        this.onDialogFinish = onDialogFinish;
    }

    void showIfApplies() {
        boolean shouldShowDialog = shouldShowDialog();
        if (shouldShowDialog) {
            view.showDialog();
        } else {
            onFinish();
        }
    }

    /**
     * Checks three system features, and the absence of any one shows the dialog. Example:
     * gyroscope and accelerometer present but no compass gives !true || !false || !true, which is
     * true.
     */
    private boolean shouldShowDialog() {
        boolean hasGyro = packageManager.hasSystemFeature(packageManager.FEATURE_SENSOR_GYROSCOPE);
        boolean hasCompass = packageManager.hasSystemFeature(packageManager.FEATURE_SENSOR_COMPASS);
        boolean hasAccelerometer = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        return !hasGyro || !hasCompass || !hasAccelerometer;
    }

    /**
     * The help page is requested before the listener runs.
     */
    void onSettingsClick() {
        view.showFAQ();
        onFinish();
    }

    /**
     * With a null listener this call does nothing.
     */
    void onFinish() {
        if (onDialogFinish != null) {
            onDialogFinish.onDialogFinish();
        }

    }
}
