/*
 * Plugs OkHttp into the image pipeline's network-fetch contract. createFetchState makes a
 * per-download state, fetch builds a GET tagged with that state's NetworkRequestInfo and enqueues
 * it, and the OkHttp callback reports the stream, a failure or a cancellation back to the pipeline
 * callback. The Builder installs an event-listener factory that recognises that tag, so each
 * call's timings land in the same NetworkRequestInfo. Three elapsed-realtime stamps are taken on
 * the fetch state, and getExtraMap turns them into durations. This relies on fetch, onResponse and
 * onFetchCompletion having run in that order.
 */
package com.velbeno.image.network;

import android.net.Uri;
import android.os.SystemClock;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads images for the pipeline with OkHttp; each download's timings are kept in its
 * NetworkRequestInfo through OkhttpEventListener.
 */
public class OkHttpImageFetcher extends BaseNetworkFetcher<OkHttpImageFetcher.OkHttpFetchState> {

    /**
     * One client is shared by every fetch. Builder.build creates it once, with the timeouts,
     * interceptors and listener factory already applied.
     */
    private final OkHttpClient mClient;

    /**
     * Private, so instances come only from Builder, which always installs the event-listener
     * factory.
     */
    private OkHttpImageFetcher(OkHttpClient client) {
        mClient = client;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class OkHttpFetchState extends FetchState {
        /**
         * Created with the state and passed as the request tag, so the listener and onResponse
         * write to the same object for this download.
         */
        public final NetworkRequestInfo mRequestInfo = new NetworkRequestInfo();
        /**
         * Stamps from elapsedRealtime: submit in fetch, response when headers arrive, complete
         * when the pipeline reports completion. A stamp that is never reached stays 0.
         */
        long mSubmitTime;
        long mResponseTime;
        long mFetchCompleteTime;

        OkHttpFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
            super(consumer, producerContext);
        }
    }

    @Override
    public OkHttpFetchState createFetchState(Consumer<EncodedImage> consumer,
            ProducerContext context) {
        return new OkHttpFetchState(consumer, context);
    }

