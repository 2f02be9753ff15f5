/*
 * Drives commonComp functions end to end. Each test launches the demo activity through
 * AllinTestApp.launchAndAgree, then uses call for a function's JSONObject answer, or activity.call
 * followed by count, next or await on the results the activity records. A count taken before an
 * action is passed to next to get the answer that action produced. The local server answers and
 * records requests; startServer adds a /game/jump route whose link embeds the request's app_id.
 * Some tests look past the game's answers at the reporter, the media store, the log shadow,
 * started services and window views.
 */
package com.teltatra.sdk.allin.comp;

import android.app.Activity;
import android.app.Notification;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.taptap.sdk.update.TapTapUpdate;
import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.comp.keep_alive.AllinForegroundService;
import com.teltatra.sdk.allin.comp.tools_mock.monitor.ApiLogger;
import com.teltatra.sdk.allin.comp.tools_mock.view.FloatBallView;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stubs.server.LocalServer;
import stubs.server.routes.ToolsRoutes;

import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.await;
import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.call;
import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.count;
import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.map;
import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The commonComp components (comp.*) as the built-in config registers them, called as the game calls them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class CompJobsTest {
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AllinTestServer.start();
        // Every /game/jump request gets one "shop" entry whose link carries that request's app_id,
        // so the scheme the game receives shows which app id was sent.
        sServer.route("/game/jump", r -> LocalServer.Response.json("{\"result\":1,\"game_jump_conf\":[{"
                + "\"conf_key\":\"shop\",\"function_type\":0,\"jump_detail\":{\"jump_type\":1,"
                + "\"jump_link\":\"game://shop?app=" + r.param("app_id") + "\"}}]}"));
    }

    @Test
    public void gameNoticeListAndMissingType() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        // Notice type 1 answers code 1 with an empty list.
        JSONObject result = call(activity, "getGameNotice", map("gameNoticeType", 1));
        assertEquals(result.toString(), 1, result.getInt("code"));
        assertEquals(0, result.getJSONObject("data").getJSONArray("list").length());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // A type given as the non-numeric string "news" answers code 20000.
        assertEquals(20000, call(activity, "getGameNotice", map("gameNoticeType", "news")).getInt("code"));
    }

    @Test
    public void gatewayZoneThenServersOfABadZone() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        JSONObject zone = call(activity, "getGameZone", map());
        assertEquals(zone.toString(), 1, zone.getInt("code"));
        // The zone's appId must equal the SDK's app id, so the gateway answer belongs to this app.
        assertEquals(AllinDataManager.getInstance().getAppId(), zone.getJSONObject("data").getString("appId"));
        // The zone "north" is a bad zone: asking for its servers answers 20026.
        assertEquals(20026, call(activity, "getServerList", map("zoneId", "north")).getInt("code"));
        JSONObject roles = call(activity, "getRoleList", map());
        assertEquals(roles.toString(), 1, roles.getInt("code"));
        assertEquals(0, roles.getJSONObject("data").getJSONArray("roleList").length());
    }

    @Test
    public void quickJumpOfAConfiguredKeyJumpsIntoTheGame() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        // Jump callbacks recorded so far, so next reads the one this jump produces.
        int jumps = count(activity, "onInnerJumpCallback");
        JSONObject result = call(activity, "galtaZo", map("key", "shop"));
        assertEquals(result.toString(), 1, result.getInt("code"));
        assertEquals("game://shop?app=" + AllinDataManager.getInstance().getAppId(),
                next(activity, "onInnerJumpCallback", jumps).getJSONObject("data").getString("scheme"));
        // "bag" is not in the route's answer, which holds only "shop", so the check answers 20101.
        assertEquals(20101, call(activity, "checkGaltaZoEnable", map("key", "bag")).getInt("code"));

        // A role update at timing "0" fetches the jumps again.
        int fetched = jumpFetches();
        // activity.call gives no answer to read; the only effect checked is a new /game/jump
        // request reaching the server.
        activity.call("platform", "updateRoleData", map("roleId", "r1", "update_timing", "0"));
        await(() -> jumpFetches() > fetched);
    }

    /**
     * Counts every /game/jump request the server recorded across all tests of the class, so
     * callers compare it with an earlier count, never an absolute number.
     */
    private static int jumpFetches() {
        int n = 0;
        for (LocalServer.Request request : sServer.requests()) {
            n += request.path.equals("/game/jump") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void sensitiveWordsCheckAnswersTheGame() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        JSONObject result = call(activity, "checkSensitiveWords", map("text", "hello"));
        assertEquals(result.toString(), 1, result.getInt("code"));
        assertEquals(0, result.getJSONObject("data").getJSONArray("sensitiveResult").length());
    }

    @Test
    public void storeUpdatePageAndItsCancelReleaseLogin() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        // Marks the upgrade as not completed first, so the later assertion sees the cancel set it
        // to true.
        AllinDataManager.getInstance().setUpgradeCompletedStatus(false);
        assertEquals(1, call(activity, "updateTapTapGame", null).getInt("code"));
        int before = count(activity, "updateTapTapGame");
        // Cancelling the update page must send a second updateTapTapGame answer with code 10001
        // and mark the upgrade completed.
        TapTapUpdate.cancel();
        assertEquals(10001, next(activity, "updateTapTapGame", before).getInt("code"));
        assertTrue(AllinDataManager.getInstance().getUpgradeCompletedStatus());
    }

    @Test
    public void uploadAFileAnswersItsResource() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        // A small file in the cache dir gives upload a real path to read.
        File file = new File(activity.getCacheDir(), "shot.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("feedback".getBytes("UTF-8"));
        }
        int before = count(activity, "onUploadListener");
        activity.call("commonComp", "upload", map("taskId", "t1", "localFilePath", file.getAbsolutePath()));
        // Waits until some recorded result contains "onComplete", then takes the latest
        // onUploadListener answer as the finished one.
        await(() -> activity.getResults().toString().contains("\"onComplete\""));
        JSONObject done = next(activity, "onUploadListener", count(activity, "onUploadListener") - 1);
        // The upload sent at least two listener callbacks after the earlier count.
        assertTrue(count(activity, "onUploadListener") > before + 1);
        assertEquals(done.toString(), 1, done.getInt("code"));
        assertEquals("t1", done.getJSONObject("data").getJSONObject("result").getString("taskId"));
        // The resource id must end with the uploaded file's name.
        assertTrue(done.toString(), done.getJSONObject("data").getJSONObject("result").getString("resourceId").endsWith("shot.txt"));
    }

    @Test
    public void feedbackReportCarriesTheUploadedSdkLogs() throws Exception {
        AllinTestApp.launchAndAgree();
        // Reflection reads the static mReporter field to keep the real reporter; the wrapper
        // forwards every report to it, and finally puts it back.
        Field field = Reporter.class.getDeclaredField("mReporter");
        field.setAccessible(true);
        Reporter.IReporter real = (Reporter.IReporter) field.get(null);
        List<Map<String, Object>> feedbacks = new CopyOnWriteArrayList<>();
        Reporter.setReporter(new Reporter.IReporter() {
            @Override
            public void report(String sdkId, String eventName, Map<String, Object> params) {
                real.report(sdkId, eventName, params);
            }

            @Override
            public void report(int trackType, String eventName, Map<String, Object> params) {
                // Only feedback reports are captured; they come through the overload that takes an
                // int track type.
                if ("allin_sdk_feedBack_report".equals(eventName)) {
                    feedbacks.add(params);
                }
                real.report(trackType, eventName, params);
            }
        });
        try {
            Map<String, Object> lv = map("lv", 3);
            // extend is passed as a map and reportLogfiles as a JSON array string with one id.
            AllinSDK.invoke("commonComp", "feedback", map("reportType", "bug", "extend", lv, "reportLogfiles", "[\"r1\"]"));
            await(() -> !feedbacks.isEmpty());
        } finally {
            Reporter.setReporter(real);
        }
        Map<String, Object> report = feedbacks.get(0);
        assertEquals("bug", report.get("reportType"));
        // The extend map reaches the report as JSON text.
        assertEquals("{\"lv\":3}", report.get("extend"));
        JSONArray logs = new JSONArray((String) report.get("reportLogfiles"));
        // Two entries: the given "r1" first, then one ending in .zip that the feedback call added.
        assertEquals(2, logs.length());
        assertEquals("r1", logs.getString(0));
        assertTrue(logs.getString(1), logs.getString(1).endsWith(".zip"));
    }

    @Test
    public void logGoesToTheCrashPlatform() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        // Level 2 must come out as one WARN entry under the crash platform's log tag.
        activity.call("commonComp", "log", map("level", 2, "message", "boss fight"));
        // uploadToCrashPlatform false keeps this message off that tag, so exactly one entry is
        // found.
        activity.call("commonComp", "log", map("message", "quiet", "uploadToCrashPlatform", false));
        assertEquals(1, ShadowLog.getLogsForTag("CrashSightLog").size());
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("CrashSightLog").get(0);
        assertEquals(Log.WARN, item.type);
        assertEquals("boss fight", item.msg);
    }

    @Test
    public void keepAliveShowsItsNotificationWhileTheGameIsInTheBackground() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        JSONObject result = call(activity, "startKeepAlive", map("notificationTitle", "Downloading"));
        assertEquals(result.toString(), 1, result.getInt("code"));
        // Robolectric only records started services, so the test builds AllinForegroundService
        // itself from the recorded intent.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(AllinForegroundService.class.getName(), started.getComponent().getClassName());
        ServiceController<AllinForegroundService> service = Robolectric.buildService(AllinForegroundService.class, started).create();
        // The game goes to the background: the activities of earlier tests still count as started.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // onStop is called repeatedly until the manager reports background, with at most 20 tries.
        for (int i = 0; i < 20 && ActivityStackManager.getInstance().isForeground(); i++) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        }
        // One second of main-looper time lets the service react to the background switch and post
        // its notification.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Downloading", shown.extras.getString(Notification.EXTRA_TITLE));
        // Stopping in 1 s: after one more second of looper time the service must appear as
        // stopped.
        activity.call("commonComp", "stopKeepAliveInSeconds", map("time", 1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(AllinForegroundService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        // A later stopKeepAlive still answers code 1.
        result = call(activity, "stopKeepAlive", null);
        assertEquals(result.toString(), 1, result.getInt("code"));
    }

    @Test
    public void debugPanelOfAWhiteListedDeviceRunsATypedCommand() throws Exception {
        // The device id is whitelisted before launch, so the debug tools come up for this device.
        ToolsRoutes.addToWhiteList(AllinSystemUtils.getDeviceID());
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        View[] ball = new View[1];
        // Polls until a FloatBallView is among the activity's windows; the one-element array lets
        // the lambda hand the found view out.
        await(() -> (ball[0] = shownView(activity, FloatBallView.class)) != null);
        ball[0].performClick();
        AllinTestApp.idle();
        View panel = activity.getWindow().getDecorView();
        ((EditText) panel.findViewById(ResUtil.getId(activity, "mock_allin_et_cmd"))).setText(
                "{\"module\":\"commonComp\",\"func\":\"setAppLanguage\",\"args\":{\"language\":\"zh\"}}");
        // The typed command names a module, a function and its args; invoking it must produce a
        // setAppLanguage answer with code 1.
        int before = count(activity, "setAppLanguage");
        panel.findViewById(ResUtil.getId(activity, "mock_allin_btn_invoke")).performClick();
        assertEquals(1, next(activity, "setAppLanguage", before).getInt("code"));

        // A function of the grid writes its answer into the panel's log.
        GridView grid = panel.findViewById(ResUtil.getId(activity, "mock_allin_lv_func_panel"));
        // Grid item 2 is built straight from the adapter and its button clicked; the log's last
        // line must then contain the server's host.
        View item = grid.getAdapter().getView(2, null, grid);
        item.findViewById(ResUtil.getId(activity, "item_btn_func")).performClick();
        ListAdapter log = ((ListView) panel.findViewById(ResUtil.getId(activity, "mock_allin_lv_log"))).getAdapter();
        String last = (String) log.getItem(log.getCount() - 1);
        assertTrue(last, last.contains("host:" + sServer.baseUrl()));

        // In a second activity a tap brings the panel there.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // The same ball, tapped while a second activity is current, must show the command field in
        // that activity's window.
        ball[0].performClick();
        AllinTestApp.idle();
        View cmd = second.getWindow().getDecorView().findViewById(ResUtil.getId(activity, "mock_allin_et_cmd"));
        assertTrue(cmd != null && cmd.isShown());
    }

    @Test
    public void apiReportGoesOnAfterTheMonitorIsStoppedAndStartedAgain() throws Exception {
        // The whitelist is cleared, so this launch runs without the device whitelisted.
        ToolsRoutes.clearWhiteList();
        AllinTestApp.launchAndAgree();
        ApiLogger logger = new ApiLogger();
        logger.start();
        // The logger is released and started again, and must still write after being stopped once.
        logger.release();
        logger.restart();
        logger.log("after restart");
        logger.flush();
        await(() -> report().contains("after restart"));
    }

    /** The text of the report files, as the Documents folder shows them. */
    private static String report() {
        // Reads every external file the media store lists and joins their text. Any IOException
        // gives an empty string, so await keeps polling.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri files = MediaStore.Files.getContentUri("external");
        StringBuilder text = new StringBuilder();
        try (Cursor cursor = resolver.query(files, new String[] {MediaStore.MediaColumns._ID}, null, null, null)) {
            while (cursor.moveToNext()) {
                try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(files, cursor.getLong(0)))) {
                    text.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            return "";
        }
        return text.toString();
    }

    /**
     * Returns the first window root of the activity that is an instance of the given type, or null
     * if there is none.
     */
    private static View shownView(AllinDemoActivity activity, Class<?> type) {
        for (View root : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            if (type.isInstance(root)) {
                return root;
            }
        }
        return null;
    }
}
