/*
 * Schedules two local notifications through the push module and captures their alarm
 * PendingIntents from the shadow AlarmManager. It then puts the game in the background and fires
 * both alarms. The checks: the first notification is shown with its title, and its content intent,
 * run through LocalNotificationTransitActivity, relaunches the demo activity and reports a click
 * callback with the first payload. The activity is built by hand, not through AllinTestApp.launch,
 * so its controller can pause and stop it later.
 */
package com.teltatra.sdk.allin.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.push.local.LocalNotificationTransitActivity;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A local notification while the game is in the background: the alarm's receiver shows it, and
 * its tap goes through the trampoline back to the game with the payload. (Its own class: the
 * foreground count lives as long as the process.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class LocalNotificationTest {

    @BeforeClass
    public static void startServer() {
        AllinTestServer.start();
    }

    @Test
    public void firedAlarmShowsTheNotificationWhoseTapReopensTheGameWithThePayload() throws Exception {
        // Moves uptime past zero so the consent tap is not swallowed by the click debounce, as
        // AllinTestApp.launch does.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        ActivityController<AllinDemoActivity> game = Robolectric.buildActivity(AllinDemoActivity.class).setup();
        AllinDemoActivity activity = game.get();
        AllinTestApp.idle();
        // Agrees to the consent so the push module starts.
        AllinTestApp.tap(activity, "tv_privacy_positive");
        Map<String, Object> params = new HashMap<>();
        params.put("id", 8);
        params.put("title", "Energy full");
        params.put("body", "Come back and play");
        params.put("payload", "{\"gift\":1}");
        // Sixty seconds out. The test never waits that long, because it sends the alarm's
        // PendingIntent by hand.
        params.put("delayInSeconds", 60);
        AllinSDK.invoke("push", "scheduleLocalNotification", params);
        AllinTestApp.idle();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Taken before the second schedule, so this is notification 8's alarm. With two alarms
        // pending, the next one would no longer pick it out.
        PendingIntent alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
        // A newer notification with its own payload must not change what the older one's tap carries.
        params.put("id", 9);
        params.put("payload", "{\"gift\":2}");
        AllinSDK.invoke("push", "scheduleLocalNotification", params);
        AllinTestApp.idle();
        // The second alarm is whichever scheduled operation does not equal the first. This relies
        // on the two ids giving distinct PendingIntents.
        PendingIntent newer = shadowOf(alarms).getScheduledAlarms().stream()
                .map(a -> a.operation).filter(op -> !op.equals(alarm)).findFirst().get();

        // Pausing and stopping the only game activity puts the game in the background before the
        // alarms fire.
        game.pause().stop();
        alarm.send();
        // Firing the newer alarm too checks that it does not overwrite what notification 8
        // carries.
        newer.send();
        AllinTestApp.idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 8 is the first schedule's id, so its title and content intent are the ones
        // checked.
        Notification shown = shadowOf(notifications).getNotification(8);
        assertEquals("Energy full", shadowOf(shown).getContentTitle());

        // The saved intent is what a tap on the notification would start. Building the trampoline
        // activity with it plays that tap.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildActivity(LocalNotificationTransitActivity.class, tapped).setup();
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AllinDemoActivity.class.getName(), relaunch.getComponent().getClassName());
        // The callback reaches the original activity's result list, and the payload is still the
        // first one, gift 1, not the newer gift 2.
        assertTrue(activity.getResults().toString(), activity.getResults().contains(
                "push/onNotificationCallback {\"code\":1,\"msg\":\"\",\"data\":{\"action\":\"click\",\"payload\":\"{\\\"gift\\\":1}\"}}"));
    }

}
