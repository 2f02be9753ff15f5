/*
 * Process-wide singleton that sets up the gateway payment library and starts payments through it.
 * It turns the library's result codes into GatewayPayResultListener calls. init must run first: it
 * builds PayInitConfig, sends the library's logs to Flog and initializes the Yoda web container.
 * startKsPayOrderPrepay and startKsPay both store the current KwaiPayParams, which getPayDataJSON
 * reads back, and send every library callback into onPayResult. Code "1" means success and "3"
 * means cancel. Any other code starts an order query that repeats until a final status arrives or
 * a 3-second timeout on the main thread fires, and isHandled lets only one of those reach the
 * listener.
 */
package com.teltatra.sdk.allin.plugin.pay.gateway;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kwai.sdk.pay.api.DisplayConfig;
import com.kwai.sdk.pay.api.WebviewInitConfig;
import com.kwai.yoda.Yoda;
import com.kwai.yoda.YodaInitConfig;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.widget.AllinLoadingViewManager;
import com.teltatra.sdk.allin.plugin.pay.KwaiPayManager;
import com.teltatra.sdk.allin.plugin.pay.bean.KwaiPayParams;
import com.teltatra.sdk.allin.plugin.pay.gateway.bean.QueryOrderBean;
import com.teltatra.sdk.allin.plugin.pay.gateway.config.PayInitCommonParams;
import com.teltatra.sdk.allin.plugin.pay.gateway.config.PayNetWorkGlobalConfigImpl;
import com.teltatra.sdk.allin.plugin.pay.gateway.config.PayRetrofitGlobalConfigImpl;
import com.teltatra.sdk.allin.plugin.pay.interfaces.GatewayPayResultListener;
import com.teltatra.sdk.allin.plugin.pay.request.QueryOrderRequest;
import com.velbeno.gateway.pay.api.IListener;
import com.velbeno.gateway.pay.api.KwaiPayConfig;
import com.velbeno.gateway.pay.api.PayCallback;
import com.velbeno.gateway.pay.api.PayInitConfig;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.params.PayResult;
import com.velbeno.gateway.pay.params.PaymentInfo;
import com.velbeno.utility.GlobalConfig;
import com.velbeno.utility.KLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关支付
 */
public class GateWayPayManager {

  private static final String TAG = "GateWayPayManager";

  /**
   * Shared between the main-thread timeout and the network callbacks. Whichever side first calls
   * getAndSet(true) reports the outcome. A new query resets it, so two overlapping queries share
   * one flag.
   */
  private final AtomicBoolean isHandled = new AtomicBoolean(false);
  /**
   * Bound to the main looper, so the timeout runnable and the removal of pending callbacks run on
   * the UI thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * The parameters of the latest payment started, overwritten on each start call.
   */
  private KwaiPayParams mKwaiPayParams;

  private GateWayPayManager() {
  }

  /**
   * The holder class is initialized on the first call, so the instance is created lazily. JVM
   * class initialization guarantees only one instance is made.
   */
  public static GateWayPayManager getInstance() {
    return GateWayPayManagerHolder.INSTANCE;
  }

