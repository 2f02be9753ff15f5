/*
 * Sends an ad activation report once per process. init stores the config and posts one activation
 * request to the main host and one to the IPv6 host. Each request is a JSON POST carrying
 * MD5-hashed device ids, a test-id header and an optional custom user agent, queued asynchronously
 * on the shared OkHttp client. A network failure is retried until retryTime reaches
 * MAX_RETRY_TIMES. The final outcome for each host goes to the config's OnAdActiveListener, so the
 * listener may be called once per host.
 */
package com.teltatra.sdk.allin.plugin.attribution;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiOKHttpManager;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Call;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Callback;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.MediaType;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Request;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.RequestBody;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Response;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okio.Buffer;
import com.teltatra.sdk.allin.base.allinbase.utils.MD5Util;
import com.teltatra.sdk.allin.base.allinbase.utils.SharedDataManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AttributionManager {

    private static final String TAG = "Attribution";

    /**
     * Holder idiom: the instance is created lazily, and thread-safely under class initialisation,
     * on the first getInstance call.
     */
    private static final class Holder {
        private static final AttributionManager INS = new AttributionManager();
    }

    public static AttributionManager getInstance() {
        return Holder.INS;
    }

    private AttributionConfig mConfig;
    /**
     * Blocks repeated init; it is set only after both requests have been queued.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * Counts retries after the first attempt, so each host gets up to four attempts in total.
     */
    public static final int MAX_RETRY_TIMES = 3;

    /**
     * Falls back to an empty config so request() works before init; getHost() then returns an
     * empty string, and doActiveRequest returns early.
     */
    private AttributionConfig getConfig() {
        if (mConfig == null) {
            mConfig = new AttributionConfig();
        }
        return mConfig;
    }

    public void init(Context argContext, AttributionConfig activeConfig) {
        Flog.d(TAG, "activeConfig = " + activeConfig);
        if (activeConfig == null) {
            Flog.e(TAG, "init failed, config cannot be null");
            return;
        }

        if (isInit.get()) {
            Flog.e(TAG, "already init Attribution, no need to init again");
            return;
        }
        // Stored before any request is sent, because doActiveRequest reads app id, test id and the
        // listeners from the shared config, not from its arguments.
        mConfig = activeConfig;
        doActiveRequest(activeConfig.getHost(), 0);
        // An unset IPv6 host is null, which the empty check in doActiveRequest skips without
        // sending anything.
        doActiveRequest(activeConfig.getIpv6Host(), 0);
        isInit.set(true);
        Flog.d(TAG, "init Attribution success");
    }

    public void request(Map<String, Object> params) {
        doActiveRequest(getConfig().getHost(), 0);
    }

    public void track(String eventName, Map<String, Object> params) {
        
    }

    // 激活上报
    private void doActiveRequest(String host, int retryTime) {
        // Only retries are logged here; the first attempt arrives with retryTime 0.
        if (retryTime > 0) {
            Flog.d(TAG, "active request retryTime: " + retryTime);
        }

        if (TextUtils.isEmpty(host)) {
            Flog.e(TAG, "active host cannot be empty");
            return;
        }

        AttributionConfig config = getConfig();
        // For example, host H and app id 42 give H/app/ad/active?app_id=42; an unset app id leaves
        // app_id= empty.
        String url = host + "/app/ad/active?app_id=" + config.getAppId();
        String testId = config.getTestId();
        String userAgent = config.getUserAgent();
        // The listener is captured now, so the network-thread callbacks use this value even if the
        // config is replaced later.
        OnAdActiveListener activeListener = config.getOnAdActiveListener();

        MediaType mediaType = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        // Device ids are sent only as MD5 digests. If anything here throws, it is logged and the
        // body is sent with whatever fields were already added.
        try {
            String ifaId = SharedDataManager.getInstance().getOaId();
            jsonObject.put("oaid", MD5Util.getMd5Digest(ifaId));

            Object b_oaid = SharedDataManager.getInstance().getData("oaid_backup");
            // A missing or non-String backup id becomes the empty string before it is hashed.
            String b_oaid_s = b_oaid instanceof String ? (String) b_oaid : "";
            jsonObject.put("oaidBackup", MD5Util.getMd5Digest(b_oaid_s));
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());

        Request.Builder builder = KwaiOKHttpManager.getDefaultRequestBuild();
        builder.addHeader("test-id", testId);

        Flog.d(TAG, "user-agent: " + userAgent + Thread.currentThread().getName());
        // The default user-agent header is replaced only when the listener supplied a non-empty
        // value.
        if (!TextUtils.isEmpty(userAgent)) {
            builder.removeHeader("user-agent");
            builder.get().addHeader("user-agent", userAgent);
        }

        Request activeRequest = builder.post(requestBody).url(url).build();

        // The body is copied into a buffer only for the debug log below; the request itself
        // carries the original RequestBody.
        String reqBodyStr = "";
        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            reqBodyStr = buffer.readString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage(), e);
        }

        Flog.d(TAG, "active request url: " + activeRequest.url()+", headers: " + activeRequest.headers()+", body: " + reqBodyStr);
        KwaiOKHttpManager.ins().getDefaultOKHttpClient().newCall(activeRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Flog.e(TAG, e.getMessage(), e);

                // Failures at retryTime 0, 1 and 2 each start another attempt. After a failure at
                // retryTime 3, the listener receives code 101 and the exception message.
                if (retryTime < MAX_RETRY_TIMES) {
                    doActiveRequest(host, retryTime + 1);
                } else {
                    Flog.e(TAG, "retry time over limit, stop retry active request");
                    if (activeListener != null) {
                        activeListener.onComplete("101", e.getMessage());
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Flog.d(TAG, "response = " + response);
                // Any HTTP response ends the chain without a retry. A 2xx status reports "1"; any
                // other status reports the HTTP status code and its message, with a null message
                // turned into an empty string.
                if (response.isSuccessful()) {
                    if (activeListener != null) {
                        activeListener.onComplete("1", null);
                    }
                } else {
                    int code = response.code();
                    String msg = response.message() != null ? response.message() : "";
                    if (activeListener != null) {
                        activeListener.onComplete(String.valueOf(code), msg);
                    }
                }

                // Calling string() consumes and closes the body, so it comes last, after the
                // listener has been notified.
                if (response.body() != null) {
                    Flog.d(TAG, "response body =" + response.body().string());
                }
            }
        });
    }
}