    @Override
    public void fetch(final OkHttpFetchState fetchState, final Callback callback) {
        // Taken before the request is built, so queue_time also covers building and enqueueing.
        fetchState.mSubmitTime = SystemClock.elapsedRealtime();
        Uri uri = fetchState.getUri();
        Request request;
        try {
            // The OkHttp builder throws IllegalArgumentException for a URL it cannot take, such as
            // a non-http scheme. That is reported as a failure before any call exists.
            request = new Request.Builder().url(uri.toString()).get().tag(fetchState.mRequestInfo).build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(e);
            return;
        }
        final Call call = mClient.newCall(request);
        // Registered before enqueue, so a cancel from the pipeline always has a call to cancel,
        // even one that has not started yet.
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                call.cancel();
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call failedCall, IOException e) {
                // OkHttp reports a cancelled call through onFailure. isCanceled separates a
                // cancellation requested by the pipeline from a real network error.
                if (failedCall.isCanceled()) {
                    callback.onCancellation();
                } else {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call okCall, Response response) {
                // Marks when headers arrived. getExtraMap measures queue_time up to here and
                // fetch_time from here.
                fetchState.mResponseTime = SystemClock.elapsedRealtime();
                NetworkRequestInfo info = fetchState.mRequestInfo;
                // Code and protocol are recorded before the success check, so unsuccessful
                // responses still carry them.
                info.mHttpCode = response.code();
                info.mProtocol = response.protocol().toString();
                ResponseBody body = response.body();
                try {
                    // A non-2xx code such as 404, or a missing body, ends as a failure whose
                    // message carries the code. The finally block still closes any body.
                    if (!response.isSuccessful() || body == null) {
                        callback.onFailure(new IOException("Unexpected HTTP code " + response.code()));
                        return;
                    }
                    MediaType contentType = body.contentType();
                    if (contentType != null) {
                        info.mContentType = contentType.type();
                        info.mContentSubType = contentType.subtype();
                    }
                    long contentLength = body.contentLength();
                    // An unknown length arrives as -1 and is passed as 0. Closing the body in
                    // finally requires the callback to have finished reading the stream before it
                    // returns.
                    callback.onResponse(body.byteStream(), contentLength < 0 ? 0 : (int) contentLength);
                } catch (Exception e) {
                    // Errors while reading the content type or the stream reach the pipeline as
                    // failures instead of escaping into OkHttp's callback thread.
                    callback.onFailure(e);
                } finally {
                    if (body != null) {
                        body.close();
                    }
                }
            }
        });
    }

    @Override
    public void onFetchCompletion(OkHttpFetchState fetchState, int byteSize) {
        // Last stamp. getExtraMap reads it, so completion must be reported before the extra map is
        // requested.
        fetchState.mFetchCompleteTime = SystemClock.elapsedRealtime();
    }

    @Override
    public Map<String, String> getExtraMap(OkHttpFetchState fetchState, int byteSize) {
        Map<String, String> extraMap = new HashMap<>(4);
        // Example: submit 1000, response 1250, complete 1400 gives queue_time 250, fetch_time 150
        // and total_time 400. queue_time therefore spans DNS, connect and waiting for headers, not
        // only dispatcher queueing.
        extraMap.put("queue_time", Long.toString(fetchState.mResponseTime - fetchState.mSubmitTime));
        extraMap.put("fetch_time", Long.toString(fetchState.mFetchCompleteTime - fetchState.mResponseTime));
        extraMap.put("total_time", Long.toString(fetchState.mFetchCompleteTime - fetchState.mSubmitTime));
        extraMap.put("image_size", Integer.toString(byteSize));
        return extraMap;
    }

    public static class Builder {
        private boolean mUseCronet;
        /**
         * Timeouts in milliseconds. Zero or a negative value leaves the builder's own value in
         * place; see build.
         */
        private long mConnTimeoutMs;
        private long mReadTimeoutMs;
        private long mWriteTimeoutMs;
        private final java.util.List<Interceptor> mInterceptors = new java.util.ArrayList<>();
        /**
         * Optional caller-supplied OkHttp builder. build configures this same builder and uses it,
         * so its existing settings remain unless they are overridden here.
         */
        private OkHttpClient.Builder mBuilder;

        /**
         * Asks for the vendor network stack; this build has none, so OkHttp carries downloads.
         */
        public Builder setUseCronet(boolean useCronet) {
            mUseCronet = useCronet;
            return this;
        }

        public Builder setConnTimeout(long timeoutMs) {
            mConnTimeoutMs = timeoutMs;
            return this;
        }

        public Builder setReadTimeout(long timeoutMs) {
            mReadTimeoutMs = timeoutMs;
            return this;
        }

        public Builder setWriteTimeout(long timeoutMs) {
            mWriteTimeoutMs = timeoutMs;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            mInterceptors.add(interceptor);
            return this;
        }

        public Builder setBuilder(OkHttpClient.Builder builder) {
            mBuilder = builder;
            return this;
        }

        public OkHttpImageFetcher build() {
            // Without setBuilder, a fresh default OkHttp builder is used.
            OkHttpClient.Builder builder = mBuilder != null ? mBuilder : new OkHttpClient.Builder();
            // Only positive values are applied. For example, setConnTimeout(0) keeps the builder's
            // existing connect timeout.
            if (mConnTimeoutMs > 0) {
                builder.connectTimeout(mConnTimeoutMs, TimeUnit.MILLISECONDS);
            }
            if (mReadTimeoutMs > 0) {
                builder.readTimeout(mReadTimeoutMs, TimeUnit.MILLISECONDS);
            }
            if (mWriteTimeoutMs > 0) {
                builder.writeTimeout(mWriteTimeoutMs, TimeUnit.MILLISECONDS);
            }
            // Added in the order given, which is the order OkHttp runs application interceptors.
            for (Interceptor interceptor : mInterceptors) {
                builder.addInterceptor(interceptor);
            }
            // Replaces any listener factory on a supplied builder. Calls whose tag is a
            // NetworkRequestInfo, as fetch sets it, get a listener writing into that object; all
            // other calls get the no-op listener.
            builder.eventListenerFactory(call -> {
                Object tag = call.request().tag();
                return tag instanceof NetworkRequestInfo
                        ? new OkhttpEventListener((NetworkRequestInfo) tag) : EventListener.NONE;
            });
            return new OkHttpImageFetcher(builder.build());
        }
    }
}
