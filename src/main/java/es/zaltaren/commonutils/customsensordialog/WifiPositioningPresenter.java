/*
 * Shows the Wi-Fi dialog only while WifiManager reports Wi-Fi as enabled, and notifies the
 * optional listener when the flow ends: at once if Wi-Fi is off, otherwise after either button.
 */
package es.zaltaren.commonutils.customsensordialog;

import android.net.wifi.WifiManager;

import es.zaltaren.commonutils.interfaces.DialogListener;

class WifiPositioningPresenter {
    private final WifiPositioningAlert view;
    private final WifiManager wifiManager;
    private final DialogListener dialogFinish;

    WifiPositioningPresenter(WifiPositioningAlert view, WifiManager manager, DialogListener dialogDismiss){
        this.view = view;
        this.wifiManager = manager;
        dialogFinish = dialogDismiss;
    }

    void showIfApplies(){
        boolean shouldShowDialog = shouldShowDialog();
        if (shouldShowDialog) {
            view.showDialog();
        }else{
            if (dialogFinish!=null){
                dialogFinish.onDialogFinish();
            }
        }
    }

    /**
     * Reads the Wi-Fi state only at call time, so turning Wi-Fi on later does not bring the dialog
     * back by itself.
     */
    public boolean shouldShowDialog(){
        return wifiManager.isWifiEnabled();
    }

    void onSettingsClick() {
        // The settings screen is opened before the listener runs.
        view.sendUserToWifiConfiguration();
        if (dialogFinish!=null){
            dialogFinish.onDialogFinish();
        }
    }

    void onAcceptClick() {
        if (dialogFinish!=null){
            dialogFinish.onDialogFinish();
        }
    }
}
