package es.zaltaren.commonutils.dialogsgprd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import es.zaltaren.commonutils.R;
import es.zaltaren.commonutils.interfaces.DialogListener;
import es.zaltaren.commonutils.internal.util.Preferences;
import es.zaltaren.commonutils.model.DialogGPRD;

/**
 * Validate if is needed to show the Privacy Policy Gprd dialog to the users (in the app),
 * If will be shown, will show a dialog with the ability to see more info,
 * If the users press accept the dialog will not be shown again (saved in the shared preferences).
 */

public class PrivacyPolicyAlert {

    private final Context context;
    private PrivacyPolicyPresenter presenter;
    private DialogGPRD dialog;
    private String appName;

    private PrivacyPolicyAlert(Context context, String appName) {
        this.context = context;
        this.appName = appName;
    }

    /**
     * Create an PrivacyPolicyAlert instance.
     *
     * @param context    Android Activity Context.
     * @param dialogDismiss listener notified when the dialog is finished.
     * @param appName    App name inserted into the policy text.
     * @return PrivacyPolicyAlert instance.
     */
    public static PrivacyPolicyAlert create(Context context, DialogListener dialogDismiss, String appName) {
        // The presenter needs the alert and the alert needs the presenter, so the presenter is
        // attached after construction. Flags live in the app's default shared preferences.
        PrivacyPolicyAlert privacyPolicyAlert = new PrivacyPolicyAlert(context, appName);
        PrivacyPolicyPresenter presenter =
                new PrivacyPolicyPresenter(privacyPolicyAlert, dialogDismiss, Preferences.create(context));
        privacyPolicyAlert.setPresenter(presenter);
        return privacyPolicyAlert;
    }

    private void setPresenter(PrivacyPolicyPresenter positioningPresenter) {
        presenter = positioningPresenter;
    }


    /**
     * Shows the dialog if the user has not accepted it before.
     */
    public void showIfApplies() {
        presenter.showIfApplies();
    }

    public void showDialog() {
        // appName fills the format argument of the policy text. Each call replaces the field with
        // a new dialog.
        dialog = new DialogGPRD(context,
                R.layout.cu_view_info_gprd_dialog,
                R.string.cu_gprd_privacy_policy_title,
                R.string.cu_gprd_privacy_policy_text,
                R.string.cu_gprd_dialog_more_info,
                R.string.cu_gprd_dialog_accept,
                appName);
        // Both buttons dismiss the dialog after the presenter runs. Only accept stores the flag
        // and fires the listener; more info closes without either.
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
     * Called by the presenter for the more-info button. On Android this needs an Activity context,
     * or a new-task flag, to start the browser.
     */
    void showPrivacyPolicy() {
        String url = context.getString(R.string.cu_gprd_privacy_url);
        context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
    }

    /**
     * Only resets the stored flag; the next showIfApplies shows the dialog again.
     */
    public void privacyPolicyRevoke() { presenter.revokePreferences();}

    public void hideDialog() {
        if (dialog != null)
            dialog.dismissDialog();
        // Cleared so a second hideDialog does nothing and the old dialog is not held.
        dialog = null;
    }

}
