/*
 * Shows a warning dialog about the device date and time and can send the user to the system date
 * settings. create wires this view to a CheckTimeAndDatePresenter, which decides whether to show
 * the dialog and reports the end through the listener. The dialog's buttons call back into the
 * presenter, which in turn calls showDialog or goToSettings here.
 */
package es.zaltaren.commonutils.checkdatedisplay;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import es.zaltaren.commonutils.R;
import es.zaltaren.commonutils.interfaces.DialogListener;
import es.zaltaren.commonutils.model.CustomDialog;

public class CheckTimeAndDateAlert {

    private final Context context;
    private CheckTimeAndDatePresenter presenter;

    /**
     * The listener is not kept here; create passes it to the presenter, which is the only part
     * that calls it.
     */
    private CheckTimeAndDateAlert(Context context, DialogListener onFinishListener) {
        this.context = context;
    }


    public static CheckTimeAndDateAlert create(Context context){
        return create(context, null);
    }

    /**
     * The private constructor means this method is the only way to get an alert, and it sets the
     * presenter before returning, so showIfApplies always has one; a null listener is allowed.
     */
    public static CheckTimeAndDateAlert create(Context context, DialogListener onFinishListener){
        CheckTimeAndDateAlert alert = new CheckTimeAndDateAlert(context,onFinishListener);
        CheckTimeAndDatePresenter presenter = new CheckTimeAndDatePresenter(alert,onFinishListener);
        alert.setPresenter(presenter);

        return alert;
    }
    private void setPresenter(CheckTimeAndDatePresenter presenter) {
        this.presenter = presenter;
    }

    public void showIfApplies(){
        presenter.showIfApplies();
    }

    void showDialog(){
        CustomDialog dialog = new CustomDialog(context,
                R.layout.cu_view_info_positioning_dialog,
                R.string.cu_date_dialog_title,
                R.drawable.cu_ic_warning,
                R.string.cu_date_dialog_message,
                false,
                R.string.cu_date_dialog_accept,
                R.string.cu_date_dialog_decline);
        // Both buttons end in the presenter: the settings callback opens the date settings and
        // then finishes, and the accept callback only finishes.
        dialog.setOnButtonClickCallback(new CustomDialog.OnButtonClickCallback() {
            @Override
            public void onSettingsClick() {
                presenter.onSettingsClick();
            }

            @Override
            public void onAcceptClick() {
                presenter.onLaterClick();
            }
        });
        dialog.show();
    }

    void goToSettings() {
        context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }

}
