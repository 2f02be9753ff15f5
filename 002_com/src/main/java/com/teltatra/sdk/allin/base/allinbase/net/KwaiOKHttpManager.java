/*
 * Builds and hands out OkHttpClient instances set up from KwaiHttpConfig, along with default
 * request builders and a callback wrapper that logs errors. A holder-class singleton keeps one
 * default client, built lazily. createOKHttpClient applies timeouts, interceptors, DNS and a
 * cookie jar that merges default cookies with name/value pairs from the caller. When debug logging
 * for tag "All_" is on, it adds a body-level logging interceptor; otherwise the client bypasses
 * any proxy. Static helpers return Request.Builder objects prefilled with the KwaiHttpRequest
 * default headers, and OkHttpCallBack logs failures and non-success responses before passing them
 * to a wrapped Callback.
 */
package com.teltatra.sdk.allin.base.allinbase.net;

import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Call;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Callback;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Cookie;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.CookieJar;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Dns;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.HttpUrl;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Interceptor;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.OkHttpClient;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Request;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Response;

import java.io.IOException;
import java.net.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * desc   : 主要用于提供OKHttpClient
 */

public class KwaiOKHttpManager {
    /**
     * Default client, built on the first getDefaultOKHttpClient call and then returned on every
     * later call without being rebuilt.
     */
    private OkHttpClient mOkHttpClient;

    /**
     * The holder class loads only when ins() first touches it, so the single instance is created
     * lazily, and class initialization makes sure it is created once.
     */
    private static class KwaiOKHttpManagerHolder{
        private static KwaiOKHttpManager INSTANCE = new KwaiOKHttpManager();
    }

    private KwaiOKHttpManager(){

    }

    public static KwaiOKHttpManager ins(){
        return KwaiOKHttpManagerHolder.INSTANCE;
    }

    public OkHttpClient getDefaultOKHttpClient(){
        if(mOkHttpClient == null){
            // Uses the shared config and an empty cookie map, so the default client sends only the
            // cookies from KwaiHttpRequest.getDefaultCookie.
            mOkHttpClient = createOKHttpClient(KwaiHttp.ins().getKwaiHttpConfig(),  Collections.<String , String>emptyMap());
        }
        return mOkHttpClient;
    }

    /**
     * 根据KwaiHttpConfig创建OkHttpClient，应用其中的超时时间、拦截器和DNS；httpConfig为空时使用10秒超时
     */
    public OkHttpClient createOKHttpClient(KwaiHttpConfig httpConfig ,Map<String , String> cookie){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if(null != httpConfig) {
            //配置超时时间;
            int callTimeout = httpConfig.getCallTimeout();
            int connectTimeOut = httpConfig.getConnectTimeOut();
            int readTimeOut = httpConfig.getReadTimeOut();
            //添加拦截器
            List<Interceptor> appInterceptors = httpConfig.getAppInterceptors();
            List<Interceptor> networkInterceptors = httpConfig.getNetworkInterceptors();
            //添加DNS解析
            Dns dns = httpConfig.getDns();

            // Config values are read as seconds; for example, a connect timeout of 15 becomes 15
            // seconds, and in OkHttp a value of 0 means no timeout.
            builder.callTimeout(callTimeout, TimeUnit.SECONDS);
            builder.connectTimeout(connectTimeOut, TimeUnit.SECONDS);
            builder.readTimeout(readTimeOut, TimeUnit.SECONDS);

            // Application interceptors run once per call around the whole chain, while network
            // interceptors run for each network request, including redirects; each list keeps its
            // order.
            if(null != appInterceptors){
                for (Interceptor interceptor : appInterceptors) {
                    builder.addInterceptor(interceptor);
                }
            }
            if(null != networkInterceptors){
                for (Interceptor interceptor : networkInterceptors) {
                    builder.addNetworkInterceptor(interceptor);
                }
            }
            // Without a configured Dns, the builder keeps OkHttp's system resolver.
            if (null != dns){
                 builder.dns(dns);
            }
        }else{
            builder.callTimeout(10, TimeUnit.SECONDS);
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
        }
        // The cookie jar is attached in both branches, so a null config still sends the default
        // and caller cookies.
        builder.cookieJar(createCookieJar(cookie));

        // Checked each time a client is built, so changing the log level only affects clients
        // created afterwards; the cached default client keeps what it got on its first build.
        if (Log.isLoggable("All_", Log.DEBUG)) {
            Flog.v("KwaiOKHttpManager","日志开关开启 添加HttpLoggingInterceptor");
            // Added after the config's application interceptors, so it logs each request as those
            // interceptors left it.
            builder.addInterceptor(getHttpLogInterceptor());
        }else{
            // 日志关闭时不使用代理
            builder.proxy(Proxy.NO_PROXY);
        }

        return builder.build();
    }

