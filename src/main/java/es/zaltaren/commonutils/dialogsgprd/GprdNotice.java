package es.zaltaren.commonutils.dialogsgprd;

import android.content.Context;

import es.zaltaren.commonutils.interfaces.DialogListener;

/**
 * This class handles the control of dialogs shown when the app starts.
 * By default shows 2 dialogs to present the user the GPRD (first the legal one and then the privacy one once the legal one is finished) and if the privacy one is accepted calls a callback indicating that it is accepted.
 * But, also using the same object, you can revoke and return the dialogs to the common behaviour.
 */

public class GprdNotice {

    private LegalNoticeAlert dialogLegal;
    private PrivacyPolicyAlert dialogPrivacy;

    public GprdNotice(Context context, String appName){
        this(context,null, appName);
    }
    /**
     * The privacy alert is created first so the legal alert's listener can chain to it. Legal
     * finishes, then privacy shows if needed, then the callback runs.
     */
    public GprdNotice(Context context, final Callback callback, String appName){
        dialogPrivacy = PrivacyPolicyAlert.create(context, new DialogListener() {
            @Override
            public void onDialogFinish() {
                // Runs only once the privacy policy is accepted now or was accepted before. A null
                // callback still lets the acceptance be stored.
                if(callback!=null) {
                    callback.onAccepted();
                }
            }
        }, appName);

        dialogLegal = LegalNoticeAlert.create(context, new DialogListener() {
            @Override
            public void onDialogFinish() {
                if(dialogPrivacy!=null){
                    dialogPrivacy.showIfApplies();
                }
            }
        });

    }

    /**
     * Shows the notice dialogs if the user has not accepted them before.
     */
    public void showIfNeeded(){
        // Only the legal alert is started; the privacy one follows through its listener. If both
        // were accepted before, the callback fires before this returns.
        dialogLegal.showIfApplies();
    }

    /**
     * Shows the dialogs without matter if the user has pressed accept before.
     */
    public void forceShow(){
        // Both dialogs open at once without reading the stored flags. The privacy one is opened
        // last.
        dialogLegal.showDialog();
        dialogPrivacy.showDialog();
    }

    /**
     * Dismisses the notice dialogs.
     */
    public void dismiss(){
        dialogLegal.hideDialog();
        dialogPrivacy.hideDialog();
    }

    /**
     * Return the app to a beginning status in which dialogs are shown.
     */
    public void revokePermissions(){
        // Only clears the stored flags, so the next showIfNeeded shows both again. Open dialogs
        // stay until dismissed.
        dialogLegal.legalNoticeRevoke();
        dialogPrivacy.privacyPolicyRevoke();
    }

    /**
     * Interface to notify that has been accepted.
     */
    public interface Callback {
        void onAccepted();
    }
}
