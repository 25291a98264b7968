package es.zaltaren.commonutils.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import es.zaltaren.commonutils.R;

/**
 * View to show user an alert dialog with a title, a scrollable message and two buttons.
 * The accept button is enabled once the message has been scrolled close to its end.
 */
public class DialogGPRD {
    private final Dialog dialog;
    private OnButtonClickCallback onButtonClickCallback;
    private Button btnAccept;
    private Button btnMoreInfo;
    private TextView tvMessage;
    private TextView tvDialogTitle;
    private ScrollView scMessage;

    /**
     * @param context       Application context.
     * @param customViewRes Custom XML dialog view.
     * @param titleMessage  Text at the title of the dialog.
     * @param messageRes    Text of the message.
     * @param btnSettingsText       Text of 'Settings' button.
     * @param btnDeclineText       Text of 'Decline' button.
     * @param appName       App name inserted into the message.
     *
     */
    public DialogGPRD(Context context,
                      int customViewRes,
                      String titleMessage,
                      int messageRes,
                      int btnSettingsText,
                      int btnDeclineText,
                      String appName) {
        View view = LayoutInflater.from(context).inflate(customViewRes, null);
        // Wrapping the context applies the AppCompat dialog overlay to the dialog and its views.
        dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.ThemeOverlay_AppCompat_Dialog))
                .setView(view)
                .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back and outside taps leave it open; only the buttons close it.
        dialog.setCancelable(false);

        tvMessage = view.findViewById(R.id.tv_custom_dialog_message);
        btnAccept = view.findViewById(R.id.btn_accept);
        btnMoreInfo = view.findViewById(R.id.btn_more_info);
        tvDialogTitle = view.findViewById(R.id.tv_title_gprd_message);
        scMessage = view.findViewById(R.id.sv_custom_dialog_message);

        // Listens on the scroll view's tree observer and only ever enables accept. Scrolling back
        // up does not disable it, and whether accept starts disabled depends on the layout.
        scMessage.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        if (isCloseToTheEnd())
                            btnAccept.setEnabled(true);

                    }

                    // True when less than 10 px of scrolling is left. Example: text 1000, scroll
                    // view 400, so the end is at 600; scrollY 591 gives 601 > 600. If the text
                    // fits, the right side is zero or negative, so any scroll event passes.
                    private boolean isCloseToTheEnd() {
                        int textTotalHeight = tvMessage.getHeight() ;
                        int pageHeight = scMessage.getHeight();
                        int scrollY = scMessage.getScrollY();
                        int threshold = 10;
                        return scrollY + threshold > textTotalHeight - pageHeight;
                    }
                });

        tvDialogTitle.setText(titleMessage);
        // appName fills the format arguments of the message string. A message without placeholders
        // ignores it.
        tvMessage.setText(context.getString(messageRes, appName));
        btnMoreInfo.setText(btnSettingsText);
        btnAccept.setText(btnDeclineText);

        // Listeners are attached once here. The callback is read at click time, so
        // setOnButtonClickCallback may come after construction.
        settingsButton();
        declineButton();
    }

    /**
     * @param context       Application context.
     * @param customViewRes Custom XML dialog view.
     * @param titleMessageRes  Title string of the dialog.
     * @param messageRes    Message string.
     * @param btnSettingsText       Text of 'Settings' button.
     * @param btnDeclineText       Text of 'Decline' button.
     * @param appName       App name inserted into the message.
     */
    public DialogGPRD(Context context,
                      int customViewRes,
                      int titleMessageRes,
                      int messageRes,
                      int btnSettingsText,
                      int btnDeclineText,
                      String appName) {
        // Resolves the title and delegates. titleMessageRes must name a string resource, or
        // getString throws.
        this(context,
                customViewRes,
                context.getResources().getString(titleMessageRes),
                messageRes,
                btnSettingsText,
                btnDeclineText,
                appName);
    }

    /**
     * @param context       Application context.
     * @param customViewRes Custom XML dialog view.
     * @param titleMessageRes  Title string of the dialog.
     * @param messageRes    Message string.
     * @param btnSettingsText       Text of 'Settings' button.
     * @param btnDeclineText       Text of 'Decline' button.
     */
    public DialogGPRD(Context context,
                      int customViewRes,
                      int titleMessageRes,
                      int messageRes,
                      int btnSettingsText,
                      int btnDeclineText) {
        // Delegates without a caller-supplied app name.
        this(context,
                customViewRes,
                context.getResources().getString(titleMessageRes),
                messageRes,
                btnSettingsText,
                btnDeclineText,
                "");
    }

    /**
     * @param onButtonClickCallback Implement it to handle the clicks on the dialog buttons.
     */
    public void setOnButtonClickCallback(OnButtonClickCallback onButtonClickCallback) {
        this.onButtonClickCallback = onButtonClickCallback;
    }


    /**
     * Show the dialog.
     */
    public void show() {
        dialog.show();
    }

    private void settingsButton() {
        btnMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss. With none set, the click still closes the
                // dialog.
                if (onButtonClickCallback != null) {
                    onButtonClickCallback.onSettingsClick();
                }
                dialog.dismiss();
            }
        });
    }

    private void declineButton() {
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss. With none set, the click still closes the
                // dialog.
                if (onButtonClickCallback != null) {
                    onButtonClickCallback.onAcceptClick();
                }
                dialog.dismiss();
            }
        });
    }



    /**
     * Callback to handle the click events on the dialog.
     */
    public interface OnButtonClickCallback {
        void onSettingsClick();
        void onAcceptClick();
    }

    /**
     * Also usable after a button has already closed the dialog. Dismissing a dialog that is not
     * showing does nothing.
     */
    public void dismissDialog(){
        dialog.dismiss();
    }


}
