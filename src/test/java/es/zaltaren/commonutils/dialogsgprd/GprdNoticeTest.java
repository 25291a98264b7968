/*
 * Tests a two-step notice, a legal notice dialog followed by a privacy policy dialog, both shown
 * by GprdNotice with an accept callback and an app name. Each dialog keeps its accept button
 * disabled until its scroll view reaches the end and the scroll is reported to the tree observer.
 * Accepting the legal notice opens the privacy policy, and accepting that calls the callback.
 * Acceptance is stored, so later showIfNeeded calls go straight to the callback until
 * revokePermissions clears it. Other cases cover the more-info button, which opens the legal
 * notice online and accepts nothing, and forceShow with dismiss.
 */
package es.zaltaren.commonutils.dialogsgprd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import es.zaltaren.commonutils.R;
import es.zaltaren.commonutils.internal.util.Preferences;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GprdNoticeTest {
    private AppCompatActivity activity;
    /**
     * Counts callback calls: accepting the privacy policy adds one, and so does a showIfNeeded
     * call after both notices have been accepted.
     */
    private int accepted;

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        activity = controller.setup().get();
    }

    private GprdNotice notice() {
        // A new GprdNotice is built for each call, so anything carried between calls comes from
        // stored preferences, as the later calls in each test show.
        return new GprdNotice(activity, () -> accepted++, "Alvovex");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The frame that reports a scroll to the tree's listeners is not drawn under the host. */
    private static void reportScroll(ScrollView scroll) {
        // The dispatch method is called by reflection because it is not public API; it runs every
        // scroll-changed listener registered on the tree.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    private static void scrollToEndAndAccept(Dialog dialog) {
        Button accept = dialog.findViewById(R.id.btn_accept);
        assertFalse(accept.isEnabled());
        ScrollView scroll = dialog.findViewById(R.id.sv_custom_dialog_message);
        // Idling first lets the dialog lay out its content, so the child height used below is
        // real.
        shadowOf(Looper.getMainLooper()).idle();
        // A third of the content height is not the end, so accept stays disabled; with 900 px of
        // content, for example, this scrolls to 300.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() / 3);
        reportScroll(scroll);
        assertFalse(accept.isEnabled());
        // Scrolling to the full child height goes past the end, and ScrollView clamps it to its
        // maximum, so the view sits at the bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        reportScroll(scroll);
        assertTrue(accept.isEnabled());
        accept.performClick();
        // Idling after the click lets the dismissal and the showing of any next dialog run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void legalNoticeThenPrivacyPolicyAreAcceptedOnceUntilRevoked() {
        notice().showIfNeeded();
        Dialog legal = ShadowDialog.getLatestDialog();
        assertEquals("Legal notice", text(legal, R.id.tv_title_gprd_message));
        scrollToEndAndAccept(legal);

        // The latest dialog is now the privacy policy, opened by accepting the legal notice.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals("Privacy policy", text(privacy, R.id.tv_title_gprd_message));
        // The app name given to the constructor is inserted into the policy text.
        assertTrue(text(privacy, R.id.tv_custom_dialog_message).contains("that Alvovex handles"));
        assertEquals(0, accepted);
        scrollToEndAndAccept(privacy);
        assertEquals(1, accepted);

        notice().showIfNeeded();
        // Both notices are stored as accepted, so showIfNeeded calls back at once and no new
        // dialog is created.
        assertEquals(2, accepted);
        assertTrue(ShadowDialog.getLatestDialog() == privacy);

        // revokePermissions clears the stored acceptance, so the next call shows a dialog again
        // and the count stays at 2.
        notice().revokePermissions();
        notice().showIfNeeded();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, accepted);
    }

    @Test
    public void moreInfoOpensTheNoticeOnlineWithoutAccepting() {
        notice().showIfNeeded();
        Dialog legal = ShadowDialog.getLatestDialog();
        ((Button) legal.findViewById(R.id.btn_more_info)).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.cu_gprd_legal_notice_url), browser.getDataString());
        assertFalse(legal.isShowing());

        notice().showIfNeeded();
        // A new dialog shows because nothing was stored as accepted, and the callback has never
        // run.
        assertTrue(ShadowDialog.getLatestDialog() != legal);
        assertEquals(0, accepted);
    }

    @Test
    public void forceShowOpensBothEvenWhenAcceptedAndDismissClosesThem() {
        Preferences preferences = Preferences.create(activity);
        // Both don't-show-again flags are set, yet forceShow still opens the two dialogs, legal
        // notice first.
        preferences.putBoolean(LegalNoticePresenter.PREF_LEGAL_NOTICE_DONT_SHOW_AGAIN, true);
        preferences.putBoolean(PrivacyPolicyPresenter.PREF_PRIVACY_POLICY_DONT_SHOW_AGAIN, true);
        GprdNotice notice = notice();
        notice.forceShow();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(2, shown.size());
        assertEquals("Legal notice", text(shown.get(0), R.id.tv_title_gprd_message));
        assertEquals("Privacy policy", text(shown.get(1), R.id.tv_title_gprd_message));

        // dismiss on the same instance closes both dialogs it showed.
        notice.dismiss();
        assertFalse(shown.get(0).isShowing());
        assertFalse(shown.get(1).isShowing());
    }
}
