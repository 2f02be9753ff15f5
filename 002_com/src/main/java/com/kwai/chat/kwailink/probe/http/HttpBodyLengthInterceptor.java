/*
 * Wraps every response body that passes through the OkHttp client so that reading stops once more
 * than bodyLengthLimit bytes have arrived. intercept lets the call proceed, then rebuilds the
 * response with a ResponseBody that forwards type and length but serves bytes through
 * HttpBodyLengthSource. When that source reports the limit crossed, the callback closes body and
 * response and throws IOException, which reaches whoever is reading, such as HttpBody.parseBody.
 */
package com.kwai.chat.kwailink.probe.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * body长度拦截器（应用拦截器）,
 * 用于控制body的大小，避免OOM
 */
public class HttpBodyLengthInterceptor implements Interceptor {
    private final long bodyLengthLimit;

    public HttpBodyLengthInterceptor(long bodyLengthLimit) {
        this.bodyLengthLimit = bodyLengthLimit;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        try {
            // A bodiless response is passed through unchanged.
            if (originalResponse.body() == null) {
                return originalResponse;
            }

            return originalResponse.newBuilder()
                    .body(wrapResponseBodyInLengthLimiter(originalResponse.body(), originalResponse))
                    .build();
        } catch (Exception e) {
            // If building the wrapped response fails, the original is closed before rethrowing so
            // its resources are released.
            originalResponse.close();
            throw e;
        }
    }

    private ResponseBody wrapResponseBodyInLengthLimiter(ResponseBody originalResponseBody, Response originalResponse) {
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return originalResponseBody.contentType();
            }

            @Override
            public long contentLength() {
                return originalResponseBody.contentLength();
            }

            @Override
            public BufferedSource source() {
                Source lengthLimitSource = new HttpBodyLengthSource(originalResponseBody.source(), bodyLengthLimit, new HttpBodyLengthSource.BodyLengthLimitExceededListener() {
                    @Override
                    public void run() throws IOException {
                        try {
                            // The try/finally closes the response even if closing the body throws;
                            // in that case the close exception propagates instead of the limit
                            // exception below.
                            originalResponseBody.close();
                        } finally {
                            originalResponse.close();
                        }

                        throw new IOException("body length limit(" + bodyLengthLimit + " bytes) is exceeded" + " " + "while reading from source! To avoid OOM, body content is discarded.");
                    }
                });
                return Okio.buffer(lengthLimitSource);
            }
        };
    }
}
