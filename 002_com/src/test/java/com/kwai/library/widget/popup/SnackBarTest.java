/*
 * Checks that a KwaiSnackBar built for an activity shows its text and hides itself once its
 * duration has passed. Time is moved with the Robolectric main looper rather than real waiting.
 * setUp puts the application context into GlobalConfig before the activity is built, as the popup
 * tests do.
 */
package com.kwai.library.widget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;


import com.kwai.library.widget.popup.snackbar.KwaiSnackBar;
import com.velbeno.utility.GlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SnackBarTest {

    private Activity activity;

    @Before
    public void setUp() {
        GlobalConfig.setApplicationContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs main-looper tasks due now, so the posted show takes effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A snackbar shows its text and leaves after its time. */
    @Test
    public void snackBarShowsAndLeaves() {
        // The 2000 duration is shorter than the three seconds the looper is advanced below, so the
        // snackbar has to be gone by then.
        KwaiSnackBar snackBar = new KwaiSnackBar.Builder(activity).setText("Order paid").setDuration(2000).show();
        idle();
        assertEquals("Order paid", ((TextView) snackBar.findViewById(R.id.tv_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(snackBar.isShowing());
    }
}
