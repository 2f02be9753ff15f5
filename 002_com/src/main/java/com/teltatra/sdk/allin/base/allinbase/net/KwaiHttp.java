/*
 * Builds HTTP clients for service interfaces: create() returns a dynamic proxy whose methods each
 * yield a KwaiHttpDescriber wrapping a request built by KwaiHttpRequestFactory from the method and
 * its arguments. The describer turns that request into an okhttp3 Request (headers, then a JSON or
 * form POST body, or GET), picks a client, and either runs it on the calling thread through
 * requestSync or enqueues it through subscribe. Bodies become a String, JSONObject, JSONArray or
 * Gson bean, and async results and failures are posted to the main looper. KwaiHttp is a single
 * shared instance holding a KwaiHttpConfig.
 */
package com.teltatra.sdk.allin.base.allinbase.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.GsonBuilder;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Call;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Callback;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.FormBody;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.MediaType;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.OkHttpClient;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Request;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.RequestBody;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Response;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KwaiHttp {
    public static final String TAG = "KwaiHttp";
    /**
     * Stays null until init or the first getKwaiHttpConfig call.
     */
    private KwaiHttpConfig kwaiHttpConfig;

    /**
     * In the async path both callbacks are invoked on the main thread.
     */
    public interface KwaiHttpSubscriber<T> {
        void onFailure(KwaiNetException kwaiNetException);

        void onResponse(T t);
    }

    public static class KwaiHttpDescriber<T> {
        /**
         * Set only through setOKHttpClient; when null, request picks a client from
         * KwaiOKHttpManager.
         */
        private OkHttpClient okHttpClient;
        private Handler mainThreadHandler;
        private KwaiHttpRequest kwaiHttpRequest;
        /**
         * Read by the async callbacks, so subscribe must set it before the call is enqueued.
         */
        private KwaiHttpSubscriber<T> subscriber;

        public KwaiHttpDescriber(KwaiHttpRequest kwaiHttpRequest) {
            this.kwaiHttpRequest = kwaiHttpRequest;
            // Bound to the main looper, so callbacks reach the main thread whichever thread built
            // the describer.
            this.mainThreadHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * Headers are added before the body so both header maps apply to POST and GET alike.
         */
        private Request convertKwaiRequest2OkHttpRequest(KwaiHttpRequest kwaiHttpRequest) {
            Request.Builder builder = new Request.Builder();
            // Default headers go first; addHeader appends, so a key present in both maps is sent
            // twice. Empty or null values are sent as "".
            for (Map.Entry<String, String> element : kwaiHttpRequest.getDefaultHeaders().entrySet()) {
                String key = element.getKey();
                String value = TextUtils.isEmpty(element.getValue()) ? "" : element.getValue();
                builder.addHeader(key, value);
            }

            for (Map.Entry<String, String> entry : kwaiHttpRequest.getHeaders().entrySet()) {
                String key = entry.getKey();
                String value = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue();
                builder.addHeader(key, value);
            }

            // Method 1 is POST and 2 is GET; any other value sets no method here.
            switch (kwaiHttpRequest.method()) {
                case 1:
                    // Nested Map values are flattened into the top-level JSON object, so {a:{b:1},
                    // c:2} is sent as {"b":1,"c":2}.
                    if (kwaiHttpRequest.isFormatParams2Json()) {
                        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                        JSONObject jsonParam = new JSONObject();
                        try {
                            for (Map.Entry<String, Object> element : kwaiHttpRequest.params().entrySet()) {
                                Object value = element.getValue();
                                if (value instanceof Map) {
                                    Iterator<Object> iterator2 = ((Map) value).keySet().iterator();
                                    while (iterator2.hasNext()) {
                                        Object key = iterator2.next();
                                        jsonParam.put(key.toString(), ((Map) value).get(key));
                                    }
                                } else if (value instanceof JSONObject) {
                                    // A JSONObject parameter becomes the whole body and ends the
                                    // loop, so entries after it are ignored.
                                    jsonParam = (JSONObject) value;
                                    break;
                                } else {
                                    jsonParam.put(element.getKey(), value);
                                }
                            }
                            RequestBody requestBody = RequestBody.create(mediaType, jsonParam.toString());
                            builder.post(requestBody);
                            break;
                        } catch (JSONException e) {
                            // On a JSONException no body or method is set and the switch is left.
                            Flog.e(KwaiHttp.TAG, "coverRequestError:", e);
                            break;
                        }
                    } else {
                        FormBody.Builder bodyBuilder = new FormBody.Builder();
                        Iterator<Map.Entry<String, Object>> it = kwaiHttpRequest.params().entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, Object> entry = it.next();
                            // Each value is sent as its toString() text, so a null value throws
                            // here.
                            bodyBuilder.add(entry.getKey(), entry.getValue().toString());
                        }
                        builder.post(bodyBuilder.build());
                        break;
                    }
                case 2:
                    builder.get();
                    break;
            }
            // The URL is set last and is required for build() to succeed.
            builder.url(kwaiHttpRequest.url());
            return builder.build();
        }

        /**
         * Returns null for a null or unsuccessful response, a missing body, or any parse error, so
         * callers cannot tell failure from an empty result.
         */
        @SuppressWarnings("unchecked")
        private T convertResponse2Bean(Response response, Type type) {
            if (response == null || !response.isSuccessful()) {
                return null;
            }
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    // A getResType that is not a Class fails this cast inside the try and also
                    // yields null.
                    return getResultType(body.string(), (Class<T>) type);
                } catch (Exception e2) {
                    Flog.e(KwaiHttp.TAG, "convertResponse2BeanError:", e2);
                }
            }
            return null;
        }

        /**
         * Types are matched by class name: String returns the raw body, JSONObject and JSONArray
         * parse it, and any other class goes through Gson.
         */
        private T getResultType(String bodyString, Class<T> type) throws JSONException {
            if (String.class.getName().equals(type.getName())) {
                return (T) bodyString;
            }

            if (JSONObject.class.getName().equals(type.getName())) {
                return (T) new JSONObject(bodyString);
            }

            if (JSONArray.class.getName().equals(type.getName())) {
                return (T) new JSONArray(bodyString);
            }

            Gson instance = new GsonBuilder().create();
            T resultBean = instance.fromJson(bodyString, type);
            return resultBean;
        }

        /**
         * Client choice: an explicit client wins; otherwise the default client is used when the
         * request has no cookies, else a client is created with them.
         */
        private T request(boolean isAsync) {
            Call call;
            OkHttpClient okHttpClient = this.okHttpClient;
            if (okHttpClient == null) {
                if (this.kwaiHttpRequest.getCookies().isEmpty()) {
                    call = KwaiOKHttpManager.ins().getDefaultOKHttpClient()
                            .newCall(convertKwaiRequest2OkHttpRequest(this.kwaiHttpRequest));
                } else {
                    call = KwaiOKHttpManager.ins().createOKHttpClient(this.kwaiHttpRequest.getCookies())
                            .newCall(convertKwaiRequest2OkHttpRequest(this.kwaiHttpRequest));
                }
            } else {
                call = okHttpClient.newCall(convertKwaiRequest2OkHttpRequest(this.kwaiHttpRequest));
            }

            // Enqueued calls finish on an okhttp3 worker thread, so every subscriber call below is
            // posted to the main handler.
            if (isAsync) {
                call.enqueue(new Callback() {
                    // Transport errors reach the subscriber as code -10002.
                    public void onFailure(Call call, IOException e) {
                        if (KwaiHttpDescriber.this.subscriber != null) {
                            KwaiHttpDescriber.this.mainThreadHandler.post(new Runnable() {
                                public void run() {
                                    KwaiHttpDescriber.this.subscriber.onFailure(new KwaiNetException(-10002, e));
                                }
                            });
                        }
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        // A successful response with a null body, or any response while subscriber
                        // is null, delivers no callback.
                        if (response != null && response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                String bodyString = body.string();
                                if (KwaiHttpDescriber.this.subscriber != null) {
                                    // The type is read from the subscriber class's first generic
                                    // interface, so new KwaiHttpSubscriber<UserBean>(){...} yields
                                    // UserBean.class; a lambda or raw subscriber throws here and
                                    // is reported through the catch below.
                                    try {
                                        // Resolve the bean type from the subscriber's generic interface argument
                                        Class<T> type =
                                                (Class) ((ParameterizedType) (KwaiHttpDescriber.this.subscriber.getClass()
                                                        .getGenericInterfaces()[0])).getActualTypeArguments()[0];
                                        T result = getResultType(bodyString, type);
                                        try {
                                            // If the result class has a public setJson(String), it
                                            // gets the raw body; otherwise, or for a null result,
                                            // only the Flog.v line runs.
                                            result.getClass().getMethod("setJson", String.class).invoke(result,bodyString);
                                        }catch (Exception e){
                                            Flog.v(TAG, type.getName() + " no such method: setJson" );
                                        }
                                        KwaiHttpDescriber.this.mainThreadHandler.post(new Runnable() {
                                            public void run() {
                                                try {
                                                    KwaiHttpDescriber.this.subscriber.onResponse(result);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // An exception thrown by onResponse is passed back
                                                    // to the same subscriber as a -10002 failure.
                                                    KwaiHttpDescriber.this.subscriber.onFailure(new KwaiNetException(-10002, e));
                                                }
                                            }
                                        });
                                    } catch (Exception e2) {
                                        // Covers type resolution and parsing errors such as
                                        // malformed JSON.
                                        Flog.e(KwaiHttp.TAG, "onResponseError:", e2);
                                        // Like the other callbacks, this onFailure runs on the main thread.
                                        KwaiHttpDescriber.this.mainThreadHandler.post(new Runnable() {
                                            public void run() {
                                                KwaiHttpDescriber.this.subscriber.onFailure(new KwaiNetException(-10002, e2));
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            // Unsuccessful responses report their HTTP status, so a 404 arrives as
                            // code 404 with message "network fail:404".
                            KwaiHttpDescriber.this.mainThreadHandler.post(new Runnable() {
                                public void run() {
                                    KwaiHttpSubscriber kwaiHttpSubscriber;
                                    KwaiNetException e;
                                    if (KwaiHttpDescriber.this.subscriber != null) {
                                        if (response != null) {
                                            kwaiHttpSubscriber = KwaiHttpDescriber.this.subscriber;
                                            e = new KwaiNetException(response.code(), new Exception("network fail:" + response.code()));
                                        } else {
                                            kwaiHttpSubscriber = KwaiHttpDescriber.this.subscriber;
                                            e = new KwaiNetException(-10002, new Exception("response is null"));
                                        }
                                        kwaiHttpSubscriber.onFailure(e);
                                    }
                                }
                            });
                        }
                    }
                });
                // The async path always returns null; results arrive only through the subscriber.
                return null;
            }
            try {
                // Blocks the calling thread, so it must not run on the main thread.
                return convertResponse2Bean(call.execute(), this.kwaiHttpRequest.getResType());
            } catch (IOException e) {
                // Network errors also end as null.
                Flog.e(KwaiHttp.TAG, "callExecuteError:", e);
                return null;
            }
        }

        /**
         * Returns the parsed bean, or null on any failure.
         */
        public T requestSync() {
            return request(false);
        }

        /**
         * Returns the same describer for chaining before requestSync or subscribe.
         */
        public KwaiHttpDescriber setOKHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        /**
         * Starts the request immediately; each call enqueues a new request.
         */
        public void subscribe(KwaiHttpSubscriber<T> subscriber) {
            this.subscriber = subscriber;
            request(true);
        }
    }

    public static class KwaiHttpHolder {
        /**
         * Created once, when ins() first touches KwaiHttpHolder.
         */
        private static KwaiHttp INSTANCE = new KwaiHttp();

        private KwaiHttpHolder() {
        }
    }

    private KwaiHttp() {
    }

    public static KwaiHttp ins() {
        return KwaiHttpHolder.INSTANCE;
    }

    /**
     * Every call on the proxy returns a new KwaiHttpDescriber, so interface methods must declare
     * that return type or the caller's cast fails.
     */
    public <T> T create(final Class<T> cls) {
        return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{cls}, new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objArr) {
                return new KwaiHttpDescriber(KwaiHttpRequestFactory.create(method, objArr));
            }
        });
    }

    /**
     * Without init, a default config is built and kept on first use.
     */
    public KwaiHttpConfig getKwaiHttpConfig() {
        if (this.kwaiHttpConfig == null) {
            this.kwaiHttpConfig = new KwaiHttpConfig.Builder().build();
        }
        return this.kwaiHttpConfig;
    }

    /**
     * Replaces the shared config; passing null makes the next getKwaiHttpConfig build a default
     * again.
     */
    public void init(KwaiHttpConfig kwaiHttpConfig) {
        this.kwaiHttpConfig = kwaiHttpConfig;
    }
}
