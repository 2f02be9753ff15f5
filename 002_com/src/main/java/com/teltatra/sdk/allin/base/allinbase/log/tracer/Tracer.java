/*
 * Filters log calls before a subclass's doTrace sees them. The volatile level mask and enabled
 * flag can be changed from any thread and take effect on the next call.
 */
package com.teltatra.sdk.allin.base.allinbase.log.tracer;

/**
 * A log sink: passes the lines whose level is in its level mask, while enabled.
 */
public abstract class Tracer {
    private volatile int traceLevel = TraceLevel.ALL;
    private volatile boolean enabled = true;

    public void setTraceLevel(int traceLevel) {
        this.traceLevel = traceLevel;
    }

    public int getTraceLevel() {
        return traceLevel;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void trace(int level, Thread thread, long time, String tag, String msg, Throwable throwable) {
        // Needs all bits of level in the mask: with mask 0b0110, level 0b0010 passes but 0b0011 is
        // dropped. A null thread gives a null domain and a tid of -1.
        if (!enabled || (traceLevel & level) != level) {
            return;
        }
        doTrace(level, thread != null ? thread.getName() : null, time, thread != null ? thread.getId() : -1, tag, msg, throwable);
    }

    public abstract void doTrace(int level, String domain, long logTime, long logTid, String topic, String message, Throwable throwable);

    public abstract void doTrace(String line);
}
