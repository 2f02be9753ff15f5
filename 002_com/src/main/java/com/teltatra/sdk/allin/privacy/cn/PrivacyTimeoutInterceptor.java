/*
 * Interceptor that sets the connect, read and write timeouts to five seconds each for requests to
 * the SDK reminder endpoint. Every other request proceeds with the chain's own timeouts.
 */
package com.teltatra.sdk.allin.privacy.cn;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Interceptor;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Request;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class PrivacyTimeoutInterceptor implements Interceptor {

    private static final int TIME_OUT_IN_SECONDS = 5;

    @Override
    public Response intercept(Chain chain) throws IOException {
        boolean shouldTimeoutInterceptor = false;
        Request request = null;
        try {
            request = chain.request();
            String url = request.url().toString();
            // Plain substring match, so the path must be followed directly by a question mark. An
            // empty URL, or one without that question mark, is left unchanged.
            if (!TextUtils.isEmpty(url) && url.contains("/api/gm/service/sdk/reminder?")) {
                shouldTimeoutInterceptor = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shouldTimeoutInterceptor) {
            return chain
                    .withConnectTimeout(TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
                    .withReadTimeout(TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
                    .withWriteTimeout(TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
                    .proceed(request);
        }
        return chain.proceed(request);
    }
}
