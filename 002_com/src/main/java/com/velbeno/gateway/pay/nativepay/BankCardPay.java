/*
 * Drives a native bank-card payment that the server answered with one of the codes in
 * canHandlePay, such as sign a card, set or verify a password, an expired promotion, or a
 * biometric check. startPay picks the step for the code, and every step that succeeds ends in
 * createPayOrder. If the server answers again with a handled code, createPayOrder re-parses
 * mPayParams and calls startPay again, so steps chain until success, failure or cancel. The
 * outcome reaches ResultCallback as an int: 1 success, 2 failure, 3 cancel, 30 no bind URL.
 * onDestroy must be called to detach the event listener from the shared WebViewEventCommunication
 * instance.
 */
package com.velbeno.gateway.pay.nativepay;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.kwai.library.widget.popup.dialog.DialogBuilderFactory;
import com.kwai.yoda.event.WebViewEventCommunication;
import com.kwai.yoda.event.YodaEventListener;
import com.velbeno.gateway.pay.R;
import com.velbeno.gateway.pay.api.IListener;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.biometric.Biometric;
import com.velbeno.gateway.pay.consumer.GatewayPayResponseFunction;
import com.velbeno.gateway.pay.loading.PayLoadingManager;
import com.velbeno.gateway.pay.logger.PayLogger;
import com.velbeno.gateway.pay.logger.RubasUtils;
import com.velbeno.gateway.pay.params.KsPayResultModel;
import com.velbeno.gateway.pay.toast.PayToast;
import com.velbeno.gateway.pay.utils.Gsons;
import com.velbeno.gateway.pay.utils.H5CashierHandler;
import com.velbeno.gateway.pay.utils.KsPayResultModelParser;
import com.velbeno.gateway.pay.utils.LogUtils;
import com.velbeno.gateway.pay.utils.ServiceUtils;
import com.velbeno.gifshow.widget.popup.KwaiDialogBuilder;
import com.velbeno.utility.JsonUtils;
import com.velbeno.utility.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BankCardPay {
  private static final String TAG = "BankCardPay";
  public static final String BANK_SIGN = "ORDER_TRADE_UNION_PAY_BANK_NEED_TO_SIGN";
  public static final String SET_PW = "ORDER_TRADE_UNION_PAY_BANK_NEED_SET_PASSWORD_THEN_PAY";
  public static final String VERIFY_PW = "ORDER_TRADE_UNION_PAY_BANK_NEED_VERIFY_PASSWORD";
  public static final String PROMO_EXPIRED = "ORDER_TRADE_UNION_PAY_BANK_PROMO_EXPIRED";
  public static final String VERIFY_BI = "ORDER_TRADE_NEED_VERIFY_BIOINFO";
  public static final String REOPEN_BI_AFTER_BI_CHANGE = "ORDER_TRADE_NEED_REOPEN_BIOINFO_AFTER_BIOINFO_CHANGE";
  public static final String REOPEN_BI_AFTER_PW_CHANGE = "ORDER_TRADE_NEED_REOPEN_BIOINFO_AFTER_PASSWORD_CHANGE";
  public static final String REOPEN_BI_AND_RESET_PW = "ORDER_TRADE_NEED_REOPEN_BIOINFO_AND_RESET_PASSWORD";

  public static final String BIND_ACTION = "kspay-unionpay-bind-card-result";
  public static final String BIND_TOKEN = "bankCardToken";
  public static final String BIND_VERIFY = "verifyPasswordToken";
  public static final String BIND_IDENTIFY = "identifyKey";
  public static final String PROMO_CODE = "promoCode";
  public static final String SET_PW_ACTION = "kspay-member-password-set";
  public static final String VERIFY_PW_ACTION = "kspay-member-password-verify-cashier";


  /**
   * Held weakly so a pending network or dialog callback does not keep a finished activity alive;
   * each step re-reads it and stops when it is gone.
   */
  private final WeakReference<FragmentActivity> mActivityReference;
  private final PasswordHelper mPasswordHelper;

  private final String mMerchantId;
  private final String mOutOrderNo;
  private final String mExtra;
  private final String mBizSource;
  private final String mSessionToken;
  /**
   * Current time in milliseconds at construction, sent as identifyKey on the bind-card URL.
   */
  private final String mBindCardIdentifyKey;
  private final String mPayExtra;

  /**
   * Not final: createPayOrder swaps it for the newly parsed model whenever the server asks for
   * another step, and the callbacks below read the current one.
   */
  private KsPayResultModel mPayParams;

  private final ResultCallback mResultCallback;

  /**
   * Registered by bindCard and receives every web event; all but the bind-card result are ignored.
   */
  private final YodaEventListener mYodaEventListener = new YodaEventListener() {
    @Override
    public void processEvent(String event, String data) {
      LogUtils.i("BankCardPay receive Event： " + event);

      if (!TextUtils.equals(event, BIND_ACTION)) {
        return;
      }
      LogUtils.i("BankCardPay receive bind card Event, data：" + data);
      mBindCardResult.call(data);
    }
  };

  /**
   * Handles the bind-card JSON. Unparsable or null data returns early and leaves the listener
   * registered. Otherwise the promo code is copied even when absent, which overwrites any earlier
   * code with null.
   */
  private final IListener mBindCardResult = new IListener() {

    @Override
    public void call(String data) {
      LogUtils.i("BankCardPay" + data);
      JsonObject payResultModel;
      try {
        payResultModel = Gsons.KSPAY_GSON.fromJson(data, JsonObject.class);
      } catch (Exception e) {
        payResultModel = null;
      }
      if (payResultModel == null) {
        return;
      }
      PayLogger.k(TAG, "bind card result, data：" + data);
      String bankCardToken = JsonUtils.optString(payResultModel, BIND_TOKEN, null);
      String discountCode = JsonUtils.optString(payResultModel, PROMO_CODE, null);
      String verifyPasswordToken = JsonUtils.optString(payResultModel, BIND_VERIFY, null);
      if (mPayParams.activityInfo == null) {
        mPayParams.activityInfo = new KsPayResultModel.ActivityInfo();
      }
      mPayParams.activityInfo.mActivityDiscountCode = discountCode;
      // Unregistered before branching, so a single bind result is acted on only once.
      WebViewEventCommunication.getInstance().removeYodaEventListener(mYodaEventListener);

      // A missing or empty token counts as a failed bind: failure toast and result 2.
      if (!TextUtils.isEmpty(bankCardToken)) {
        mPayParams.mBankCardToken = bankCardToken;
        mPayParams.verifyPasswordToken = verifyPasswordToken;

        PayLogger.k(TAG, "bank card token return, start create pay order");
        createPayOrder(mPayParams);
      }
      else {
        PayToast.fail("添加银行卡失败");
        mResultCallback.onResult(2);
      }
    }
  };

  public interface ResultCallback {
    void onResult(int resultStatus);
  }

  public BankCardPay(FragmentActivity activity,
                     String merchantId,
                     String outOrderNo,
                     KsPayResultModel payResultModel,
                     String payExtra,
                     String extra,
                     String bizSource,
                     String sessionToken,
                     ResultCallback resultCallback) {
    mActivityReference = new WeakReference<>(activity);
    mMerchantId = merchantId;
    mOutOrderNo = outOrderNo;
    mPayParams = payResultModel;
    mPayExtra = payExtra;
    mExtra = extra;
    mBizSource = bizSource;
    mSessionToken = sessionToken;
    mResultCallback = resultCallback;
    // Differs per instance as long as two instances are not built in the same millisecond.
    mBindCardIdentifyKey = String.valueOf(System.currentTimeMillis());

    mPasswordHelper = new PasswordHelper(activity, merchantId);
    LogUtils.i("BankCardPay: mBindCardIdentifyKey=" + mBindCardIdentifyKey);
  }

  /**
   * Shared by the SET_PW and VERIFY_PW steps; the password token arguments are not read, and the
   * order is simply re-created with the current mPayParams.
   */
  private final PwResultCallback mPwResultCallback = new PwResultCallback() {
    @Override
    public void onPwVerified(String token, String tokenType, String bizToenType, String verifyPasswordToken) {
      createPayOrder(mPayParams);
    }

    @Override
    public void onPwCanceled() {
      PayToast.fail(R.string.pay_order_cancel);
      mResultCallback.onResult(3);
    }
  };


  /**
   * True for exactly the eight codes this class has a branch for in startPay; createPayOrder uses
   * it to decide whether to loop.
   */
  public static boolean canHandlePay(String code) {
    return BANK_SIGN.equals(code) || SET_PW.equals(code) || VERIFY_PW.equals(code)
      || PROMO_EXPIRED.equals(code) || VERIFY_BI.equals(code)
      || REOPEN_BI_AFTER_BI_CHANGE.equals(code) || REOPEN_BI_AFTER_PW_CHANGE.equals(code)
      || REOPEN_BI_AND_RESET_PW.equals(code);
  }

  /**
   * The three codes that all lead to verifyPasswordFromBio.
   */
  public static boolean needReopenBiometric(String code){
    return REOPEN_BI_AFTER_BI_CHANGE.equals(code) || REOPEN_BI_AFTER_PW_CHANGE.equals(code) || REOPEN_BI_AND_RESET_PW.equals(code);
  }

  /**
   * code must not be null, since switching on a null String throws. The params map is read only by
   * the password and biometric steps. An unknown code does nothing and calls no callback.
   */
  public void startPay(String code, String msg) {

    Map<String, String> params = new HashMap<>();
    params.put("outOrderNo", mOutOrderNo);
    params.put("paymentMethod", mPayParams.mPaymentMethod);
    params.put("channelType", mPayParams.mChannelType);
    params.put("provider", mPayParams.mProvider);
    switch (code) {
      case BANK_SIGN:
        bindCard();
        break;
      case SET_PW:
        mPasswordHelper.setPassword(mPayParams, mPwResultCallback);
        break;
      case VERIFY_PW:
        mPasswordHelper.verifyPassword(mPayParams,true,false,params,false,mPwResultCallback,
                false, -1);
        break;
      case PROMO_EXPIRED:
        promoExpired(msg);
        break;
      case VERIFY_BI:
        // If the activity is gone, no result is reported.
        FragmentActivity activity = mActivityReference.get();
        if (activity == null) {
          return;
        }
        Biometric.startDegradableVerify(mPasswordHelper, activity, params, mPayParams, (resultType, pwResult) -> {
          // Result type 1 copies the verify and biometric tokens into mPayParams so createPayOrder
          // sends them; any other type reports cancel.
          if (resultType == 1) {
            mPayParams.verifyToken = pwResult.token;
            mPayParams.verifyTokenType = pwResult.tokenType;
            mPayParams.bioTokenType = pwResult.bioTokenType;
            mPayParams.verifyPasswordToken = pwResult.verifyPasswordToken;
            createPayOrder(mPayParams);
          } else {
            mResultCallback.onResult(3);
          }
        });
        break;
      case REOPEN_BI_AFTER_BI_CHANGE:
      case REOPEN_BI_AFTER_PW_CHANGE:
      case REOPEN_BI_AND_RESET_PW:
        verifyPasswordFromBio(params);
        break;
      default:
    }
  }

  /**
   * 重新校验密码，通过后创建支付订单
   */
  private void verifyPasswordFromBio(Map<String, String> params) {
    // Unlike the VERIFY_PW path, a cancel here reports 3 without a toast.
    mPasswordHelper.verifyPassword(mPayParams, false, false, params, false, new PwResultCallback() {
      @Override
      public void onPwVerified(String token, String tokenType, String bizToenType, String verifyPasswordToken) {
        createPayOrder(mPayParams);
      }

      @Override
      public void onPwCanceled() {
        mResultCallback.onResult(3);
      }
    }, true, -1);
  }

  /**
   * Opens the bind page first and then listens for its result. The listener stays registered until
   * a parsable result arrives or onDestroy runs.
   */
  private void bindCard() {
    String uri = mPayParams.mBindBankCardUrl;
    if (TextUtils.isEmpty(uri)) {
      mResultCallback.onResult(30);
      return;
    }
    FragmentActivity activity = mActivityReference.get();
    if (activity == null) {
      return;
    }
    LogUtils.i("BankCardPay ： start bind card ");
    PayManager.getInstance().getKwaiPayConfig().startRouter(activity, completeBindUrl(uri));
    WebViewEventCommunication.getInstance().addYodaEventListener(mYodaEventListener);
  }

  /**
   * A non-empty msg becomes the dialog title. Continue clears activityInfo, so the order is
   * re-created without a discount code. Cancel reports 3. An empty msg reports failure 2 at once.
   */
  private void promoExpired(String msg) {
    FragmentActivity context = mActivityReference.get();
    if (context == null) {
      return;
    }
    LogUtils.i("BankCardPay promoExpired. content=" + msg);

    if (!TextUtils.isEmpty(msg)) {
      DialogBuilderFactory.applySimpleDialogStyle(new KwaiDialogBuilder(context)
        .setTitleText(msg)
        .setPositiveText("继续支付")
        .onPositive((dialog, which) -> {
          mPayParams.activityInfo = null;

          PayLogger.k(TAG, "promo expired, start create pay order");
          createPayOrder(mPayParams);
        }).setNegativeText("取消支付")
        .onNegative((dialog, which) -> {

          PayLogger.k(TAG, "promo expired, cancel pay");
          PayToast.fail(R.string.pay_order_cancel);
          mResultCallback.onResult(3);
        })).show();
    }
    else {
      PayLogger.e(TAG, "promo expired, title is empty");
      mResultCallback.onResult(2);
    }
  }

  /**
   * The singleton would otherwise keep a reference to the listener and, through it, to this
   * instance.
   */
  public void onDestroy() {
    mPasswordHelper.onDestroy();
    WebViewEventCommunication.getInstance().removeYodaEventListener(mYodaEventListener);
  }


  /**
   * Replaces or adds source first, then appends the query parameters with "&". pageName and action
   * are left out when mExtra lacks them.
   */
  private String completeBindUrl(String uri) {
    if (!TextUtils.isEmpty(mBizSource)) {
      uri = TextUtils.addOrReplaceParamKey(uri, "source", mBizSource);
    }
    StringBuilder builder = new StringBuilder(uri);
    builder.append("&merchantId=");
    builder.append(mMerchantId);
    builder.append("&outOrderNo=");
    builder.append(mOutOrderNo);
    builder.append("&orderAmount=");
    builder.append(fenToYuan(mPayParams.mActualAmount));
    String pageName = getPageName();
    if (pageName != null) {
      builder.append("&pageName=");
      builder.append(pageName);
    }
    String action = getAction();
    if (action != null) {
      builder.append("&action=");
      builder.append(action);
    }
    builder.append("&identifyKey=").append(mBindCardIdentifyKey);

    return builder.toString();
  }

  /**
   * 将分转为yuan
   */
  public static String fenToYuan(long fen) {
    if (fen % 100 == 0) {
      return String.valueOf(fen / 100);
    }
    if (fen % 10 == 0) {
      return String.format("%.1f", (fen / 100D));
    }
    return String.format("%.2f", (fen / 100D));
  }

  /**
   * Parses mExtra on each call. Null, malformed JSON or a missing key all yield null.
   */
  private String getPageName() {
    String pageName = null;
    try {
      if (mExtra != null) {
        JsonObject extra = Gsons.KSPAY_GSON.fromJson(mExtra, JsonObject.class);
        pageName = JsonUtils.optString(extra, "pageName", null);
      }
    } catch (Exception ignore) {
    }
    return pageName;
  }

  /**
   * Same parsing as getPageName, reading the "action" key.
   */
  private String getAction() {
    String action = null;
    try {
      if (mExtra != null) {
        JsonObject extra = Gsons.KSPAY_GSON.fromJson(mExtra, JsonObject.class);
        action = JsonUtils.optString(extra, "action", null);
      }
    } catch (Exception ignore) {
    }
    return action;
  }


  /**
   * Sends the current tokens, card data and discount code (an empty string when activityInfo is
   * null) to the pay API, with a loading indicator shown.
   */
  private void createPayOrder(KsPayResultModel params) {
    RubasUtils.publish("startCreatePayOrderNative", RubasUtils
            .getDimensionMap(params, mMerchantId, "PRE_CASHIER_SDK_NATIVE_STEP2"));
    PayLoadingManager.getInstance().showLoading();
    ServiceUtils.getPayApiService(mMerchantId)
      .createPayOder(mSessionToken, mMerchantId, mOutOrderNo,
        params.mProvider, params.mPaymentMethod, params.mChannelType,
        params.mBankCardToken, params.mBankCardPayType, params.verifyPasswordToken,
        params.mCardTypeCode, params.mBankCode,
        null, params.activityInfo !=null? params.activityInfo.mActivityDiscountCode:"", "NATIVE", null,
        params.verifyToken,params.bioTokenType,params.verifyTokenType,
        "", mPayExtra, "", params.mPayAttach)


      .map(new GatewayPayResponseFunction<>())
      .doOnNext(response -> PayLoadingManager.getInstance().hideLoading())
      .subscribe(response -> {
        FragmentActivity activity = mActivityReference.get();
        if (activity == null) {
          return;
        }
        // The H5 cashier is started with request code 100 and no result is reported here.
        if (response.mNeedToH5) {
          Intent intent = H5CashierHandler.getH5CashierIntent(activity, mMerchantId, mOutOrderNo,
            response.mPayResult, mExtra, mBizSource, mSessionToken, "NATIVE_THEN_COMMON_CASHIER");
          RubasUtils.publish("startFrontCashierToH5",
                  RubasUtils.getDimensionMap(params, mMerchantId, "PRE_CASHIER_SDK_NATIVE"));
          activity.startActivityForResult(intent, 100);
          return;
        }

        if ("SUCCESS".equals(response.mCode)) {
          mResultCallback.onResult(1);
          return;
        }

        if (canHandlePay(response.mCode)) {
          // The new model replaces mPayParams before startPay, so the next step works on the
          // server's latest data.
          mPayParams = KsPayResultModelParser.parseFrom(response);
          if (mPayParams == null) {
            PayLogger.e(TAG,"create_pay_order payResult error.", null, "payResult", response.mPayResult);
            mResultCallback.onResult(2);
            return;
          }
          startPay(response.mCode, response.mMsg);
        }
        else {
          LogUtils.i("BankCardPay create_pay_order return failure. code=" +
            response.mCode + ", msg=" + response.mMsg);
          PayToast.toast(response.mMsg);
          mResultCallback.onResult(2);
        }
      }, throwable -> {
        // Any error from the request or from GatewayPayResponseFunction ends as failure 2.
        PayLoadingManager.getInstance().hideLoading();
        PayLogger.e(TAG , "bind card create pay order failed!!", throwable);
        mResultCallback.onResult(2);
      });
  }
}
