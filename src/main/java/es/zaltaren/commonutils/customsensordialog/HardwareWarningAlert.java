/*
 * Warns the user when the device lacks one of the motion sensors and offers a help page. create
 * reads the PackageManager from the context and builds a HardwareWarningPresenter, which checks
 * the sensors and calls back into showDialog or showFAQ here. Each button press ends in the
 * presenter's onFinish, which tells the optional listener that the flow is done.
 */
package es.zaltaren.commonutils.customsensordialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import es.zaltaren.commonutils.R;
import es.zaltaren.commonutils.interfaces.DialogListener;
import es.zaltaren.commonutils.model.CustomDialog;

public class HardwareWarningAlert {
    /**
     * Web page that showFAQ opens with an ACTION_VIEW intent.
     */
    private static final String URL_FAQ = "http://developers.zaltaren.es/pages/support/faq.html";

    private final Context context;
    private HardwareWarningPresenter presenter;

    private HardwareWarningAlert(Context context) {
        this.context = context;
    }

    public static HardwareWarningAlert create(Context context) {
        return create(context, null);
    }

    /**
     * The alert is built first and the presenter is set into it before the alert is returned, so
     * showIfApplies always finds a presenter; a null listener is allowed.
     */
    public static HardwareWarningAlert create(Context context, DialogListener onDialogFinish) {
        HardwareWarningAlert alert = new HardwareWarningAlert(context);
        PackageManager pm = context.getPackageManager();
        HardwareWarningPresenter presenter = new HardwareWarningPresenter(alert, pm, onDialogFinish);
        alert.setPresenter(presenter);
        return alert;
    }

    private void setPresenter(HardwareWarningPresenter presenter) {
        this.presenter = presenter;
    }

    public void showIfApplies() {
        presenter.showIfApplies();
    }

    void showDialog() {
        CustomDialog dialog = new CustomDialog(context, R.layout.cu_view_info_positioning_dialog,
                R.string.cu_base_hw_title_dialog,
                R.drawable.cu_ic_warning,
                R.string.cu_gyro_compass_dialog_message,
                false,
                R.string.cu_custom_dialog_more_info,
                R.string.cu_custom_dialog_accept
        );
        // The settings callback opens the help page and then finishes; the accept callback only
        // finishes.
        dialog.setOnButtonClickCallback(new CustomDialog.OnButtonClickCallback() {

            @Override
            public void onSettingsClick() {
                presenter.onSettingsClick();
            }

            @Override
            public void onAcceptClick() {
                presenter.onFinish();
            }
        });
        dialog.show();
    }

    void showFAQ() {
        // ACTION_VIEW with an http URI lets the system choose an app that can display the page.
        context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(URL_FAQ)));
    }
}