    /**
     * Shortcut that uses the shared config; if that config is null, the 10-second fallback
     * applies.
     */
    public OkHttpClient createOKHttpClient(Map<String , String> cookie){
        return createOKHttpClient(KwaiHttp.ins().getKwaiHttpConfig(),cookie);
    }

    /**
     * 创建打印完整请求和响应内容的HttpLoggingInterceptor，作为ApplicationInterceptor添加
     */
    private Interceptor getHttpLogInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Flog.v("KwaiHttp HttpLog",message);
            }
        });
        // Level BODY logs request and response lines, headers and full bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }


    /**
     * Cookie jar that stores nothing from responses; for each request it returns the default
     * cookies for the URL, followed by one host-only cookie per map entry.
     */
    private CookieJar createCookieJar(final Map<String , String> cookiesMap) {
        return new CookieJar() {

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {


                // Cookies set by the server are only logged here, not kept, so they are not sent
                // on later requests unless getDefaultCookie supplies them.
                Flog.v("KwaiOKHttpManager","saveFromResponse");
            }



            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = KwaiHttpRequest.getDefaultCookie(url);

                for (Map.Entry<String, String> entry : cookiesMap.entrySet()) {
                    // Example: the map {"uid":"42"} with a request to host h gives a cookie uid=42
                    // that matches exactly h and none of its subdomains.
                    Cookie cookie = new Cookie.Builder()
                            .hostOnlyDomain(url.host())
                            .name(entry.getKey())
                            .value(entry.getValue())
                            .build();
                    cookies.add(cookie);

                }
                return cookies;

            }
        };
    }

    /**
     * Creates a new KwaiHttpRequest on every call to read its default header map.
     */
    public static Map<String, String> getDefaultHeaders() {
        return new KwaiHttpRequest().getDefaultHeaders();
    }

    public static Request.Builder getDefaultRequestBuild() {
        return getDefaultRequestBuild(getDefaultHeaders());
    }

    private static Request.Builder getDefaultRequestBuild(Map<String, String> mHeaders) {
        Request.Builder builder = new Request.Builder();
        // A null or empty map yields a bare builder with no headers.
        if (mHeaders != null && mHeaders.size() > 0) {
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                // A null header value is sent as an empty string; for example, {"token": null}
                // adds the header "token" with an empty value.
                builder.addHeader(header.getKey(),header.getValue() == null ? "" : header.getValue());
            }
        }
        return builder;
    }


    /**
     * Wrapper for a Callback: a non-empty tag turns on error logging, and the wrapped callback may
     * be null, in which case results are only logged.
     */
    public static class OkHttpCallBack implements Callback {
        public Callback callback;
        public String tag;

        public OkHttpCallBack(String tag,Callback callback) {
            this.callback = callback;
            this.tag = tag;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (!TextUtils.isEmpty(tag)) {
                Flog.e(tag, " 请求网络异常 " + e.getMessage());
            }
            if (null != callback) {
                callback.onFailure(call, e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // isSuccessful covers codes 200 to 299. A 404, for example, is logged with its code
            // and message but is still passed to the wrapped callback.
            if (null != response && !response.isSuccessful()) {
                if (!TextUtils.isEmpty(tag)) {
                    Flog.e(tag, " 请求网络异常 " + response.code() + " " + response.message());
                }
            }
            if (null != callback) {
                callback.onResponse(call, response);
            }
        }
    }

}