  public void init(Context context) {
    try {
      // The Application comes from the main activity tracked by ActivityLifeCycleManager, not from
      // the context argument. So init depends on that activity already being registered.
      Application application = ActivityLifeCycleManager.ins()
          .getMainActivity().getApplication();
      PayManager.init(
          PayInitConfig.newBuilder(new PayNetWorkGlobalConfigImpl(context))
              .setApplication(application)
              .setEnableLogger(true)// 是否开启日志库
              .setDebugHostUrl(KwaiPayManager.getInstance().getKwaiPayConfig().getGatewayPayHost())
              .setRetrofitConfig(new PayRetrofitGlobalConfigImpl())
              .setCommonParams(new PayInitCommonParams(context))
              .setWebInitConfig(new WebviewInitConfig() {
                // enable cookie https secure
                @Override
                public boolean cookieSecure() {
                  return false;
                }

                // enable forceSize
                @Override
                public boolean needFixedFontSize() {
                  return true;
                }
              })
              .setDisplayConfig(new DisplayConfig() {
                @Override
                public int getOrientationState() {
                  return 3;
                }

                @Override
                public boolean isFullScreen() {
                  return true;
                }
              })
              .setKwaiPayConfig(new KwaiPayConfig() {

                @Override
                public List<String> getPayNative2_0ProviderWhiteList() {
                  // Builds a fresh two-entry list on every call.
                  List<String> whiteList = new ArrayList<>();
                  whiteList.add("ALIPAY-H5-NORMAL");
                  whiteList.add("WECHAT-H5-NORMAL");
                  return whiteList;
                }

                @Override
                public <T> T getConfig(String key, Type type, T t) {
                  return null;
                }

                @Override
                public String addSpbGlobalSubscriber(String name, IListener iListener) {
                  return "";
                }

                @Override
                public void removeSpbSubscriber(String token) {
                }

                @Override
                public void startRouter(Context context, String url) {
                }

                @Override
                public void dispatchGlobalEvent(String s, String s1) {
                }

                @Override
                public void dispatchSPBGlobalEvent(String s, String s1) {
                }

                @Override
                public long getLoadingTimeout() {
                  return 0;
                }

                @Override
                public boolean useLowMemoryOpt() {
                  return false;
                }

                @Override
                public boolean enableAggregateLog() {
                  return false;
                }

                @Override
                public boolean enableUnionPapNative2_0() {
                  return false;
                }

                @Override
                public boolean enableNative2_0() {
                  return true;
                }

                @Override
                public boolean enableP4yPopupLoading() {
                  return false;
                }

                @Override
                public String getSetPwLink() {
                  return "";
                }

                @Override
                public String getVerifyPwLink() {
                  return "";
                }

                @Override
                public boolean enableNewAlipaySDKPreload() {
                  return false;
                }

                @Override
                public boolean enableAlipayContractV2() {
                  return false;
                }

                @Override
                public boolean enableLoadingUniform(String s) {
                  return false;
                }

                @Override
                public boolean enableKwaiPayNewToken() {
                  return false;
                }

                @Override
                public boolean enableReportPaySuccessLog() {
                  return false;
                }
              })
              .build()
      );

      // Sends the library's log lines to Flog. Lines with a throwable go to error and all others
      // go to debug, whatever level they carry.
      KLogger.setLogger((level, tag, message, throwable) -> {
        if (throwable != null) {
          Flog.e(tag, message, throwable);
        } else {
          Flog.d(tag, message);
        }
      });
      GlobalConfig.setApplicationContext(context);
      // The library's debug mode follows the debug flag in KwaiPayManager's config.
      PayManager.getInstance().setDebug(KwaiPayManager.getInstance().getKwaiPayConfig().getDebug());
      ensureYodaInitDefault();

    } catch (Throwable e) {
      Flog.e(TAG, "ks pay init error:", e);
    }
  }

  private void ensureYodaInitDefault() {
    Flog.d(TAG, "start ensureYodaInitDefault");
    // Runs a minimal init with null, then a full init with a default-built YodaInitConfig.
    Yoda.get().minimumInit(null);
    Yoda.get().init(new YodaInitConfig.Builder().build());
  }

  // 网关创单接口创建订单-唤起拉起支付
  public void startKsPayOrderPrepay(Activity activity, KwaiPayParams payParams,
      GatewayPayResultListener listener) {
    // Stored so that getPayDataJSON can return this payment's order data. The merchant id and out
    // trade number come from the "unified" branch of Builder.setOrderDataJson.
    this.mKwaiPayParams = payParams;
    String merchantId = payParams.getMerchantId();
    String outTradeNo = payParams.getOutTradeNo();

    PayManager.getInstance()
        .startKspayOrderPrepay(activity, merchantId, outTradeNo, new PayCallback() {
          @Override
          public void onPaySuccess(PayResult payResult) {
            onPayResult(payResult, listener);
          }

          @Override
          public void onPayFailure(PayResult payResult) {
            onPayResult(payResult, listener);
          }

          @Override
          public void onPayCancel(PayResult payResult) {
            onPayResult(payResult, listener);
          }

          @Override
          public void onPayUnknown(PayResult payResult) {
            onPayResult(payResult, listener);
          }
        });
  }

  // 网关支付
  public void startKsPay(Activity activity, String provider, String paymentMethod,
      KwaiPayParams payParams, GatewayPayResultListener listener) {
    // A null params object is rejected with code 10015 before any state changes. The listener is
    // optional here.
    if (payParams == null) {
      if (listener != null) {
        listener.onPayFailed(
            10015,
            "payParams is null"
        );
      }
      return;
    }
    this.mKwaiPayParams = payParams;

    PaymentInfo paymentInfo = new PaymentInfo();
    paymentInfo.mMerchantId = payParams.getMerchantId();
    // The order id, not the out trade number, is sent as the out order number.
    paymentInfo.mOutOrderNo = payParams.getOrderId();
    paymentInfo.mProvider = provider;
    paymentInfo.mPaymentMethod = paymentMethod;
    paymentInfo.mChannelType = "NORMAL";

    PayManager.getInstance()
        .startKsPay(activity, paymentInfo, new PayCallback() {
              @Override
              public void onPaySuccess(PayResult payResult) {
                onPayResult(payResult, listener);
              }

              @Override
              public void onPayFailure(PayResult payResult) {
                onPayResult(payResult, listener);
              }

              @Override
              public void onPayCancel(PayResult payResult) {
                onPayResult(payResult, listener);
              }

              @Override
              public void onPayUnknown(PayResult payResult) {
                onPayResult(payResult, listener);
              }
            }, null,
            false);
  }

