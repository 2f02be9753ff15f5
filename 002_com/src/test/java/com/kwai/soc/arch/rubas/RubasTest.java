package com.kwai.soc.arch.rubas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kwai.soc.arch.rubas.base.Rubas;
import com.kwai.soc.arch.rubas.core.Logger;
import com.kwai.soc.arch.rubas.core.ParameterFetcher;
import com.kwai.soc.arch.rubas.core.RubasIncubator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RubasTest {

    private static final String RULE = "[{'rule_name': 'pay_flow', 'biz_id': 'pay', 'version': 1,"
            + " 'force_ratio': 1.0, 'begin_events': ['pay_start'], 'end_events': ['pay_end'],"
            + " 'observe_on_events': ["
            + "   {'name': 'pay_start', 'usage_setting': {'cost': {'as_begin': ['pay']}}},"
            + "   {'name': 'pay_step', 'usage_setting': {'custom': {'v0': 'amount'}}},"
            + "   {'name': 'pay_end', 'usage_setting': {'cost': {'as_end': ['pay']}}}]}]";

    /** What the pay gateway publishes reaches a started engine, which reports the session. */
    @Test
    public void publishedEventsAreAggregatedAndLogged() throws Exception {
        LinkedBlockingQueue<String> uploads = new LinkedBlockingQueue<>();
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
                        return cfgName.equals("rubas_all_rules_content_latest")
                                ? JsonParser.parseString(RULE) : defaultVal;
                    }

                    @Override
                    public String getStringByName(String cfgName, String defaultVal) {
                        return defaultVal;
                    }
                })
                .setLogger(new Logger() {
                    @Override
                    public void upload(int biz, String key, String content) {
                        if (key.startsWith("rubas_raw")) {
                            uploads.add(content);
                        }
                    }
                })
                .build()
                .start();
        Thread.sleep(500);
        Rubas.publish("pay_start");
        Thread.sleep(200);
        Rubas.publish("pay_step", Collections.singletonMap("amount", 5));
        Thread.sleep(200);
        Rubas.publish("pay_end");

        JsonObject data = new JsonObject();
        for (int i = 0; i < 2; i++) {
            String report = uploads.poll(10, TimeUnit.SECONDS);
            assertTrue("missing session report", report != null);
            JsonObject json = JsonParser.parseString(report).getAsJsonObject();
            assertEquals("pay_flow", json.get("rule_name").getAsString());
            json.getAsJsonObject("data").entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        }
        // The custom value read from the payload, and the cost stage the rule names.
        assertEquals("5", data.getAsJsonObject("custom").get("v0").getAsString());
        assertTrue(data.getAsJsonArray("cost").get(0).getAsJsonObject().get("name").getAsString().startsWith("pay$$"));
    }
}
