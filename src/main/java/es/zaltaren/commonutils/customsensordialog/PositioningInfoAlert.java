/*
 * Shows an informational dialog about positioning with a don't-remind-again choice and a link to a
 * help page. create builds a PositioningInfoPresenter with Preferences from the context. The
 * presenter reads the stored flag to decide whether showDialog runs. On each button press it saves
 * the checkbox state before notifying the optional listener.
 */
package es.zaltaren.commonutils.customsensordialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import es.zaltaren.commonutils.R;
import es.zaltaren.commonutils.interfaces.DialogListener;
import es.zaltaren.commonutils.internal.util.Preferences;
import es.zaltaren.commonutils.model.CustomDialog;

public class PositioningInfoAlert {

    private static final String URL_FAQ = "http://developers.zaltaren.es/pages/support/faq.html";

    private final Context context;
    private PositioningInfoPresenter presenter;

    private PositioningInfoAlert(Context context) {
        this.context = context;
    }


    public static PositioningInfoAlert create(Context context){
        return create(context, null);
    }

    public static PositioningInfoAlert create(Context context, DialogListener dialogDismiss){
        PositioningInfoAlert alert = new PositioningInfoAlert(context);
        PositioningInfoPresenter presenter = new PositioningInfoPresenter(alert, Preferences.create(context),dialogDismiss);
        alert.setPresenter(presenter);

        return alert;
    }
    private void setPresenter(PositioningInfoPresenter presenter) {
        this.presenter = presenter;
    }

    public void showIfApplies(){
        presenter.showIfApplies();
    }

    void showDialog(){
        // The dialog is final so that both callbacks can read dontRemindAgainChecked at the moment
        // a button is pressed; the true argument here goes with that check.
        final CustomDialog dialog = new CustomDialog(context,
                R.layout.cu_view_info_positioning_dialog,
                R.string.cu_info_positioning_dialog_title,
                R.drawable.cu_ic_feet,
                R.string.cu_info_positioning_dialog_message,
                true,
                R.string.cu_custom_dialog_more_info,
                R.string.cu_custom_dialog_accept);
        // Both callbacks pass the checkbox state, so either button can store the opt-out.
        dialog.setOnButtonClickCallback(new CustomDialog.OnButtonClickCallback() {

            @Override
            public void onSettingsClick() {
                presenter.onSettingsClick(dialog.dontRemindAgainChecked());
            }

            @Override
            public void onAcceptClick() {
                presenter.onAcceptClick(dialog.dontRemindAgainChecked());
            }
        });
        dialog.show();
    }

    void showFaq() {
        // Opens the help page through an ACTION_VIEW intent on the stored context.
        context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(URL_FAQ)));
    }
}
