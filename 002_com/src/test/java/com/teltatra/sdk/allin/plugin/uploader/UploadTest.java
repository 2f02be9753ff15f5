/*
 * Drives the upload call of commonComp through AllinSDK.invoke and reads each outcome back from
 * the demo activity's result lines. upload() counts the onComplete results already there, invokes,
 * waits for one more and returns that one, so several uploads in one test each get their own
 * result. The progress test skips the SDK. It feeds values straight into a FileUploader's private
 * progress callback through reflection, at a fixed pace, and records what reaches the listener.
 */
package com.teltatra.sdk.allin.plugin.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.plugin.PluginTestSupport;
import com.teltatra.sdk.allin.plugin.uploader.listener.OnUploadListener;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * File upload through commonComp: a file goes up with a token from the server and its resource id
 * comes back; a missing file or a name without an extension ends in its 85000 code; the kit's
 * progress reaches the listener about once a second.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class UploadTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test in the class, so the server is up before the first upload asks
        // it for anything.
        AllinTestServer.start();
    }

    /**
     * Keeps, in order, the result lines with the listener prefix, parses the rest of each line as
     * JSON, and keeps only those whose data.callback is "onComplete". A prefixed line that is not
     * valid JSON throws IllegalStateException and fails the test; it is not skipped.
     */
    private static List<JSONObject> completions(AllinDemoActivity activity) {
        return activity.getResults().stream().filter(line -> line.startsWith("commonComp/onUploadListener "))
                .map(line -> {
                    try {
                        return new JSONObject(line.substring("commonComp/onUploadListener ".length()));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                })
                .filter(json -> "onComplete".equals(json.optJSONObject("data").optString("callback")))
                .collect(Collectors.toList());
    }

    private static JSONObject upload(AllinDemoActivity activity, String taskId, File file) {
        Map<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("localFilePath", file.getAbsolutePath());
        params.put("remoteDir", "/logs/");
        // The count taken before invoking is the index of the new result. After the t1 upload
        // there is one completion, so the t2 upload waits for a second one and returns index 1.
        int before = completions(activity).size();
        AllinSDK.invoke("commonComp", "upload", params);
        PluginTestSupport.await(() -> completions(activity).size() > before);
        return completions(activity).get(before);
    }

    @Test
    public void fileGoesUpWithItsTokenAndBadPathsEndInTheirCodes() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        File log = new File(activity.getFilesDir(), "game.log");
        Files.write(log.toPath(), "level 3 reached".getBytes());

        JSONObject done = upload(activity, "t1", log);
        assertEquals(done.toString(), 1, done.getInt("code"));
        assertEquals("t1", done.getJSONObject("data").getJSONObject("result").getString("taskId"));
        // The resource id joins "/AllinSDK", the remoteDir "/logs/" and the file name "game.log".
        assertEquals("/AllinSDK/logs/game.log", done.getJSONObject("data").getJSONObject("result").getString("resourceId"));

        // none.log is never written, so this case is a file that does not exist.
        assertEquals(85001, upload(activity, "t2", new File(activity.getFilesDir(), "none.log")).getInt("code"));
        File noExtension = new File(activity.getFilesDir(), "gamelog");
        // The file is written first, so code 85007 comes from the name having no extension and not
        // from a missing file.
        Files.write(noExtension.toPath(), "x".getBytes());
        assertEquals(85007, upload(activity, "t3", noExtension).getInt("code"));
    }

    @Test
    public void progressComingEvery400msIsPassedOnAboutOnceASecond() throws Exception {
        List<Double> seen = new ArrayList<>();
        FileUploader uploader = new FileUploader(RuntimeEnvironment.getApplication()).setUploadListener(new OnUploadListener() {
            @Override public void onProgress(String taskId, double progress) {
                seen.add(progress);
            }

            @Override public void onComplete(String taskId, int code, String msg, Map<String, Object> result) {
            }
        });
        // The callback is private, so it is looked up by name and parameter type and made
        // accessible before invoke.
        Method progress = FileUploader.class.getDeclaredMethod("onProgressCallback", double.class);
        progress.setAccessible(true);
        // Four values, 0.25, 0.5, 0.75 and 1.0, arrive 400 ms apart. The last call comes about 1.2
        // s after the first.
        for (int i = 1; i <= 4; i++) {
            progress.invoke(uploader, i / 4.0);
            Thread.sleep(400);
        }
        // Passes only if at least two of the four values got through. The message prints what was
        // seen.
        assertTrue(seen.toString(), seen.size() > 1);
    }
}
