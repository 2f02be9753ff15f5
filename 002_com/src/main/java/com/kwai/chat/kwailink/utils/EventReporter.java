/*
 * Forwards named events with string parameters to one replaceable app reporter. Each event is
 * dropped at random unless a draw falls below its rate; push-stage events use rate 1 and are
 * always sent when a reporter is set.
 */
package com.kwai.chat.kwailink.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Hands the link client's statistics to the app's reporter, sampled by the given rate.
 */
public class EventReporter {

    /** The app's statistics sink. */
    public interface Reporter {
        void report(String eventName, Map<String, String> params);
    }

    public static final String EVENT_PUSH_STAT = "KLINK_PUSH_STAT";

    /**
     * Volatile and read once per report, so a concurrent clear cannot null it between the check
     * and the call.
     */
    private static volatile Reporter sReporter;
    private static final Random RANDOM = new Random();

    private EventReporter() {
    }

    public static void setReporter(Reporter reporter) {
        sReporter = reporter;
    }

    /** Reports the event with probability {@code rate} (0 to 1). */
    public static void reportEvent(String eventName, Map<String, String> params, float rate) {
        Reporter reporter = sReporter;
        // nextFloat is in [0, 1), so rate 1.0 always reports, 0 never does, and 0.25 reports about
        // one event in four.
        if (reporter != null && RANDOM.nextFloat() < rate) {
            reporter.report(eventName, params);
        }
    }

    /** Reports that a push of the command reached the given stage. */
    public static void onPushStat(String subBiz, String command, String stage) {
        Map<String, String> params = new HashMap<>();
        params.put("sub_biz", Utils.getStringNotNull(subBiz));
        params.put("command", Utils.getStringNotNull(command));
        params.put("stage", stage);
        reportEvent(EVENT_PUSH_STAT, params, 1.0f);
    }
}
