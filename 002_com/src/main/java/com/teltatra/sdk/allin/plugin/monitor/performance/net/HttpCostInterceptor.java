package com.teltatra.sdk.allin.plugin.monitor.performance.net;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Interceptor;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Request;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Response;
import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceManager;

import java.io.IOException;

/**
 * Network interceptor that measures how long each request of the SDK takes on the wire and logs
 * it with its host, path and status.
 */
public class HttpCostInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        try {
            Response response = chain.proceed(request);
            log(request, response.code(), start);
            return response;
        } catch (IOException e) {
            log(request, -1, start);
            throw e;
        }
    }

    private void log(Request request, int code, long start) {
        long costMillis = (System.nanoTime() - start) / 1000000L;
        PerformanceManager.get().log(String.format("http cost: %s%s code=%s cost=%sms",
                request.url().host(), request.url().encodedPath(), code, costMillis));
    }
}
