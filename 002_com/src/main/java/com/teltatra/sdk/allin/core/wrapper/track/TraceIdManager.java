/*
 * Process-wide singleton holding random UUID trace ids. The login and pay ids are fixed once, when
 * the class loads, and stay the same for the whole run. The upgrade id can be replaced, so each
 * upgrade flow gets a fresh id and getUpdateTraceId returns the latest one.
 */
package com.teltatra.sdk.allin.core.wrapper.track;

import java.util.UUID;

/**
 * Trace ids that tie the reports of one login, pay or upgrade flow together.
 */
public class TraceIdManager {

    private static final TraceIdManager sInstance = new TraceIdManager();

    /**
     * Not final because generateUpdateTraceId replaces it. Both the write and the read go through
     * synchronized methods, so a reader always sees the most recent id.
     */
    private String updateTraceId = newId();
    private final String loginTraceId = newId();
    private final String payTraceId = newId();

    public static TraceIdManager getInstance() {
        return sInstance;
    }

    private TraceIdManager() {
    }

    private static String newId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Starts a new upgrade flow and answers its id.
     */
    public synchronized String generateUpdateTraceId() {
        updateTraceId = newId();
        return updateTraceId;
    }

    public synchronized String getUpdateTraceId() {
        return updateTraceId;
    }

    public String getLoginTraceId() {
        return loginTraceId;
    }

    public String getPayTraceId() {
        return payTraceId;
    }
}
