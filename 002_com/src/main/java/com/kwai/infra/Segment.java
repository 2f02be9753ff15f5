/*
 * Wraps a native trace segment held as a long handle and forwards each operation to a static
 * native method, passing that handle through JniCaller so one UnsatisfiedLinkError is retried.
 * Child segments and spans come back as new handles, each wrapped in its own Segment or Span
 * object and freed separately when that object is finalized. This object's handle is destructed at
 * most once, from finalize, after which it is zero.
 */
package com.kwai.infra;

import org.json.JSONException;
import org.json.JSONObject;

public class Segment {
    /**
     * Handle owned by this object; zero means nothing to free, and release resets it to zero after
     * destruct so a second release does nothing.
     */
    private long nativeContext = 0;
    private static final String TAG = "Segment";

    public Segment(long nativeContext) {
        this.nativeContext = nativeContext;
    }

    @Override
    protected void finalize() {
        release();
    }

    private void release() {
        if (nativeContext != 0) {
            JniCaller.voidCall(() -> {
                destruct(nativeContext);
            });
            nativeContext = 0;
        }
    }

    public Segment createSegment() {
        // Delegates with an empty sub name, so the native side receives "" rather than null.
        return createSegment("");
    }

    // create sub segment
    public Segment createSegment(String sub) {
        // The native call returns a long that objectCall boxes; the cast unboxes it, and the new
        // Segment takes ownership of that child handle.
        return new Segment((Long)JniCaller.objectCall(() -> {
            return nativeCreateSegment(nativeContext, sub);
        }));
    }

    public Span createSpan(String sub) {
        return new Span((Long)JniCaller.objectCall(() -> {
            return nativeCreateSpan(nativeContext, sub);
        }));
    }

    public Span getTopSpan() { // get top span
        return new Span((Long)JniCaller.objectCall(() -> {
            return getTopSpan(nativeContext);
        }));
    }

    public String getTraceContext() { // get trace context
        return (String)JniCaller.objectCall(() -> {
            return getTraceContext(nativeContext);
        });
    }

    public String getTraceId() { // get trace id
        return (String)JniCaller.objectCall(() -> {
            return getTraceId(nativeContext);
        });
    }

    public void setServerTraceContext(String serverTraceContext) { // set server trace context
        JniCaller.voidCall(() -> {
            setServerTraceContext(nativeContext, serverTraceContext);
        });
    }

    public String getServerTraceId() { // get server trace id
        return (String)JniCaller.objectCall(() -> {
            return getServerTraceId(nativeContext);
        });
    }

    // get trace id from the JSON trace context
    public static String getTraceIdFromContext(String context) {
        // Parses the context as JSON and reads trace_id; a missing key or unparsable text throws
        // JSONException, which is printed and turned into "". Example: {"trace_id":"ab12"} gives
        // "ab12", and {"trace_id":""} gives "" through the else branch.
        try {
            JSONObject json = new JSONObject(context);
            String traceId = json.getString("trace_id");
            if (!traceId.isEmpty()) {
                return traceId;
            } else {
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 上报本段Trace
    public void commit() {
        JniCaller.voidCall(() -> {
            commit(nativeContext);
        });
    }

    private String getTraceContextLite() {
        return (String)JniCaller.objectCall(() -> {
            return getTraceContextLite(nativeContext);
        });
    }


    private static native long getTopSpan(long nativeContext);

    private static native long nativeCreateSegment(long nativeContext, String subSegment);

    private static native long nativeCreateSpan(long nativeContext, String subSpan);

    private static native String getTraceContext(long nativeContext);


    private static native String getTraceId(long nativeContext);

    private static native void setServerTraceContext(long nativeContext, String serverTraceContext);

    private static native String getServerTraceId(long nativeContext);

    // send trace
    private static native void commit(long nativeContext);

    private static native String getTraceContextLite(long nativeContext);

    private static native void destruct(long nativeContext); // destruct trace segment
}
