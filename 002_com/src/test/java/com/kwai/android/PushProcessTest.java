/*
 * Exercises the push processing entry points of CurrentProcessorManager against the notification
 * manager and activity shadows. setUp sets the context provider and routes every PushLogger event
 * name into the events list, so each test can check which reports fired. The sink returns
 * kotlin.Unit because it implements a Kotlin function type. All tests share one PUSH message whose
 * show_id, title and uri the assertions look for. The combine test drives the main looper's clock
 * by hand to step across the barrier.
 */
package com.kwai.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.kwai.android.common.bean.Channel;
import com.kwai.android.common.config.PushPreference;
import com.kwai.android.common.utils.ContextProvider;
import com.kwai.android.pushlog.PushLogger;
import com.kwai.android.register.processor.manager.CurrentProcessorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PushProcessTest {

    /**
     * A JSON message written with single quotes. The recall and combine tests match on show_id s1,
     * and the click test matches on the uri.
     */
    private static final String PUSH = "{'push_id': 'p1', 'show_id': 's1', 'title': 'Sale', 'body': 'Today only',"
            + " 'uri': 'allin://mall'}";

    private final List<String> events = new ArrayList<>();
    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // ContextProvider is set to the test application before any processor call in these tests.
        ContextProvider.init(app);
        PushLogger.setSink((name, params) -> {
            events.add(name);
            return kotlin.Unit.INSTANCE;
        });
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A notification message is built and shown; a recall command takes it away again. */
    @Test
    public void showThenRecall() {
        CurrentProcessorManager.showNotification(PUSH, Channel.KWAI);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification title is taken from the message's title field.
        assertEquals("Sale", shadowOf(shown.get(0)).getContentTitle().toString());
        assertTrue(events.toString(), events.contains("push_show"));

        // sub_type 1 carries a payload whose push_msg_id equals the shown message's show_id s1.
        // That removes the notification and leaves none.
        CurrentProcessorManager.commandProcess("{'sub_type': 1, 'payload': \"{'push_msg_id': 's1'}\"}", Channel.KWAI);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /** A tap opens the message's page with the message attached, and is reported. */
    @Test
    public void clickOpensLandingPage() {
        CurrentProcessorManager.clickNotification(PUSH, Channel.XIAOMI, false);
        // The landing page is started only after the main looper runs its queued work, so the
        // started-activity check must follow the idle.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("allin://mall", started.getDataString());
        // The channel passed in shows up as the lower-case provider extra: Channel.XIAOMI gives
        // "xiaomi".
        assertEquals("xiaomi", started.getStringExtra("provider"));
        assertTrue(events.toString(), events.contains("push_click"));
    }

    /** Notifications within the combine barrier wait; only the newest ones up to the limit show. */
    @Test
    public void notificationsCloseTogetherAreCombined() {
        // Sets a 1000 ms barrier and a show limit of one. The first message waits, and the second
        // arrives 100 ms later, inside the barrier.
        PushPreference.setCombineBarrierMills(1000);
        PushPreference.setCombineShowNum(1);
        try {
            CurrentProcessorManager.showNotification(PUSH, Channel.KWAI);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            CurrentProcessorManager.showNotification(PUSH.replace("s1", "s2").replace("Sale", "Newer"), Channel.KWAI);
            // Nothing is shown yet, because both messages are still held.
            assertEquals(0, shadowOf(manager).getAllNotifications().size());

            // Advancing one more second passes the barrier. Only the newest message, titled Newer,
            // is then shown, and the older one is reported as push_show_cancel.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            assertEquals(1, shown.size());
            assertEquals("Newer", shadowOf(shown.get(0)).getContentTitle().toString());
            assertTrue(events.toString(), events.contains("push_show_cancel"));
        } finally {
            // The barrier is set back to 0 in finally, so a failed assertion still leaves
            // combining off for later tests.
            PushPreference.setCombineBarrierMills(0);
        }
    }
}
