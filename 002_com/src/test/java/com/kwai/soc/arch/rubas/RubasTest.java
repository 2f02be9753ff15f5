/*
 * Drives the Rubas event-aggregation engine end to end. start() builds an engine whose rules come
 * from a fake ParameterFetcher and whose raw session reports are parsed into a queue. Tests then
 * publish events and read reports back through report() or next(), which move the main looper's
 * clock forward while they wait. Each rule names a session's begin and end events and per-event
 * usage settings (cost, custom, ratio, puv, funnel, timeout), and the tests check the fields each
 * setting produces. Several reports are not guaranteed to arrive in order, so tests that expect
 * more than one either merge or sort them.
 */
package com.kwai.soc.arch.rubas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kwai.soc.arch.rubas.base.Rubas;
import com.kwai.soc.arch.rubas.core.Logger;
import com.kwai.soc.arch.rubas.core.ParameterFetcher;
import com.kwai.soc.arch.rubas.core.RubasIncubator;
import com.velbeno.gateway.pay.logger.RubasUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RubasTest {

    /**
     * A session runs from pay_start to pay_end: pay_start and pay_end mark the begin and end of
     * the "pay" cost, pay_step's amount becomes custom value v0, and the global dimension channel
     * is carried as d0. Gson's JsonParser parses leniently, so the single quotes are accepted.
     */
    private static final String RULE = "[{'rule_name': 'pay_flow', 'biz_id': 'pay', 'version': 1,"
            + " 'force_ratio': 1.0, 'begin_events': ['pay_start'], 'end_events': ['pay_end'],"
            + " 'with_dimensions': [{'name': 'channel', 'to': 'd0'}],"
            + " 'observe_on_events': ["
            + "   {'name': 'pay_start', 'usage_setting': {'cost': {'as_begin': ['pay']}}},"
            + "   {'name': 'pay_step', 'usage_setting': {'custom': {'v0': 'amount'}}},"
            + "   {'name': 'pay_end', 'usage_setting': {'cost': {'as_end': ['pay']}}}]}]";

    /** Starts an engine with the given rules; its session reports land in the returned queue. */
    private static LinkedBlockingQueue<JsonObject> start(String rules) {
        // A blocking queue lets the logger add reports from whatever thread the engine uses while
        // the test polls it.
        LinkedBlockingQueue<JsonObject> uploads = new LinkedBlockingQueue<>();
        new RubasIncubator.Builder(RuntimeEnvironment.getApplication(), System.currentTimeMillis())
                .setGlobalParamFetcher(new ParameterFetcher() {
                    @Override
                    public boolean getBoolByName(String cfgName, boolean defaultVal) {
                        return defaultVal;
                    }

                    @Override
                    public double getDoubleByName(String cfgName, double defaultVal) {
                        return defaultVal;
                    }

                    @Override
                    public JsonElement getJsonByName(String cfgName, JsonElement defaultVal) {
                        // Only the rule key gets the test's rules; every other setting falls back
                        // to its default, so the engine otherwise runs on defaults.
                        return cfgName.equals("rubas_all_rules_content_latest")
                                ? JsonParser.parseString(rules) : defaultVal;
                    }

                    @Override
                    public String getStringByName(String cfgName, String defaultVal) {
                        return defaultVal;
                    }
                })
                .setLogger(new Logger() {
                    @Override
                    public void upload(int biz, String key, String content) {
                        // Only uploads whose key starts with rubas_raw are session reports; any
                        // others are dropped.
                        if (key.startsWith("rubas_raw")) {
                            uploads.add(JsonParser.parseString(content).getAsJsonObject());
                        }
                    }
                })
                .build()
                .start();
        // The engine is already started, so events published after this call are seen by it.
        return uploads;
    }

    /** The next report's data; the engine's delayed tasks run as the (test) clock moves on. */
    private static JsonObject next(LinkedBlockingQueue<JsonObject> uploads) throws InterruptedException {
        // The test's assertions use only the data object of the report.
        return report(uploads).getAsJsonObject("data");
    }

    private static JsonObject report(LinkedBlockingQueue<JsonObject> uploads) throws InterruptedException {
        // At most 300 rounds of a 50 ms real wait for worker threads plus 100 ms of looper time
        // for delayed tasks, which is about 15 s real and 30 s simulated before it fails.
        for (int i = 0; i < 300; i++) {
            JsonObject report = uploads.poll(50, TimeUnit.MILLISECONDS);
            if (report != null) {
                return report;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Failing here rather than returning null keeps a missing report from becoming a null
        // pointer in the test.
        throw new AssertionError("missing session report");
    }

    /**
     * Builds one rule with force_ratio 1.0 and a single begin and end event; observed is spliced
     * in as is, so callers pass comma-separated event objects.
     */
    private static String rule(String name, String begin, String end, String observed) {
        return "{'rule_name': '" + name + "', 'biz_id': 'pay', 'version': 1, 'force_ratio': 1.0,"
                + " 'begin_events': ['" + begin + "'], 'end_events': ['" + end + "'],"
                + " 'observe_on_events': [" + observed + "]}";
    }

    /** What the pay gateway publishes reaches a started engine, which reports the session. */
    @Test
    public void publishedEventsAreAggregatedAndLogged() throws Exception {
        LinkedBlockingQueue<JsonObject> uploads = start(RULE);
        // Set before the events so each report of this session carries the dimension.
        Rubas.setDimension("channel", "card");
        RubasUtils.publish("pay_start", null);
        RubasUtils.publish("pay_step", Collections.singletonMap("amount", 5));
        RubasUtils.publish("pay_end", null);

        JsonObject data = new JsonObject();
        // Two reports are expected, one with the custom value and one with the cost stage; their
        // data objects are merged so their order does not matter.
        for (int i = 0; i < 2; i++) {
            JsonObject report = report(uploads);
            // The global dimension the rule asks for goes with each report, encoded.
            JsonObject dimension = report.getAsJsonArray("dimensions2").get(0).getAsJsonObject();
            assertEquals("d0", dimension.get("to").getAsString());
            // The value is URL-safe Base64 and is trimmed before decoding, since trailing
            // whitespace would make the decoder fail.
            assertEquals("card", new String(Base64.getUrlDecoder().decode(dimension.get("val").getAsString().trim())));
            report.getAsJsonObject("data").entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        }
        // The custom value read from the payload, and the cost stage the rule names.
        assertEquals("5", data.getAsJsonObject("custom").get("v0").getAsString());
        // The cost entry's name begins with the tag that the rule lists under as_begin and as_end.
        assertTrue(data.getAsJsonArray("cost").get(0).getAsJsonObject().get("name").getAsString().startsWith("pay$$"));
    }

    /** Ratio and PUV counts take the payload key, then "value", else 1; the denominator is fixed. */
    @Test
    public void ratioAndPuvReadTheirValues() throws Exception {
        // shop_view is the ratio's denominator; shop_buy is the numerator named buy and also a PUV
        // named buyers, both reading the count key.
        LinkedBlockingQueue<JsonObject> uploads = start("[" + rule("shop_ratio", "shop_open", "shop_close",
                "{'name': 'shop_view', 'usage_setting': {'ratio': {'as': 'deno'}}},"
                + "{'name': 'shop_buy', 'usage_setting': {'ratio': {'as': 'num', 'name': 'buy', 'payload_key': 'count'},"
                + " 'puv': {'name': 'buyers', 'payload_key': 'count'}}}") + "]");
        Rubas.publish("shop_open");
        Rubas.publish("shop_view");
        // Count 3 comes from the named payload key.
        Rubas.publish("shop_buy", Collections.singletonMap("count", 3));
        // No count key here, so both readings fall back to value, giving 2.
        Rubas.publish("shop_buy", Collections.singletonMap("value", 2));
        Rubas.publish("shop_close");

        List<String> seen = new ArrayList<>();
        // One denominator report plus a ratio and a PUV report for each of the two buys make five
        // reports.
        for (int i = 0; i < 5; i++) {
            JsonObject data = next(uploads);
            JsonObject ratio = data.getAsJsonObject("ratio");
            JsonObject puv = data.getAsJsonObject("puv");
            // Each report is reduced to a line such as "num buy=3/1" or "puv buyers=3".
            seen.add(ratio != null
                    ? (ratio.has("deno") ? "deno " + ratio.get("deno").getAsString() : "num " + ratio.get("num").getAsString())
                            + "=" + ratio.get("value").getAsInt() + "/" + ratio.get("has_deno").getAsInt()
                    : "puv " + puv.get("name").getAsString() + "=" + puv.get("value").getAsInt());
        }
        // Sorted because the reports do not arrive in a fixed order.
        Collections.sort(seen);
        // The unnamed denominator reports as "default" with value 1, and each ratio report carries
        // has_deno 1.
        assertEquals("[deno default=1/1, num buy=2/1, num buy=3/1, puv buyers=2, puv buyers=3]", seen.toString());
    }

    /** With batching on, counts of one name within ten seconds go up as one sum. */
    @Test
    public void batchedCountsGoUpAsOneSum() throws Exception {
        // batch2 is inserted after the version field, which turns batching on for this rule only.
        LinkedBlockingQueue<JsonObject> uploads = start("[" + rule("gift_batch", "gift_open", "gift_close",
                "{'name': 'gift_send', 'usage_setting': {'puv': {'name': 'gifts'}}}")
                .replace("'version': 1,", "'version': 1, 'batch2': true,") + "]");
        Rubas.publish("gift_open");
        // The count is passed directly rather than in a payload map; 2 and 3 are summed to 5
        // below.
        Rubas.publish("gift_send", 2);
        Rubas.publish("gift_send", 3);
        // Both counts are queued on the engine's worker ahead of the batch's ten-second task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        JsonObject puv = next(uploads).getAsJsonObject("puv");
        assertEquals("gifts", puv.get("name").getAsString());
        assertEquals(5, puv.get("value").getAsInt());
    }

    /** A funnel step repeated within its window is counted once, after the window. */
    @Test
    public void funnelCountsTheFirstOfRepeatsInItsWindow() throws Exception {
        // funnel_pay is a funnel step named paid with level factor 2 and a duplicate window of 1;
        // funnel_mark is a plain PUV used as a marker.
        LinkedBlockingQueue<JsonObject> uploads = start("[" + rule("pay_funnel", "funnel_open", "funnel_close",
                "{'name': 'funnel_pay', 'usage_setting': {'funnel': {'as_name': 'paid', 'level_factor': 2,"
                + " 'duplicate_avoid_in': 1}}},"
                + "{'name': 'funnel_mark', 'usage_setting': {'puv': {}}}") + "]");
        Rubas.publish("funnel_open");
        // The first step carries 4 and the repeat carries 7; only the 4 is reported.
        Rubas.publish("funnel_pay", 4);
        Rubas.publish("funnel_pay", 7);

        JsonObject funnel = next(uploads).getAsJsonObject("funnel");
        assertEquals("paid", funnel.get("name").getAsString());
        assertEquals(2, funnel.get("level_factor").getAsInt());
        assertEquals(4, funnel.get("value").getAsInt());
        // The repeat was dropped: the next report is the marker's.
        Rubas.publish("funnel_mark");
        // Had the repeat been counted, its funnel report would come before this marker.
        assertEquals("funnel_mark", next(uploads).getAsJsonObject("puv").get("name").getAsString());
    }

    /** A session whose end event doesn't come in time reports a timeout and ends. */
    @Test
    public void timeoutEndsAnUnfinishedSession() throws Exception {
        // wait_open starts timer 1 with a two-second limit and wait_close ends timer 1; wait_mark
        // is a PUV marker.
        LinkedBlockingQueue<JsonObject> uploads = start("[" + rule("pay_timeout", "wait_open", "wait_close",
                "{'name': 'wait_open', 'usage_setting': {'timeout': {'as_begin': 1, 'secs': 2}}},"
                + "{'name': 'wait_close', 'usage_setting': {'timeout': {'as_end': 1}}},"
                + "{'name': 'wait_mark', 'usage_setting': {'puv': {}}}") + "]");
        Rubas.publish("wait_open");
        // next() moves the looper forward until the two seconds run out, and the timeout reports
        // value 1.
        assertEquals(1, next(uploads).getAsJsonObject("timeout").get("value").getAsInt());
        // The session is over: an event of it no longer counts until a new one begins.
        Rubas.publish("wait_mark");
        Rubas.publish("wait_open");
        Rubas.publish("wait_mark");
        Rubas.publish("wait_close");
        // The next report is the marker rather than a second timeout, so wait_close ended the new
        // session's timer in time.
        assertEquals("wait_mark", next(uploads).getAsJsonObject("puv").get("name").getAsString());
    }

    /** A step timed again after its earlier run ended in time still reports when it runs late. */
    @Test
    public void aStepTimedAgainAfterEndingInTimeReportsItsTimeout() throws Exception {
        LinkedBlockingQueue<JsonObject> uploads = start("[" + rule("pay_steps", "steps_open", "steps_close",
                "{'name': 'step_start', 'usage_setting': {'timeout': {'as_begin': 1, 'secs': 2}}},"
                + "{'name': 'step_done', 'usage_setting': {'timeout': {'as_end': 1}}}") + "]");
        Rubas.publish("steps_open");
        // This first run ends in time, so it reports nothing.
        Rubas.publish("step_start");
        Rubas.publish("step_done");
        Rubas.publish("step_start");
        // The second start has no matching done, so after two seconds it reports value 1.
        assertEquals(1, next(uploads).getAsJsonObject("timeout").get("value").getAsInt());
    }
}
