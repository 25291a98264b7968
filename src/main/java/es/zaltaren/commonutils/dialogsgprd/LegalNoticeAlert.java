package es.zaltaren.commonutils.dialogsgprd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import es.zaltaren.commonutils.R;
import es.zaltaren.commonutils.interfaces.DialogListener;
import es.zaltaren.commonutils.internal.util.Preferences;
import es.zaltaren.commonutils.model.DialogGPRD;

/**
 * Validate if is needed to show the Legal Notice Gprd dialog to the users(in the app),
 * If will be shown, will show a dialog with the ability to see more info,
 * If the users press accept the dialog will not be shown again (saved in the shared preferences).
 */

public class LegalNoticeAlert {

    private final Context context;
    private LegalNoticePresenter presenter;
    private DialogGPRD dialog;

    private LegalNoticeAlert(Context context) {
        this.context = context;
    }


    /**
     * Create an LegalNoticeAlert instance.
     *
     * @param context       Android Activity Context.
     * @param dialogDismiss listener notified when the dialog is finished.
     * @return LegalNoticeAlert instance.
     */
    public static LegalNoticeAlert create(Context context, DialogListener dialogDismiss) {
        // The presenter needs the alert and the alert needs the presenter, so the presenter is
        // attached after construction. Flags live in the app's default shared preferences.
        LegalNoticeAlert legalNoticeAlert = new LegalNoticeAlert(context);
        LegalNoticePresenter presenter =
                new LegalNoticePresenter(legalNoticeAlert, dialogDismiss, Preferences.create(context));
        legalNoticeAlert.setPresenter(presenter);
        return legalNoticeAlert;
    }

    private void setPresenter(LegalNoticePresenter positioningPresenter) {
        presenter = positioningPresenter;
    }


    /**
     * Shows the dialog if the user has not accepted it before.
     */
    public void showIfApplies() {
        presenter.showIfApplies();
    }

    /**
     * Dismisses the dialog.
     */
    public void hideDialog() {
        if (dialog != null)
            dialog.dismissDialog();
    }

    public void showDialog() {
        // Each call builds a new dialog and replaces the field, so hideDialog only dismisses the
        // most recent one.
        dialog = new DialogGPRD(context,
                R.layout.cu_view_info_gprd_dialog,
                R.string.cu_gprd_legal_notice_title,
                R.string.cu_gprd_legal_notice_text,
                R.string.cu_gprd_dialog_more_info,
                R.string.cu_gprd_dialog_accept);
        // Both buttons dismiss the dialog after the presenter runs. Only accept stores the flag
        // and lets the chain continue; more info closes without either.
        dialog.setOnButtonClickCallback(new DialogGPRD.OnButtonClickCallback() {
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
     * Called by the presenter for the more-info button. On Android, starting an activity from a
     * non-Activity context without a new-task flag throws, so create expects an Activity context.
     */
    void showLegalNotice() {
        String url = context.getString(R.string.cu_gprd_legal_notice_url);
        context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
    }

    /**
     * Only resets the stored flag; the next showIfApplies shows the dialog again.
     */
    public void legalNoticeRevoke() {
        presenter.revokePreferences();
    }
}
