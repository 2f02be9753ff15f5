package com.teltatra.sdk.allin.core;

import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.demo.AllinDemoApplication;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;
import com.uqm.crashsight.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The start, init and dispatch jobs, through the manifest's Application and the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class AllinSDKTest {
    private static String sBaseUrl;

    @BeforeClass
    public static void startServer() {
        sBaseUrl = AllinTestServer.start().baseUrl();
    }

    private static AllinDemoActivity launch() {
        return AllinTestApp.launchAndAgree();
    }

    /** The code of the newest result for module/func. */
    private static int lastCode(AllinDemoActivity activity, String moduleFunc) throws Exception {
        List<String> results = new ArrayList<>(activity.getResults());
        Collections.reverse(results);
        for (String line : results) {
            if (line.startsWith(moduleFunc + " ")) {
                return new JSONObject(line.substring(moduleFunc.length() + 1)).getInt("code");
            }
        }
        throw new AssertionError("no result for " + moduleFunc + " in " + results);
    }

    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, condition.call());
    }

    @Test
    public void startBuildsTheRegistryFromTheBuiltInConfigAndForwardsTheLauncher() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AllinDemoApplication);
        List<String> modules = new ArrayList<>(BaseWrapperManager.getInstance().getWrappersCache().keySet());
        assertEquals("privacy", modules.get(0));
        assertTrue(modules.toString(), modules.containsAll(java.util.Arrays.asList("tracking", "commonComp", "share", "crash", "media", "customService")));
        assertEquals(sBaseUrl, AllinHostConstant.getINS().getHost());

        AllinDemoActivity activity = launch();
        assertSame(activity, ActivityLifeCycleManager.ins().getMainActivity());
    }

    @Test
    public void initWithConsentStartsEveryModule() throws Exception {
        AllinDemoActivity activity = launch();
        assertEquals(1, lastCode(activity, "privacy/showPrivacy"));
        assertTrue(AllinDataManager.getInstance().isPrivacyAgree());
        waitFor("crash module started", CrashReport::isInited);
    }

    @Test
    public void invokeReachesThePluginFunctionOrAnswersItsErrorCode() throws Exception {
        AllinDemoActivity activity = launch();
        Map<String, Object> params = new HashMap<>();
        params.put("vip", "gold");
        activity.call("crash", "registerCustomReportParams", params);
        assertEquals("gold", CrashReport.getUserData("K#vip"));

        activity.call("nosuchmodule", "anything", null);
        assertEquals(-1001, lastCode(activity, "nosuchmodule/anything"));
        activity.call("crash", "nosuchfunction", null);
        assertEquals(-1002, lastCode(activity, "crash/nosuchfunction"));
        activity.call("tracking", "nosuchfunction", null);
        assertEquals(-1003, lastCode(activity, "tracking/nosuchfunction"));
    }

    @Test
    public void typedInvokesAnswerPlainValuesWhenThereIsNoResult() {
        launch();
        assertFalse(AllinSDK.invokeBool("nosuchmodule", "f", null));
        assertEquals("", AllinSDK.invokeString("nosuchmodule", "f", null));
        assertEquals(0, AllinSDK.invokeInt("nosuchmodule", "f", null));
    }

    @Test
    public void customExceptionsReachTheCrashReporter() throws Exception {
        AllinDemoActivity activity = launch();
        Map<String, Object> params = new HashMap<>();
        params.put("name", "LuaError");
        params.put("msg", "attempt to index nil");
        params.put("stackTrace", "main.lua:12");
        activity.call("crash", "logCustomException", params);
        waitFor("exception posted", () -> CrashReport.getPostedExceptions().contains("LuaError: attempt to index nil"));
    }

    @Test
    public void crashLogLinesGoToTheCrashLogAndACrashCarriesTheCustomLogPath() {
        AllinDemoActivity activity = launch();
        Map<String, Object> line = new HashMap<>();
        line.put("level", 2);
        line.put("message", "low memory");
        activity.call("crash", "log", line);
        assertTrue(ShadowLog.getLogsForTag("CrashSightLog").stream().anyMatch(l -> l.type == Log.WARN && "low memory".equals(l.msg)));

        activity.call("crash", "setCrashCustomLogPath", new HashMap<>(Collections.singletonMap("customLogPath", "/sdcard/game/last.log")));
        activity.call("crash", "testNativeCrash", null);
        assertEquals("/sdcard/game/last.log", CrashReport.getLastCrashLogPath());
    }

    @Test
    public void privacyStateIsReadAndNeverWithdrawnThroughInvoke() {
        launch();
        assertTrue(AllinSDK.invokeBool("privacy", "getPrivacyState", null));
        AllinSDK.invoke("privacy", "setPrivacyState", new HashMap<>(Collections.singletonMap("agree", "false")));
        AllinTestApp.idle();
        assertTrue(AllinSDK.invokeBool("privacy", "getPrivacyState", null));
    }
}
