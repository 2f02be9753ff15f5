/*
 * Four separate push-module scenarios. Each launches the demo game with consent agreed and calls
 * push methods through AllinSDK.invoke, then reads the answer as a result line: push/method
 * followed by the JSON body. Scheduling and cancelling are seen through the shadow AlarmManager.
 * The permission flow goes through the SDK dialog and its invisible request fragment, and the push
 * click through NotificationTransitActivity's relaunch.
 */
package com.teltatra.sdk.allin.push;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.push.kwai.activity.NotificationTransitActivity;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push module: the notification switch and its permission request, local notifications
 * scheduled and cancelled, and a push's click trampoline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class PushTest {

    @BeforeClass
    public static void startServer() {
        AllinTestServer.start();
    }

    @Test
    public void notificationSwitchIsAnsweredToTheGame() {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        AllinSDK.invoke("push", "areNotificationsEnabled", null);
        // No notification state is changed before the call, so the answer reflects the shadow's
        // default of enabled.
        assertTrue(activity.getResults().contains("push/areNotificationsEnabled {\"code\":1,\"msg\":\"\",\"data\":{\"enable\":true}}"));
    }

    @Test
    public void localNotificationIsScheduledAndCancelled() {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Map<String, Object> params = new HashMap<>();
        params.put("id", 7);
        params.put("title", "Energy full");
        params.put("body", "Come back and play");
        // An hour ahead, so the alarm is still pending when the cancel comes.
        params.put("delayInSeconds", 3600);
        AllinSDK.invoke("push", "scheduleLocalNotification", params);
        AllinTestApp.idle();
        // The result lines are the failure message, so a refused schedule shows its error answer.
        assertNotNull(activity.getResults().toString(), shadowOf(alarms).getNextScheduledAlarm());

        Map<String, Object> cancel = new HashMap<>();
        // The ids go in a list even for a single id, passed as a mutable ArrayList of Integer.
        cancel.put("ids", new java.util.ArrayList<>(java.util.Collections.singletonList(7)));
        AllinSDK.invoke("push", "cancelLocalNotification", cancel);
        AllinTestApp.idle();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // Both checks together prove the cancel removed the alarm and left nothing else scheduled.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void notificationPermissionIsAskedWithTheSdkExplanationWhenNotificationsAreOff() {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Turning notifications off sets up the case this test covers: the SDK's explanation
        // dialog must appear before any request.
        shadowOf(notifications).setNotificationsEnabled(false);
        AllinSDK.invoke("push", "requestNotificationPermission", null);
        AllinTestApp.idle();
        // The dialog's OK button has to be showing. Tapping it starts the request through the
        // fragment looked up next.
        assertTrue(AllinTestApp.tap(activity, "allin_permission_dialog_btn_ok"));
        // Robolectric shows no system permission prompt, so the test finds the fragment that made
        // the request and answers it directly.
        android.app.Fragment request = activity.getFragmentManager().findFragmentByTag("AllinPermissionInvisibleFragment");
        // Granting first makes a later permission check agree with the result handed in below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Request code 1 and result 0, which is PackageManager.PERMISSION_GRANTED.
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{0});
        AllinTestApp.idle();
        // Idling lets the answer reach the game as granted true.
        assertTrue(activity.getResults().toString(), activity.getResults().contains(
                "push/requestNotificationPermission {\"code\":1,\"msg\":\"\",\"data\":{\"granted\":true}}"));
    }

    @Test
    public void pushClickTrampolineReopensTheGameWithTheContent() {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        // originContent is the extra whose value comes back as the click's payload, here mail:3.
        Intent click = new Intent(activity, NotificationTransitActivity.class).putExtra("originContent", "mail:3");
        Robolectric.buildActivity(NotificationTransitActivity.class, click).setup();
        // The trampoline's next started activity must be the game's demo activity.
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AllinDemoActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(activity.getResults().toString(), activity.getResults().contains(
                "push/onNotificationCallback {\"code\":1,\"msg\":\"\",\"data\":{\"action\":\"click\",\"payload\":\"mail:3\"}}"));
    }
}
