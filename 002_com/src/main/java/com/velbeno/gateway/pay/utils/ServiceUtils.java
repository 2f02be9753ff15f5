/*
 * Builds the pay server's PayApiService once and caches it together with the base URL it was made
 * for. getBaseUrl turns PayManager's pay host into that URL. The service is rebuilt with a new
 * OkHttp client when the host changes. MainThreadCallAdapterFactory wraps
 * RxJava2CallAdapterFactory to set the threads.
 */
package com.velbeno.gateway.pay.utils;

import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.api.RetrofitGlobalConfig;
import com.velbeno.utility.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the pay server's API for the configured host. Requests run on the io scheduler and
 * their results arrive on the main thread.
 */
public final class ServiceUtils {

  /**
   * The cache and its URL are read and written only inside the synchronized getPayApiService,
   * under the class lock.
   */
  private static PayApiService sService;
  private static String sBaseUrl;

  private ServiceUtils() {
  }

  /**
   * The API of the pay host; merchantId names the merchant the calls are for.
   */
  public static synchronized PayApiService getPayApiService(String merchantId) {
    // getBaseUrl throws IllegalStateException when no host is set, before anything is built.
    String baseUrl = getBaseUrl();
    // Builds on first use or when the host differs from the cached one. The same host returns the
    // cached service, even if the timeout config changed in the meantime.
    if (sService == null || !TextUtils.equals(baseUrl, sBaseUrl)) {
      RetrofitGlobalConfig config = PayManager.getInstance().getRetrofitConfig();
      // Connect, read and write all use the same timeout, which is 15 seconds when no Retrofit
      // config is set.
      long timeout = config != null ? config.getTimeoutSeconds() : 15;
      OkHttpClient client = new OkHttpClient.Builder()
          .connectTimeout(timeout, TimeUnit.SECONDS)
          .readTimeout(timeout, TimeUnit.SECONDS)
          .writeTimeout(timeout, TimeUnit.SECONDS)
          .build();
      sService = new Retrofit.Builder()
          .baseUrl(baseUrl)
          .client(client)
          .addConverterFactory(GsonConverterFactory.create(Gsons.KSPAY_GSON))
          .addCallAdapterFactory(new MainThreadCallAdapterFactory())
          .build()
          .create(PayApiService.class);
      // The URL is stored only after the build succeeds, so a failed build leaves the old cache in
      // place.
      sBaseUrl = baseUrl;
    }
    return sService;
  }

  /**
   * The pay host with https:// when it names no scheme, ending in '/'.
   */
  private static String getBaseUrl() {
    String host = PayManager.getInstance().getPayHost();
    if (TextUtils.isEmpty(host)) {
      throw new IllegalStateException("pay host is not set, call PayManager.init first");
    }
    // A host that already names a scheme is kept as it is, and any other host gets https.
    String url = host.contains("://") ? host : "https://" + host;
    return url.endsWith("/") ? url : url + "/";
  }

  /**
   * RxJava 2 calls subscribed on io and observed on the main thread.
   */
  private static final class MainThreadCallAdapterFactory extends CallAdapter.Factory {
    /**
     * With createWithScheduler, every call subscribes on io, so the HTTP work never runs on the
     * caller's thread.
     */
    private final RxJava2CallAdapterFactory mDelegate =
        RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
      @SuppressWarnings("unchecked")
      final CallAdapter<Object, Object> adapter =
          (CallAdapter<Object, Object>) mDelegate.get(returnType, annotations, retrofit);
      // Null tells Retrofit that this factory cannot handle the return type, so Retrofit tries the
      // next factory.
      if (adapter == null) {
        return null;
      }
      return new CallAdapter<Object, Object>() {
        @Override
        public Type responseType() {
          // The response type comes from the delegate, so the Gson converter still parses the body
          // as the declared GatewayPayResponse type.
          return adapter.responseType();
        }

        @Override
        public Object adapt(retrofit2.Call<Object> call) {
          Object result = adapter.adapt(call);
          // Only an Observable result gets observeOn. Single, Flowable and other types the
          // delegate makes pass through without being moved to the main thread.
          return result instanceof Observable
              ? ((Observable<?>) result).observeOn(AndroidSchedulers.mainThread()) : result;
        }
      };
    }
  }
}
