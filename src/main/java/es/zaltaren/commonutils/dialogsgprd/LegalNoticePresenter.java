/*
 * Decides from a stored flag whether the legal notice dialog is shown, and calls the finish
 * listener when that dialog is skipped or accepted.
 */
package es.zaltaren.commonutils.dialogsgprd;

import es.zaltaren.commonutils.interfaces.DialogListener;
import es.zaltaren.commonutils.internal.util.Preferences;

/**
 * Contains the logic regarding to whether or not the dialog with the legal notice message will be shown.
 */

public class LegalNoticePresenter {
    private final LegalNoticeAlert view;
    private final DialogListener dialogFinish;
    private final Preferences preferences;
    /**
     * Preference key; a missing value reads as false, so the dialog shows until accept stores
     * true.
     */
    final static String PREF_LEGAL_NOTICE_DONT_SHOW_AGAIN = "PREF_LEGAL_NOTICE_DONT_SHOW_AGAIN";

    LegalNoticePresenter(LegalNoticeAlert view, DialogListener dialogFinish, Preferences prefs) {
        this.view = view;
        this.dialogFinish = dialogFinish;
        this.preferences = prefs;
    }

    /**
     * With the flag set, the dialog is skipped and the listener fires at once, so any step chained
     * after it still runs.
     */
    void showIfApplies() {
        boolean shouldShowDialog = shouldShowLegalNoticeMessage();
        if (shouldShowDialog) {
            view.showDialog();
        } else {
            if (dialogFinish != null)
                dialogFinish.onDialogFinish();
        }
    }

    /**
     * Neither saves the flag nor notifies the listener.
     */
    void onSettingsClick() {
        view.showLegalNotice();
    }

    void onAcceptClick() {
        savePreferences();
        if (dialogFinish != null)
            dialogFinish.onDialogFinish();
    }


    private boolean shouldShowLegalNoticeMessage() {
        return !preferences.getBoolean(PREF_LEGAL_NOTICE_DONT_SHOW_AGAIN, false);
    }

    private void savePreferences() {
        preferences.putBoolean(PREF_LEGAL_NOTICE_DONT_SHOW_AGAIN, true);
    }

    /**
     * Writing false reads the same as a missing key.
     */
    protected void revokePreferences() {
        preferences.putBoolean(PREF_LEGAL_NOTICE_DONT_SHOW_AGAIN, false);
    }

}
