/*
 * Wraps a native span handle, forwarding stop, error flag and tag calls to static native methods
 * through JniCaller's single retry. The handle is destructed at most once, by release or by
 * finalize.
 */
package com.kwai.infra;

public class Span {
    private long nativeContext = 0;
    private static final String TAG = "Span";

    public Span(long nativeContext) {
        this.nativeContext = nativeContext;
    }

    @Override
    protected void finalize() {
        release();
    }

    /**
     * Public, so callers can free the native span before finalize; zeroing the handle keeps the
     * later finalize from destructing it again.
     */
    public void release() {
        if (nativeContext != 0) {
            JniCaller.voidCall(() -> {
                destruct(nativeContext);
            });
            nativeContext = 0;
        }
    }

    public void stopSpan() {
        JniCaller.voidCall(() -> {
            stopSpan(nativeContext);
        });
    }

    public void setErrorOccurred() { // set error occurred
        JniCaller.voidCall(() -> {
            setErrorOccurred(nativeContext);
        });
    }

    /**
     * Key and value are passed straight through; no null or empty check happens here.
     */
    public void addTag(String key, String value) { // add tag
        JniCaller.voidCall(() -> {
            addTag(nativeContext, key, value);
        });
    }

    private void setStartTime(long startTime) { // set start time
        JniCaller.voidCall(() -> {
            setStartTime(nativeContext, startTime);
        });
    }

    private void stopSpanAt(long endTime) { // stop span at
        JniCaller.voidCall(() -> {
            stopSpanAt(nativeContext, endTime);
        });
    }

    private static native void stopSpan(long nativeContext);

    private static native void setErrorOccurred(long nativeContext);

    private static native void addTag(long nativeContext, String key, String value);

    private static native void setStartTime(long nativeContext, long startTime);

    private static native void stopSpanAt(long nativeContext, long endTime);

    private static native void destruct(long nativeContext);
}
