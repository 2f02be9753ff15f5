/*
 * Test launcher shared by the 002_com tests. launch advances the clock, builds and sets up the
 * demo activity and drains the main looper. launchAndAgree then taps the consent button. tap
 * searches every window the activity's window manager holds, so views inside dialogs are found
 * too.
 */
package com.teltatra.sdk.allin.testing;

import android.os.Looper;
import android.view.View;

import com.teltatra.sdk.allin.demo.AllinDemoActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the 002_com launcher as a player would: the device has been up a while (the SDK's click
 * debounce counts from uptime 0), and the consent view, when shown, gets the tap named here.
 */
public final class AllinTestApp {
    /**
     * Counts launches for the whole process, so each launch moves the clock further than the last.
     */
    private static int sLaunches = 0;

    private AllinTestApp() {
    }

    public static AllinDemoActivity launch() {
        // The debounce's last-click times outlive a test, while the clock restarts with each.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5L * ++sLaunches));
        AllinDemoActivity activity = Robolectric.buildActivity(AllinDemoActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Launches and agrees to the privacy consent. */
    public static AllinDemoActivity launchAndAgree() {
        AllinDemoActivity activity = launch();
        // The tap's result is ignored, so this still returns when no consent view is shown.
        tap(activity, "tv_privacy_positive");
        return activity;
    }

    /** Taps the shown view with that id name in the activity's windows; false when none is shown. */
    public static boolean tap(AllinDemoActivity activity, String idName) {
        // getIdentifier gives 0 for an unknown name, which leaves view null in every window, so
        // tap returns false.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (View root : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            View view = id == 0 ? null : root.findViewById(id);
            // isShown needs the view and all its ancestors visible and attached, so hidden copies
            // of the id are skipped.
            if (view != null && view.isShown()) {
                view.performClick();
                // Drains the work the click posted before reporting success.
                idle();
                return true;
            }
        }
        return false;
    }

    public static void idle() {
        // Runs the tasks already due on the paused main looper. The clock does not move, so
        // delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
