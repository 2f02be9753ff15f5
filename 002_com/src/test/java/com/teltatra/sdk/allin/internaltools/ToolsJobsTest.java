package com.teltatra.sdk.allin.internaltools;

import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * commonComp jobs of ToolsImpl, called as the game calls them: AllinSDK.invoke("commonComp", func, map).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class ToolsJobsTest {

    @BeforeClass
    public static void startServer() {
        AllinTestServer.start();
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

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    @Test
    public void setAppLanguageAcceptsOnlyChineseOutsideTheOverseasEnvironment() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        activity.call("commonComp", "setAppLanguage", map("language", "zh"));
        assertEquals(1, lastCode(activity, "commonComp/setAppLanguage"));
        assertEquals("zh", AllinSDK.invokeString("commonComp", "getAppLanguage", null));

        activity.call("commonComp", "setAppLanguage", map("language", "en"));
        assertEquals(20061, lastCode(activity, "commonComp/setAppLanguage"));
        activity.call("commonComp", "setAppLanguage", map("language", ""));
        assertEquals(20060, lastCode(activity, "commonComp/setAppLanguage"));
        activity.call("commonComp", "setAppLanguage", map("language", 7));
        assertEquals(20060, lastCode(activity, "commonComp/setAppLanguage"));
    }

    @Test
    public void saveImageToAlbumRefusesAFileThatIsNotAnImageOrIsMissing() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        java.io.File text = new java.io.File(activity.getCacheDir(), "notes.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(text)) {
            out.write("plain text".getBytes("UTF-8"));
        }
        activity.call("commonComp", "saveImageToAlbum", map("filePath", text.getAbsolutePath()));
        // The type check runs on a worker thread.
        for (int i = 0; i < 100 && !activity.getResults().toString().contains("commonComp/saveImageToAlbum "); i++) {
            Thread.sleep(50);
        }
        assertEquals(20042, lastCode(activity, "commonComp/saveImageToAlbum"));

        int before = activity.getResults().size();
        activity.call("commonComp", "saveImageToAlbum", map("filePath", "/no/such/image.png"));
        assertEquals(before + 1, activity.getResults().size());
        assertEquals(20042, lastCode(activity, "commonComp/saveImageToAlbum"));
    }

    @Test
    public void uploadLogSendsTheGameLogAndAnswersTheGame() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        Map<String, Object> params = map("message", "boss fight started");
        params.put("uploadToCrashPlatform", false);
        activity.call("commonComp", "log", params);
        activity.call("commonComp", "uploadLog", null);
        for (int i = 0; i < 200 && !activity.getResults().toString().contains("commonComp/uploadLog "); i++) {
            Thread.sleep(50);
            AllinTestApp.idle();
        }
        assertEquals(activity.getResults().toString(), 1, lastCode(activity, "commonComp/uploadLog"));
    }

    private static String nextUpgradeResult(AllinDemoActivity activity) throws Exception {
        int before = count(activity, "commonComp/onAppUpgradeListener ");
        activity.call("commonComp", "startUpgrade", null);
        for (int i = 0; i < 200 && count(activity, "commonComp/onAppUpgradeListener ") == before; i++) {
            Thread.sleep(50);
            AllinTestApp.idle();
        }
        List<String> results = new ArrayList<>(activity.getResults());
        Collections.reverse(results);
        for (String line : results) {
            if (line.startsWith("commonComp/onAppUpgradeListener ")) {
                return line.substring("commonComp/onAppUpgradeListener ".length());
            }
        }
        throw new AssertionError("no upgrade result in " + results);
    }

    private static int count(AllinDemoActivity activity, String prefix) {
        int n = 0;
        for (String line : activity.getResults()) {
            if (line.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void upgradeCheckRefusesAnotherPackageAndOffersANewerVersionOfItsOwn() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        try {
            stubs.server.routes.ToolsRoutes.publishVersion("com.other.game", 999, false, 3, "http://127.0.0.1/page", 0);
            assertEquals(20046, new JSONObject(nextUpgradeResult(activity)).getInt("code"));

            stubs.server.routes.ToolsRoutes.publishVersion(activity.getPackageName(), 999, false, 3, "http://127.0.0.1/page", 0);
            JSONObject result = new JSONObject(nextUpgradeResult(activity));
            assertEquals(result.toString(), 1, result.getInt("code"));
            JSONObject data = result.getJSONObject("data");
            assertEquals(true, data.getBoolean("isUpgrade"));
            assertEquals(999, data.getInt("version"));
            assertEquals(false, data.getBoolean("force"));
        } finally {
            stubs.server.routes.ToolsRoutes.clearPublishedVersion();
        }
    }
}
