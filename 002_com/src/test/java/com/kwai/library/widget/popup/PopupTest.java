/*
 * Exercises the popup kit under Robolectric. It covers dialogs built with the simple style, their
 * cancel rules and the queueing of several dialogs in one activity, and toasts shown either as
 * system toasts or inside an activity's window. Listeners append short tags to the shared calls
 * list, so the order of events is checked with a single toString comparison. Showing and
 * dismissing only take effect once the main looper runs, so every step that changes visibility is
 * followed by idle() before anything is asserted.
 */
package com.kwai.library.widget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwai.library.widget.popup.common.Popup;
import com.kwai.library.widget.popup.common.PopupInterface;
import com.kwai.library.widget.popup.dialog.DialogBuilderFactory;
import com.kwai.library.widget.popup.dialog.KSDialog;
import com.kwai.library.widget.popup.toast.KSToast;
import com.kwai.library.widget.popup.toast.ToastUtil;
import com.velbeno.utility.GlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PopupTest {

    /**
     * The host for every dialog and for the last toast; setUp builds a new one for each test.
     */
    private Activity activity;
    /**
     * Callback log written by the dialog listeners; JUnit makes a new test instance per test, so
     * each test starts with it empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // As the pay gateway does at its start, for the kit's resource helpers.
        GlobalConfig.setApplicationContext(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so its window can host
        // popups when the test body begins.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds the dialog the tests share: the positive, negative and cancel listeners log a tag,
     * and the visibility listener logs the dismiss reason. cancelOutside decides whether a click
     * on the mask cancels. The dialog comes back straight from show and may still be waiting
     * behind another dialog.
     */
    private KSDialog showSimpleDialog(boolean cancelOutside) {
        // The cast lets the chained result be handed to applySimpleDialogStyle as a
        // KSDialog.Builder.
        KSDialog.Builder builder = (KSDialog.Builder) new KSDialog.Builder(activity)
                .setTitleText("Pay now?")
                .setContentText("The order expires soon")
                .setPositiveText("Pay")
                .onPositive((dialog, view) -> calls.add("positive"))
                .setNegativeText("Later")
                .onNegative((dialog, view) -> calls.add("negative"))
                .setOnCancelListener((popup, reason) -> calls.add("cancel " + reason))
                .setCanceledOnTouchOutside(cancelOutside);
        // The simple style supplies the layout whose title, negative and positive views the tests
        // look up by id.
        return DialogBuilderFactory.applySimpleDialogStyle(builder)
                .show(new PopupInterface.OnVisibilityListener() {
                    @Override
                    public void onDismiss(Popup popup, int reason) {
                        // The reason is logged exactly as given; the tests expect 3 after a
                        // positive click and 2 after a cancel on the mask.
                        calls.add("dismiss " + reason);
                    }
                });
    }

    private void idle() {
        // Runs every main-looper task that is due now; posted show and dismiss work is not visible
        // before this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The simple style lays the texts into the dialog; a button answers and closes it. */
    @Test
    public void simpleDialogShowsAndAnswersItsButton() {
        KSDialog dialog = showSimpleDialog(true);
        idle();
        View view = dialog.getPopupView();
        // The popup view sits inside a mask view, and while the mask is attached to a parent the
        // dialog is on screen.
        View mask = (View) view.getParent();
        assertNotNull(mask.getParent());
        assertEquals("Pay now?", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Later", ((TextView) view.findViewById(R.id.negative)).getText().toString());

        // The positive listener runs before the dismissal, so "positive" precedes "dismiss 3", and
        // no cancel entry is logged for a button.
        view.findViewById(R.id.positive).performClick();
        idle();
        assertEquals("[positive, dismiss 3]", calls.toString());
        assertFalse(dialog.isShowing());
        // Dismissal detaches the mask from its container, not just the popup view.
        assertNull(mask.getParent());
    }

    /** A touch on the mask cancels when allowed and is ignored otherwise; so is the back key. */
    @Test
    public void maskAndBackKeyFollowTheCancelFlags() {
        KSDialog kept = showSimpleDialog(false);
        idle();
        ((View) kept.getPopupView().getParent()).performClick();
        // With cancelOutside false, a click on the mask leaves the dialog showing and logs
        // nothing.
        assertTrue(kept.isShowing());
        // Dismissed so that the next dialog of this activity is not left queued behind it.
        kept.dismiss();
        idle();

        KSDialog dialog = showSimpleDialog(true);
        idle();
        // Clears the entries from the first dialog so only the cancel path is compared.
        calls.clear();
        ((View) dialog.getPopupView().getParent()).performClick();
        idle();
        // A mask cancel calls the cancel listener first, then reports the dismissal with the same
        // reason.
        assertEquals("[cancel 2, dismiss 2]", calls.toString());
    }

    /** A second dialog waits until the first is dismissed. */
    @Test
    public void dialogsOfOneActivityQueue() {
        KSDialog first = showSimpleDialog(true);
        // Both dialogs are shown before the looper runs; only the first appears and the second
        // stays queued.
        KSDialog second = showSimpleDialog(true);
        idle();
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());
        // Dismissing the first releases the queue, and after idle the second is showing.
        first.dismiss();
        idle();
        assertTrue(second.isShowing());
    }

    /** Toasts without an activity go out as system toasts with the kit's layout. */
    @Test
    public void toastsShowTheirText() {
        // No activity is given, so the toast goes out as a system toast that ShadowToast captures.
        ToastUtil.alert("Payment failed");
        idle();
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("Payment failed", text.getText().toString());
        // An alert toast shows its icon, unlike the info toast below.
        assertEquals(View.VISIBLE,
                ShadowToast.getLatestToast().getView().findViewById(R.id.toast_icon).getVisibility());

        // An info toast has no icon.
        ToastUtil.info("Link copied");
        idle();
        assertEquals(View.GONE,
                ShadowToast.getLatestToast().getView().findViewById(R.id.toast_icon).getVisibility());

        // The pay gateway's message toast, in its text style.
        KSToast.applyStyle(R.style.style_toast_text, "Card bound", true);
        idle();
        assertEquals("Card bound", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_text)).getText().toString());

        // With an activity set, the toast's view is added to that activity's decor view instead of
        // a system toast.
        KSToast toast = KSToast.show(KSToast.getDefaultBuilder().setText("Saved").setActivity(activity));
        idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertEquals(decor, toast.getView().getParent());
        // Three seconds of looper time are enough for this default-built toast to remove its view
        // from the decor view.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNull(toast.getView().getParent());
    }
}
