/*
 * Exercises the base module's overlay views under Robolectric. The cases are a dialog added
 * through KwaiFrameViewManager, the loading overlay of AllinLoadingViewManager, AllinLoadingView's
 * measuring and its redraw on reattach, and the background drawing of
 * NinePatchBackgroundRelativeLayout. Views placed as windows are found through the shadow window
 * manager's view list, which windowTexts and showLoading read. The main looper is idled after each
 * show or click, so posted work runs before anything is asserted.
 */
package com.teltatra.sdk.allin.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinCommonDialog;
import com.teltatra.sdk.allin.base.allinbase.widget.AllinLoadingViewManager;
import com.teltatra.sdk.allin.base.allinbase.widget.view.AllinLoadingView;
import com.teltatra.sdk.allin.base.allinbase.widget.view.NinePatchBackgroundRelativeLayout;
import com.teltatra.sdk.allin.testing.AllinTestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base's window views: the tips dialog, its layout looked up by name; the loading view; the
 * center-crop background layout.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseViewsTest {

    @BeforeClass
    public static void startServer() {
        AllinTestServer.start();
    }

    /**
     * Gathers the text of every visible TextView in all windows of the activity, window by window
     * and depth-first inside each.
     */
    private static List<String> windowTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        ShadowWindowManagerImpl windowManager = (ShadowWindowManagerImpl) shadowOf(activity.getWindowManager());
        for (View view : windowManager.getViews()) {
            collect(view, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only the view's own visibility is checked, so a visible text inside a hidden parent is
        // still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        // Recurses into every child of a group, so nested layouts of a window are searched fully.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void tipsDialogShowsItsTextsAndAnswersItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        AllinCommonDialog dialog = new AllinCommonDialog.Builder()
                .setTitle("Notice")
                .setMessage("Server maintenance at 3:00")
                .setPositiveButton("OK", frameView -> clicks.add("ok"))
                .create();
        // The dialog becomes a window of the activity; idling the main looper runs any posted
        // adding before the windows are read.
        KwaiFrameViewManager.getInstance().add(activity, dialog);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = windowTexts(activity);
        // The collected list is the failure message, so a missing text shows what was found
        // instead.
        assertTrue(texts.toString(), texts.contains("Notice") && texts.contains("Server maintenance at 3:00") && texts.contains("OK"));
        // Every window is searched for the positive button, whose id is looked up by resource name
        // at runtime; windows without it give null and are skipped.
        for (View root : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            View ok = root.findViewById(ResUtil.getId(activity, "base_dialog_positive_button"));
            if (ok != null) {
                ok.performClick();
            }
        }
        // Exactly one click means the listener ran once and no second window held a button with
        // that id.
        assertEquals(1, clicks.size());
    }

    /**
     * Shows the overlay, checks that the manager reports it shown, and returns the last window
     * added, which is the overlay since it was added last.
     */
    private static View showLoading(Activity activity, boolean cancelable) {
        AllinLoadingViewManager.getInstance().showLoadingView(cancelable);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AllinLoadingViewManager.getInstance().isShowing());
        List<View> views = ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    @Test
    public void loadingIgnoresTapsUnlessShownCancelable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AllinLoadingViewManager loading = AllinLoadingViewManager.getInstance();
        // A tap on a non-cancelable overlay must leave it showing after 200 ms of looper time.
        showLoading(activity, false).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(loading.isShowing());
        // Dismissed explicitly, so the cancelable case below starts from a hidden overlay.
        loading.dismissLoadingView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(loading.isShowing());

        // Shown cancelable, the same tap must hide it within 200 ms.
        showLoading(activity, true).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(loading.isShowing());
    }

    @Test
    public void loadingViewWrapsToItsOwnSize() {
        AllinLoadingView view = new AllinLoadingView(Robolectric.buildActivity(Activity.class).setup().get());
        // AT_MOST 1000 on both axes: a view that wraps its content measures below 1000, while one
        // that fills its parent would take the full 1000.
        int atMost = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST);
        view.measure(atMost, atMost);
        assertTrue(view.getMeasuredWidth() + "x" + view.getMeasuredHeight(), view.getMeasuredWidth() < 1000 && view.getMeasuredHeight() < 1000);
    }

    @Test
    public void loadingViewSpinsAgainWhenAttachedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity's content frame serves as a plain parent for attaching and detaching.
        ViewGroup content = activity.findViewById(android.R.id.content);
        AllinLoadingView view = new AllinLoadingView(activity);
        content.addView(view);
        // Attaching and detaching once first makes the next addView a reattach.
        content.removeView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the invalidation flag, so only drawing requested after the second attach counts.
        shadowOf(view).clearWasInvalidated();
        content.addView(view);
        // 100 ms of looper time lets posted frames run; a view that spins again invalidates itself
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shadowOf(view).wasInvalidated());
    }

    /**
     * Native graphics mode makes drawing into a Bitmap produce real pixel values, which getPixel
     * reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void centerCropLayoutCoversItselfWithAPlainBitmap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain red 10x10 bitmap, so any part of it scaled over the layout is red.
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        NinePatchBackgroundRelativeLayout layout = new NinePatchBackgroundRelativeLayout(activity);
        layout.setBackground(new BitmapDrawable(activity.getResources(), red));
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(drawn));
        // Pixel (90, 90) lies near the far corner of the 100x100 layout. Drawn at its own size,
        // the bitmap would cover only 0..9, so red here shows it was scaled to cover the whole
        // area.
        assertEquals(Color.RED, drawn.getPixel(90, 90));
    }
}
