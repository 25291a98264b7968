/*
 * Asks the user to turn Wi-Fi off and can open the Wi-Fi settings screen. create gets the
 * WifiManager from the application context and builds a WifiPositioningPresenter. The presenter
 * shows the dialog only while Wi-Fi is on, handles both buttons and finishes through the optional
 * listener.
 */
package es.zaltaren.commonutils.customsensordialog;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import es.zaltaren.commonutils.R;
import es.zaltaren.commonutils.interfaces.DialogListener;
import es.zaltaren.commonutils.model.CustomDialog;

public class WifiPositioningAlert {

    private final Context context;
    private WifiPositioningPresenter presenter;

    private WifiPositioningAlert(Context context) {
        this.context = context;
    }


    public static WifiPositioningAlert create(Context context){
        return create(context, null);
    }

    public static WifiPositioningAlert create(Context context, DialogListener dialogDismiss){
        WifiPositioningAlert alert = new WifiPositioningAlert(context);
        // The service is taken from the application context, so the manager is not tied to an
        // Activity context's lifetime.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiPositioningPresenter presenter = new WifiPositioningPresenter(alert, wifiManager,dialogDismiss);
        alert.setPresenter(presenter);

        return alert;
    }
    private void setPresenter(WifiPositioningPresenter presenter) {
        this.presenter = presenter;
    }

    public void showIfApplies(){
        presenter.showIfApplies();
    }

    void showDialog(){
        CustomDialog dialog = new CustomDialog(context,
                R.layout.cu_view_info_positioning_dialog,
                R.string.cu_wifi_positioning_title,
                R.drawable.cu_ic_wifi,
                R.string.cu_wifi_positioning_message,
                false,
                R.string.cu_wifi_positioning_desactivate,
                R.string.cu_date_dialog_decline);
        // The settings callback sends the user to the Wi-Fi configuration and then finishes; the
        // accept callback only finishes.
        dialog.setOnButtonClickCallback(new CustomDialog.OnButtonClickCallback() {

            @Override
            public void onSettingsClick() {
                presenter.onSettingsClick();
            }

            @Override
            public void onAcceptClick() {
                presenter.onAcceptClick();
            }
        });
        dialog.show();
    }

    /**
     * Public, unlike the other view methods here, so code outside the package can also open the
     * Wi-Fi settings.
     */
    public void sendUserToWifiConfiguration() {
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
