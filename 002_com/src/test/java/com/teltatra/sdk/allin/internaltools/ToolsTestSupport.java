/*
 * Drives commonComp calls on the demo activity and reads their answers from its results log, where
 * each answer is a line "commonComp/<name> <json>". call counts the matching lines before it
 * calls, and next then waits until there is one more and parses the line at that position. await
 * pumps the main looper meanwhile, so answers that other threads post to it get delivered. The
 * count has to be taken before the call, or an answer that arrives during the call would be
 * treated as an old one and skipped.
 */
package com.teltatra.sdk.allin.internaltools;

import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import org.robolectric.shadows.ShadowLooper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The game's side of the commonComp tests: calls as the game makes them and the results that come back.
 */
public final class ToolsTestSupport {
    private ToolsTestSupport() {
    }

    /**
     * Keys and values alternate. Each key must be a String or the cast throws, and an odd argument
     * count throws on the last index. A repeated key keeps its later value, and map() gives an
     * empty mutable map.
     */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** Makes the commonComp call func and waits for the next result named resultFunc. */
    public static JSONObject call(AllinDemoActivity activity, String func, Map<String, Object> params,
                                  String resultFunc) throws Exception {
        // The count is taken first so that an answer delivered while the call itself runs is still
        // the one that next returns.
        int before = count(activity, resultFunc);
        activity.call("commonComp", func, params);
        return next(activity, resultFunc, before);
    }

    /**
     * For calls whose answer carries the same name as the function.
     */
    public static JSONObject call(AllinDemoActivity activity, String func, Map<String, Object> params) throws Exception {
        return call(activity, func, params, func);
    }

    public static int count(AllinDemoActivity activity, String resultFunc) {
        int n = 0;
        for (String line : activity.getResults()) {
            // The trailing space stops a name from matching a longer one with the same start, so
            // "startUpgrade" never counts "startUpgradeX" lines.
            if (line.startsWith("commonComp/" + resultFunc + " ")) {
                n++;
            }
        }
        return n;
    }

    /** Waits for the result numbered before + 1 (counting from 1) of commonComp/resultFunc. */
    public static JSONObject next(AllinDemoActivity activity, String resultFunc, int before) throws Exception {
        String prefix = "commonComp/" + resultFunc + " ";
        // Fails after the 30 second limit in await if the answer never comes.
        await(() -> count(activity, resultFunc) > before);
        int n = 0;
        List<String> results = activity.getResults();
        for (String line : results) {
            // n is compared before it is incremented, so with before = 2 the third matching line
            // (index 2) is returned; this relies on earlier lines keeping their positions in the
            // log.
            if (line.startsWith(prefix) && n++ == before) {
                return new JSONObject(line.substring(prefix.length()));
            }
        }
        throw new AssertionError("no result " + resultFunc + " in " + results);
    }

    /**
     * Runs the main looper until the condition holds (answers of other threads reach it there); its clock moves on
     * as it would while waiting, for messages posted with a delay.
     */
    public static void await(BooleanSupplier condition) {
        // The limit is real time, not looper time.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each pass moves the looper clock 10 ms and runs what is due, so a message posted
            // with a 500 ms delay runs after about 50 passes; the sleep gives background threads
            // time to answer.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
