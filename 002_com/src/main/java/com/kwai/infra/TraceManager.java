/*
 * Entry point for tracing: the Builder gathers settings, and the constructor, when tracing is
 * enabled, starts a background thread that loads the ktrace library with ReLinker and builds the
 * native tracer. Until that thread stores a nonzero handle, and for good if loading fails or
 * tracing is disabled, every create method returns the shared placeholder segment. Once ready,
 * segments are created natively and wrapped in Segment objects that own their handles.
 */
package com.kwai.infra;

import android.content.Context;
import android.text.TextUtils;

import com.getkeepsafe.relinker.ReLinker;

public class TraceManager {
    private static final String TAG = "TraceManager";

    private long nativeContext; // native handle
    private String traceConfig;
    /**
     * Shared across instances and volatile so the unlocked first check in relinkerLoadLibrary sees
     * a load finished on another thread.
     */
    private static volatile boolean loaded = false;

    /**
     * One shared instance, returned by every create method while nativeContext is still zero.
     */
    private static final Segment dummySegment = new DummySegment(0);

    public static final class Builder {
        private final Context context;
        private final ITraceHost traceHost;
        private final String traceConfig;
        private String serviceName = "KLINK_CLIENT";
        private String deviceId = "";
        private boolean enableTrace = true;

        public Builder(Context context, ITraceHost traceHost, String traceConfig) {
            this.context = context;
            this.traceHost = traceHost;
            this.traceConfig = traceConfig;
        }

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setEnableTrace(boolean enable) {
            this.enableTrace = enable;
            return this;
        }

        public TraceManager build() {
            return new TraceManager(this);
        }
    }

    private static void relinkerLoadLibrary(Context context){
        // Double-checked locking: the outer test skips the lock once loaded, the inner one stops
        // two threads loading twice. Any exception or error is swallowed and leaves loaded false,
        // so a later TraceManager tries again.
        if(!loaded){
            synchronized(TraceManager.class){
                if(!loaded){
                    try{
                        ReLinker.loadLibrary(context, "ktrace");
                        loaded = true;
                    }catch (Exception | Error e){

                    }
                }
            }
        }
    }

    private TraceManager(final Builder b) {
        this.traceConfig = b.traceConfig;
        if (b.enableTrace) {
            // Loading and native construction run off the calling thread; the constructor returns
            // at once with nativeContext still zero.
            new Thread(()->{
                relinkerLoadLibrary(b.context);
                if(loaded){
                    // construct already receives the builder's config; the second push below reads
                    // this.traceConfig, which setTraceConfig may have replaced while the thread
                    // was starting, so the latest value is the one applied.
                    nativeContext = (Long) JniCaller.objectCall(() -> {
                        return construct(b.traceHost, b.traceConfig, b.serviceName, b.deviceId);
                    });
                    if(!TextUtils.isEmpty(this.traceConfig)){
                        JniCaller.voidCall(() -> {
                            setTraceConfig(nativeContext, this.traceConfig);
                        });
                    }
                }
            }).start();
        }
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

    public Segment createTrace(String appId) { // create trace segment
        // Delegates with an empty domain; the zero check here and in the overload returns the
        // placeholder before any native call.
        if (nativeContext == 0) return dummySegment;
        return createTrace(appId, "");
    }

    public Segment createTrace(String appId, String domain) {
        if (nativeContext == 0) return dummySegment;
        long res = (Long) JniCaller.objectCall(() -> {
            return nativeCreateTrace(nativeContext, appId, domain);
        });
        return new Segment(res);
    }

    public Segment createTraceWithContext(String appId, String traceContext) {
        if (nativeContext == 0) return dummySegment;
        return createTraceWithContext(appId, traceContext, "");
    }

    public Segment createTraceWithContext(String appId, String traceContext, String domain) { // get trace from trace context
        if (nativeContext == 0) return dummySegment;
        long res = (Long) JniCaller.objectCall(() -> {
            return nativeCreateTraceWithUpstreamContext(nativeContext, appId, traceContext, domain);
        });
        return new Segment(res);
    }

    public void setTraceConfig(String traceConfig) { // set trace config
        // Stored even before the native tracer exists, so the background thread can apply it after
        // construct returns; once the handle is set it is sent straight to native code.
        this.traceConfig = traceConfig;
        if (nativeContext == 0) return;
        JniCaller.voidCall(() -> {
            setTraceConfig(nativeContext, traceConfig);
        });
    }

    private static native long construct(ITraceHost traceHost, String traceConfig, String serviceName, String deviceId); // construct trace

    private static native long nativeCreateTrace(long nativeContext, String appId, String endpoint); // create trace segment

    private static native long nativeCreateTraceWithUpstreamContext(long nativeContext, String appId, String upstreamContext, String endpoint); // create trace segment from trace context

    private static native void setTraceConfig(long nativeContext, String config); // set trace config

    private static native void destruct(long nativeContext); // destruct trace

}
