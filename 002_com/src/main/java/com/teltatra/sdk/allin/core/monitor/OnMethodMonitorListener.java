package com.teltatra.sdk.allin.core.monitor;

import java.util.Map;

/**
 * Receives a call's module, function and parameters before it runs, and its result after, each
 * tagged with a section.
 */
public interface OnMethodMonitorListener {
    void beforeMethodInvoke(ApiMonitor.Section section, String module, String func, Map<String, ?> params);

    void afterMethodInvoke(ApiMonitor.Section section, String module, String func, Object result);
}
