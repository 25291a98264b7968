package es.zaltaren.commonutils.model;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import es.zaltaren.commonutils.R;

/**
 * View to show user an alert dialog with a custom view, a message and two buttons.
 */
public class CustomDialog {
    private final AlertDialog dialog;
    private OnButtonClickCallback onButtonClickCallback;
    private Button btnAccept;
    private Button btnMoreInfo;
    private CheckBox cbNotShow;

    /**
     * @param context       Application context.
     * @param customViewRes Custom XML dialog view.
     * @param structure     Title of the dialog.
     * @param imageRes      Title icon.
     * @param messageRes    Message string.
     * @param boxVisible    Whether the 'don't show again' box is visible.
     * @param btnSettingsText       Text of 'Settings' button.
     * @param btnDeclineText       Text of 'Decline' button.
     *
     */
    public CustomDialog(Context context,
                        int customViewRes,
                        String structure,
                        int imageRes,
                        int messageRes,
                        boolean boxVisible,
                        int btnSettingsText,
                        int btnDeclineText) {
        // Inflated without a parent, so layout params on the XML root are ignored.
        View view = LayoutInflater.from(context).inflate(customViewRes, null);
        // Not cancelable: back and outside taps do nothing, so only the two buttons close it.
        dialog = new AlertDialog.Builder(context, R.style.CustomAlertDialog)
                .setTitle(structure)
                .setIcon(imageRes)
                .setView(view)
                .setCancelable(false)
                .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView tvMessage = view.findViewById(R.id.tv_custom_dialog_message);
        btnAccept = view.findViewById(R.id.btn_accept);
        btnMoreInfo = view.findViewById(R.id.btn_more_info);
        cbNotShow = view.findViewById(R.id.cb_info_positioning);

        tvMessage.setText(messageRes);
        btnMoreInfo.setText(btnSettingsText);
        btnAccept.setText(btnDeclineText);

        // GONE also removes the box's space from the layout.
        if(!boxVisible)
            cbNotShow.setVisibility(View.GONE);

        // Listeners are attached once here. The callback is read at click time, so it may be set
        // after construction.
        settingsButton();
        declineButton();
    }

    /**
     * @param context       Application context.
     * @param customViewRes Custom XML dialog view.
     * @param structureRes  Title string of the dialog.
     * @param imageRes      Title icon.
     * @param messageRes    Message string.
     * @param boxVisible    Whether the 'don't show again' box is visible.
     * @param btnSettingsText       Text of 'Settings' button.
     * @param btnDeclineText       Text of 'Decline' button.
     */
    public CustomDialog(Context context,
                        int customViewRes,
                        int structureRes,
                        int imageRes,
                        int messageRes,
                        boolean boxVisible,
                        int btnSettingsText,
                        int btnDeclineText) {
        // Resolves the title and delegates. structureRes must name a string resource, or getString
        // throws.
        this(context,
                customViewRes,
                context.getResources().getString(structureRes),
                imageRes,
                messageRes,
                boxVisible,
                btnSettingsText,
                btnDeclineText);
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
     * Reads the box even when it is hidden.
     */
    public boolean dontRemindAgainChecked(){
        return cbNotShow.isChecked();
    }

    /**
     * Callback to handle the click events on the dialog.
     */
    public interface OnButtonClickCallback {
        void onSettingsClick();
        void onAcceptClick();
    }


}