  /**
   * Returns a new empty object before any payment has started. Otherwise it returns the stored
   * params' order data, which is empty if the builder never received any.
   */
  public JSONObject getPayDataJSON() {
    if (mKwaiPayParams == null) {
      return new JSONObject();
    }
    return mKwaiPayParams.getOrderDataJson();
  }

  /**
   * All four library callbacks land here, and the outcome depends on mCode rather than on which
   * callback fired. For example, onPayFailure with code "3" is still reported as cancel (10001).
   */
  private void onPayResult(PayResult payResult, GatewayPayResultListener listener) {
    if (payResult == null) {
      listener.onPayFailed(
          10026,
          "pay result is null"
      );
      return;
    }
    Flog.d(TAG, "onPayResult code=" + payResult.mCode);
    /**
     * 1	 支付成功
     * 3	 支付取消
     * 其他 查询订单结果
     */
    switch (payResult.mCode) {
      case "1":
        if (listener != null) {
          listener.onPaySuccess(
              payResult.mProvider,
              payResult.mTradeNo,
              payResult.mMerchantId
          );
        }
        return;
      case "3":
        if (listener != null) {
          listener.onPayFailed(
              10001,
              "支付取消"
          );
        }
        return;
      default:
        //去游戏侧查询
        requestQueryOrderWithTimeout(
            payResult.mProvider,
            payResult.mTradeNo,
            payResult.mMerchantId,
            listener
        );
        return;
    }
  }

  private void requestQueryOrderWithTimeout(
      String provider,
      String orderId,
      String merchantId,
      GatewayPayResultListener listener
  ) {
    // Cleared before the timeout is scheduled, so a flag left set by an earlier query does not
    // suppress this one.
    isHandled.set(false);

    AllinLoadingViewManager.getInstance().showLoadingView(
        "支付结果查询中...",
        3
    );

    // Fires after 3000 ms. If a final status already claimed the flag it does nothing. Otherwise
    // it claims the flag, so later responses are dropped, and reports failure 10032.
    handler.postDelayed(() -> {
      if (isHandled.getAndSet(true)) {
        return;
      }
      AllinLoadingViewManager.getInstance().dismissLoadingView();
      if (listener != null) {
        listener.onPayFailed(
            10032,
            "未查询到支付结果，请重试"
        );
      }

    }, 3000);

    // The first request is issued after the timeout is scheduled, so a fast final response can
    // still remove it.
    requestQueryOrderInternal(provider, orderId, merchantId, listener);
  }

  private void requestQueryOrderInternal(String provider, String orderId, String merchantId,
      GatewayPayResultListener listener) {
    // Each query, including every retry, runs as a new task on ThreadUtil's executor.
    ThreadUtil.execute(() -> {
      String allinPayHost = KwaiPayManager.getInstance().getKwaiPayConfig().getAllinPayHost();
      String gameId = KwaiPayManager.getInstance().getKwaiPayConfig().getAppId();

      KwaiHttp.ins().create(QueryOrderRequest.class)
          .requestQueryOrder(allinPayHost, orderId, gameId)
          .subscribe(new KwaiHttp.KwaiHttpSubscriber<QueryOrderBean>() {
            @Override
            public void onResponse(QueryOrderBean result) {
              if (isHandled.get()) {
                return;
              }
              // Starts at 0, so an unsuccessful response, null data or unparsable data all count
              // as unfinished and lead to another query.
              int status = 0;
              if (result.isSuccess() && result.getData() != null) {
                JSONObject jsonObject;
                try {
                  jsonObject = new JSONObject(result.getData());
                  status = jsonObject.optInt("status");
                } catch (JSONException e) {
                  // 解析失败时按未完成处理，继续轮询
                }
              }
              // Statuses 2, 3 and 4 all count as paid. For example, data {"status":3} ends the
              // loop and reports success with the original provider, order id and merchant id.
              if (status == 2 || status == 3 || status == 4) {
                // Claims the flag. If the timeout got there first, this result is discarded.
                if (isHandled.getAndSet(true)) {
                  return;
                }
                // Removes the pending timeout; a null token clears every callback posted on this
                // handler.
                handler.removeCallbacksAndMessages(null);
                AllinLoadingViewManager.getInstance().dismissLoadingView();
                if (listener != null) {
                  listener.onPaySuccess(provider, orderId, merchantId);
                }
              } else {
                // Queries again at once. The loop ends only when isHandled becomes true, either
                // here or from the timeout.
                requestQueryOrderInternal(provider, orderId, merchantId, listener);
              }
            }

            @Override
            public void onFailure(KwaiNetException exception) {
              if (isHandled.get()) {
                return;
              }
              // A network failure is retried the same way until the timeout sets isHandled.
              requestQueryOrderInternal(provider, orderId, merchantId, listener);
            }
          });
    });
  }

  private static class GateWayPayManagerHolder {

    private static final GateWayPayManager INSTANCE = new GateWayPayManager();
  }
}
