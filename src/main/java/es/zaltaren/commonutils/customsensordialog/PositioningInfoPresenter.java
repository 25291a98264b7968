/*
 * Shows the positioning info dialog until the user opts out, storing the opt-out in Preferences
 * under a fixed key. The optional listener is notified after a button press, or at once when the
 * dialog is skipped.
 */
package es.zaltaren.commonutils.customsensordialog;

import es.zaltaren.commonutils.interfaces.DialogListener;
import es.zaltaren.commonutils.internal.util.Preferences;

class PositioningInfoPresenter {

    /**
     * This key is visible in the package. Once it is stored as true, shouldShowWarning returns
     * false and the dialog is skipped from then on, because nothing here writes false.
     */
    static final String PREF_POSITIONING_INFO_DONT_SHOW_AGAIN = "PREF_POSITIONING_INFO_DONT_SHOW_AGAIN";
    private final PositioningInfoAlert view;
    private final Preferences preferences;
    private final DialogListener dialogFinish;

    PositioningInfoPresenter(PositioningInfoAlert view, Preferences preferences,DialogListener dialogDismiss){
        this.view = view;
        this.preferences = preferences;
        this.dialogFinish = dialogDismiss;
    }

    /**
     * The choice is saved first, so it is kept even if opening the help page takes the user out of
     * the app.
     */
    void onSettingsClick(boolean dontRemindAgain) {
        savePreference(dontRemindAgain);
        view.showFaq();
        if (dialogFinish!=null){
            dialogFinish.onDialogFinish();
        }
    }

    void onAcceptClick(boolean dontRemindAgain) {
        savePreference(dontRemindAgain);
        if (dialogFinish!=null){
            dialogFinish.onDialogFinish();
        }
    }

    void showIfApplies(){
        boolean shouldShowDialog = shouldShowWarning();
        if (shouldShowDialog) {
            view.showDialog();
        }else{
            if (dialogFinish!=null){
                dialogFinish.onDialogFinish();
            }
        }
    }

    private boolean shouldShowWarning(){
        // A missing key reads as false, so the dialog shows until an opt-out has been saved.
        boolean dontShowAgain = preferences.getBoolean(PREF_POSITIONING_INFO_DONT_SHOW_AGAIN, false);
        return !dontShowAgain;
    }

    private void savePreference(boolean dontRemindAgain) {
        // An unchecked box writes nothing, which leaves any earlier true in place.
        if (dontRemindAgain){
            preferences.putBoolean(PREF_POSITIONING_INFO_DONT_SHOW_AGAIN, true);
        }
    }
}
