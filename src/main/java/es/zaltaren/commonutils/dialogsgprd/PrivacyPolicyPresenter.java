/*
 * Chooses, from a stored flag, whether the privacy policy dialog appears, and notifies the finish
 * listener once the dialog is skipped or accepted.
 */
package es.zaltaren.commonutils.dialogsgprd;

import es.zaltaren.commonutils.interfaces.DialogListener;
import es.zaltaren.commonutils.internal.util.Preferences;

/**
 * Contains the logic regarding to whether or not the dialog with the privacy policy message will be shown.
 */
public class PrivacyPolicyPresenter {
    private final PrivacyPolicyAlert view;
    private final DialogListener dialogFinish;
    private final Preferences preferences;
    /**
     * Stored under its own key, separate from the legal notice flag, so each dialog is accepted
     * and revoked independently.
     */
    final static String PREF_PRIVACY_POLICY_DONT_SHOW_AGAIN = "PREF_PRIVACY_POLICY_DONT_SHOW_AGAIN";

    PrivacyPolicyPresenter(PrivacyPolicyAlert view, DialogListener dialogFinish, Preferences prefs) {
        this.view = view;
        this.dialogFinish = dialogFinish;
        this.preferences = prefs;
    }

    /**
     * A null listener is allowed; the skip path then does nothing.
     */
    void showIfApplies() {
        boolean shouldShowDialog = shouldShowPolicyPrivacyMessage();
        if (shouldShowDialog) {
            view.showDialog();
        } else {
            if (dialogFinish != null)
                dialogFinish.onDialogFinish();
        }
    }

    void onSettingsClick() {
        view.showPrivacyPolicy();
    }

    /**
     * The flag is saved before the listener runs, so a showIfApplies call from that listener
     * already skips the dialog.
     */
    void onAcceptClick() {
        savePreferences();
        if (dialogFinish != null)
            dialogFinish.onDialogFinish();
    }


    private boolean shouldShowPolicyPrivacyMessage() {
        return !preferences.getBoolean(PREF_PRIVACY_POLICY_DONT_SHOW_AGAIN, false);
    }

    private void savePreferences() {
        preferences.putBoolean(PREF_PRIVACY_POLICY_DONT_SHOW_AGAIN, true);
    }

    protected void revokePreferences() {
        preferences.putBoolean(PREF_PRIVACY_POLICY_DONT_SHOW_AGAIN, false);
    }

}
