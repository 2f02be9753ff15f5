/*
 * Reports bridge-call page views and results as custom statistic events, sampled per namespace and
 * bridge command. One lazily created instance draws a single random base value in [0,1) and keeps
 * it for its lifetime. Each report reads the configured rate and drops the event when that rate is
 * effectively zero. Otherwise it maps the business id, builds a JSON payload and sends the event
 * only when the rate exceeds the base value. Because the base value is fixed, the process
 * consistently reports or consistently skips a command at a given rate.
 */
package com.velbeno.gateway.pay.monitor;

import com.google.gson.JsonObject;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.logger.PayLogger;
import com.velbeno.gateway.pay.utils.GatewayPayUtils;
import com.velbeno.gateway.pay.utils.LogUtils;

import java.util.Random;

public class PayBridgeMonitor {
    public static final String BIZ_H5 = "h5";
    public static final String BIZ_RN = "rn";
    private static final String TAG = "PayBridgeMonitor";
    /**
     * Rates whose magnitude is below this count as zero, so the float rate is never compared to 0
     * exactly.
     */
    private static final float THRESHOLD = 0.000001f;
    /**
     * Example: with base 0.3, a rate of 0.5 sends every event and a rate of 0.2 sends none.
     */
    private final double sampleRateBaseValue;

    private PayBridgeMonitor() {
        sampleRateBaseValue = new Random().nextDouble();
        LogUtils.i("PayBridgeMonitor sampleRateBaseValue=" + sampleRateBaseValue);
    }

    public static PayBridgeMonitor getInstance() {
        return Holder.INSTANCE;
    }

    public void reportPv(String namespace, String bridgeCommand, String source, String bizId) {
        float sampleRate = getSampleRate(namespace, bridgeCommand);
        if (Math.abs(sampleRate) < THRESHOLD) {
            LogUtils.i("PayBridgeMonitor sampleRate is 0, shut down report result! bridgeCommand=" + bridgeCommand);
            return;
        }

        bizId = mapBizId(bizId);

        JsonObject jsonObject = getReportJson(namespace, bridgeCommand, source, sampleRate, bizId);
        LogUtils.i("PayBridgeMonitor reportPv: " + jsonObject);
        if (sampleRate > sampleRateBaseValue) {
            PayLogger.addCustomStatEvent("kspayBridgePv", jsonObject.toString());
        }
    }

    public void reportResult(String namespace, String bridgeCommand, String source, int result, String bizId) {
        float sampleRate = getSampleRate(namespace, bridgeCommand);
        // This zero check uses the configured rate, so even failures go unreported when sampling
        // for the command is off.
        if (Math.abs(sampleRate) < THRESHOLD) {
            LogUtils.i("PayBridgeMonitor sampleRate is 0, shut down report result! bridgeCommand=" + bridgeCommand);
            return;
        }

        bizId = mapBizId(bizId);
        // 成功的桥调用按配置抽样，非成功结果全量上报
        if (result != 1) {
            // A rate of 1 always exceeds the base value, which stays below 1, so the event is sent
            // and its payload records sampling_rate 1.
            sampleRate = 1;
        }

        JsonObject jsonObject = getReportJson(namespace, bridgeCommand, source, sampleRate, bizId);
        jsonObject.addProperty("result", result);
        LogUtils.i("PayBridgeMonitor reportResult: " + jsonObject);
        if (sampleRate > sampleRateBaseValue) {
            PayLogger.addCustomStatEvent("kspayBridgeResult", jsonObject.toString());
        }
    }

    private float getSampleRate(String namespace, String bridgeCommand) {
        // Defaults to 0, so a missing config turns reporting off through the zero check in the
        // callers.
        float sampleRate = 0;
        if (PayManager.getInstance().getKwaiPayConfig() != null) {
            sampleRate = PayManager.getInstance().getKwaiPayConfig()
                    .getBridgeSamplingRate(namespace, bridgeCommand);
        }
        return sampleRate;
    }

    private JsonObject getReportJson(String namespace, String bridgeCommand, String source, float sampleRate, String bizId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("namespace", namespace);
        jsonObject.addProperty("bridge", bridgeCommand);
        // For h5 the source is a URL. Its query-less form goes under source and the full URL under
        // url, while other biz ids keep source as given.
        if (BIZ_H5.equals(bizId)) {
            jsonObject.addProperty("source", GatewayPayUtils.getUrlWithoutQuery(source));
            jsonObject.addProperty("url", source);
        } else {
            jsonObject.addProperty("source", source);
        }
        jsonObject.addProperty("bizId", bizId);
        jsonObject.addProperty("sampling_rate", sampleRate);
        return jsonObject;
    }

    private String mapBizId(String bizId) {
        // 上报时将 kds 映射为 rn
        bizId = "kds".equals(bizId) ? BIZ_RN : bizId;
        return bizId;
    }

    /**
     * Holder delays creating the instance until getInstance first runs, and class initialization
     * guarantees there is only one.
     */
    private static class Holder {
        private static final PayBridgeMonitor INSTANCE = new PayBridgeMonitor();
    }
}
