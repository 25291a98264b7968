/*
 * Decides when the date and time dialog appears and signals the caller's listener when the flow
 * ends, either at once when no dialog is shown or after a button press.
 */
package es.zaltaren.commonutils.checkdatedisplay;

import es.zaltaren.commonutils.interfaces.DialogListener;

public class CheckTimeAndDatePresenter {

    private CheckTimeAndDateAlert view;
    private DialogListener onFinishListener;

    CheckTimeAndDatePresenter(CheckTimeAndDateAlert view, DialogListener onFinishListener){
        this.view = view;
        this.onFinishListener = onFinishListener;
    }

    void showIfApplies(){
        boolean shouldShowDialog = shouldShowDialog();
        if (shouldShowDialog) {
            view.showDialog();
        }else{
            if (onFinishListener!=null){
                onFinishListener.onDialogFinish();
            }
        }
    }

    /**
     * Returns true, so showIfApplies opens the dialog on each call and the listener is reached
     * through a button press.
     */
    private boolean shouldShowDialog(){
        return true;
    }

    /**
     * Settings are requested before onFinish, so the listener runs after the settings activity has
     * been started.
     */
    void onSettingsClick() {
        view.goToSettings();
        onFinish();
    }

    void onLaterClick() {
        onFinish();
    }

    void onFinish() {
        if (onFinishListener != null) {
            onFinishListener.onDialogFinish();
        }

    }
}
