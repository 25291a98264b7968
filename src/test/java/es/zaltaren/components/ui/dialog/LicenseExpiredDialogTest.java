/*
 * Shows the license-expired dialog in a themed activity and fires its three actions in turn: the
 * upgrade button, the clickable span inside the email text, and the cancel text. Each action must
 * reach its own callback method, and the calls are recorded in order as one string. None of them
 * may dismiss the dialog, which must still be showing at the end, so closing is left to the
 * callback.
 */
package es.zaltaren.components.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import es.zaltaren.components.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseExpiredDialogTest {
    private final StringBuilder calls = new StringBuilder();

    @Test
    public void upgradeEmailAndCancelReachTheCallbackAndLeaveClosingToIt() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompat views need an AppCompat theme when the
        // activity is created.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        Dialog dialog = LicenseExpiredDialog.create(activity, new LicenseExpiredDialog.LicenseExpiredCallback() {
            @Override public void onUpgrade() { calls.append("upgrade "); }
            @Override public void onOpenEmail() { calls.append("email "); }
            @Override public void onCancel() { calls.append("cancel"); }
        });
        dialog.show();

        dialog.findViewById(R.id.btnUpgrade).performClick();
        TextView email = dialog.findViewById(R.id.tvOpenEmail);
        Spanned text = (Spanned) email.getText();
        // Takes the first ClickableSpan in the email text; the assertion below requires it to
        // cover exactly the address, not the whole sentence.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("sales@vendor.example",
                text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // The span is clicked directly, because performClick on the TextView would not reach a
        // span inside its text.
        link.onClick(email);
        dialog.findViewById(R.id.tvCancel).performClick();
        // The appended words show both the order and that each action ran exactly once: upgrade,
        // then email, then cancel.
        assertEquals("upgrade email cancel", calls.toString());
        assertTrue(dialog.isShowing());
    }
}
