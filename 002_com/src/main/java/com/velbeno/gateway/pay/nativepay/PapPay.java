/*
 * Runs a native payment for an order whose payment method is already chosen. It first checks the
 * merchant id and order number, then checks that the method is PAP and native PAP is enabled, and
 * then asks the pay API to create a pay order. A SUCCESS response leads to an order-state query. A
 * need-to-H5 response hands off to an H5 cashier activity whose outcome comes back as an EventBus
 * event. A bank-card pay code is passed to BankCardInAppPay with its own receiver, and any other
 * response fails. Each result this class reports goes through returnResult, where the volatile
 * mPayFinished flag allows one callback per instance; that method also unregisters from EventBus
 * and cancels the pending delayed-success runnable.
 */
package com.velbeno.gateway.pay.nativepay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.common.collect.ImmutableMap;
import com.kwai.library.widget.popup.toast.KSToast;
import com.velbeno.gateway.pay.H5PayEvent;
import com.velbeno.gateway.pay.R;
import com.velbeno.gateway.pay.api.PayCallback;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.consumer.GatewayPayResponseFunction;
import com.velbeno.gateway.pay.consumer.PayResponsePreprocessConsumer;
import com.velbeno.gateway.pay.consumer.RetryWithDelay;
import com.velbeno.gateway.pay.loading.PayLoadingManager;
import com.velbeno.gateway.pay.logger.LogAggregator;
import com.velbeno.gateway.pay.logger.PayLink;
import com.velbeno.gateway.pay.logger.PayLogger;
import com.velbeno.gateway.pay.logger.RubasUtils;
import com.velbeno.gateway.pay.params.KsPayResultModel;
import com.velbeno.gateway.pay.params.PayResult;
import com.velbeno.gateway.pay.params.PaymentInfo;
import com.velbeno.gateway.pay.receiver.OrderPayReceiver;
import com.velbeno.gateway.pay.response.CreatePayOrderResponse;
import com.velbeno.gateway.pay.response.QueryPayResponse;
import com.velbeno.gateway.pay.toast.PayToast;
import com.velbeno.gateway.pay.utils.GatewayPayUtils;
import com.velbeno.gateway.pay.utils.H5CashierHandler;
import com.velbeno.gateway.pay.utils.KsPayResultModelParser;
import com.velbeno.gateway.pay.utils.LogUtils;
import com.velbeno.gateway.pay.utils.NetworkUtils;
import com.velbeno.gateway.pay.utils.ServiceUtils;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快捷支付：pap
 */
public class PapPay extends BasePay {

    private static final String TAG = "PapPay";

    /**
     * Source of every request parameter and log dimension; the merchant id and order number are
     * also passed to the superclass, which exposes them as mMerchantId and mOutOrderNo.
     */
    private final PaymentInfo mPaymentInfo;
    /**
     * Set once by returnResult and never cleared, so later calls still clean up but do not call
     * back again; volatile because results arrive from Rx callbacks, the main-thread handler and
     * EventBus.
     */
    private volatile boolean mPayFinished;
    /**
     * Bound to the main looper so the delayed success runnable runs on the UI thread and can be
     * cancelled from returnResult.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * H5PayEvent instances with any other request code are ignored by onEventMainThread.
     */
    public static final int KEY_REQUEST_CODE_ORDER_H5 = 100;

    /**
     * The merchant id and order number are read straight from the PaymentInfo fields, so a null
     * paymentInfo fails here before any check runs.
     */
    public PapPay(Context context, PaymentInfo paymentInfo, String token, PayCallback payCallback) {
        super(context, paymentInfo.mMerchantId, paymentInfo.mOutOrderNo, token, payCallback);
        mPaymentInfo = paymentInfo;
    }


    /**
     * Entry point; an empty merchant id or order number ends the flow at once with code 30 and no
     * network call.
     */
    public void startPapPay() {
        if (TextUtils.isEmpty(mPaymentInfo.getMerchantId()) || TextUtils.isEmpty(mPaymentInfo.getOutOrderNo())) {
            PayLogger.e(TAG, "front cashier pay failed, params error.", null, "paymentInfo", mPaymentInfo);
            returnResultAndFinish(30);
            return;
        }
        startOrderPay();
    }

    private void startOrderPay() {
        PayLink.log("PAYMENT_CONFIRM_AUTOMATION", mPaymentInfo, null, "PRE_CASHIER_SDK_NATIVE_STEP2");
        LogUtils.i("PapPay startOrderPay: paymentInfo =" + mPaymentInfo.toString());
        // Both conditions must hold, so a PAP payment whose native support is switched off by
        // GatewayPayUtils also ends with code 30 rather than falling back to another cashier.
        if ("PAP".equals(mPaymentInfo.getPaymentMethod())
                && GatewayPayUtils.enableNativePapPay(mPaymentInfo)) {

            startPapPay(mPaymentInfo);
        } else {
            LogUtils.i("startOrderPay: failed, invalid pay method. paymentInfo=" + mPaymentInfo);
            returnResultAndFinish(30);
        }
    }

    /**
     * Nothing is sent until this subscribe, since createPayOrder only builds the Observable; the
     * success lambda and the error lambda below are the only consumers of the create-order result.
     */
    private void startPapPay(final PaymentInfo paymentInfo) {
        PayLogger.k(TAG, "startPapPay", ImmutableMap.of("provider", paymentInfo.getProvider(),
                "paymentInfo", paymentInfo));
        createPayOrder(paymentInfo)
                .subscribe(createPayOrderResponse -> {
                    // The H5 hand-off is checked before the response code, so a response asking
                    // for H5 is sent to the H5 cashier whatever its mCode is.
                    if (createPayOrderResponse.mNeedToH5) {
                        PayToast.toast(createPayOrderResponse.msgBeforeNeedToH5);
                        PayLink.log("KUAISHOUPAY_NATIVE_START_H5_CASHIER", paymentInfo, null, "PRE_CASHIER_SDK_NATIVE_STEP2");
                        RubasUtils.publish("startFrontCashierToH5", RubasUtils.toMap(paymentInfo, "cashier_type", "PRE_CASHIER_SDK_NATIVE_STEP2", "result_code", createPayOrderResponse.mCode));
                        startH5OrderCashier(paymentInfo.mMerchantId, paymentInfo.getOutOrderNo(), paymentInfo.getProvider(), createPayOrderResponse.mPayResult, paymentInfo.mBizSource, paymentInfo.getExtra(), true);
                    } else {
                        if ("SUCCESS".equals(createPayOrderResponse.mCode)) {
                            queryPayResult();
                            return;
                        } else {
                            // The payload is parsed only when mPayResult is non-empty; otherwise
                            // payResultModel stays null and the generic failure branch is taken.
                            KsPayResultModel payResultModel = !TextUtils.isEmpty(createPayOrderResponse.mPayResult) ? KsPayResultModelParser.parseFrom(createPayOrderResponse) : null;
                            if (payResultModel != null && BankCardPay.canHandlePay(payResultModel.mPayCode)) {
                                // On this branch the outcome is reported through the receiver with
                                // mPayCallback, not through returnResult, so mPayFinished stays
                                // false and this instance reports nothing more here.
                                OrderPayReceiver receiver = new OrderPayReceiver(new Handler(Looper.getMainLooper()), mPayCallback, mOutOrderNo, mMerchantId, null);
                                BankCardInAppPay.start(mContext, mMerchantId, mOutOrderNo, createPayOrderResponse.mPayResult, mPaymentInfo.mPayExtra, mPaymentInfo.mExtra, mToken, mPaymentInfo.mBizSource, receiver);
                            } else {
                                // The server message is shown when present, else a generic
                                // order-failure string; either way the flow ends with code 2 and
                                // the server code as extra info.
                                if (!TextUtils.isEmpty(createPayOrderResponse.mMsg)) {
                                    KSToast.applyStyle(R.style.style_toast_text, createPayOrderResponse.mMsg, true);
                                } else {
                                    PayToast.fail(R.string.pay_order_faliure);
                                }
                                returnResultAndFinish(2, createPayOrderResponse.mCode);
                                PayLogger.k(TAG, "pap pay failed. errorMsg=" + createPayOrderResponse.mMsg, getErrorReportMap(mPaymentInfo.getProvider(), createPayOrderResponse.mMsg));
                                return;
                            }
                        }
                    }
                }, throwable -> {
                    // A 401 refreshes the token, but the order still fails here with code 2, so
                    // the caller has to start a new payment to use the fresh token.
                    handleApiError(throwable);
                    String error = mContext.getString(R.string.pay_query_pay_result_net_error);
                    KSToast.applyStyle(R.style.style_toast_text, error, true);
                    returnResultAndFinish(2);
                });
    }

    /**
     * Only logs and, for HTTP 401, refreshes the token; it reports no result itself.
     */
    private void handleApiError(Throwable throwable) {
        int httpCode = NetworkUtils.getHttpCode(throwable);
        if (httpCode == 401) {
            PayLogger.e(TAG, "create_pay_order return error. msg=" + "HTTP 401", throwable, "payment_method", mPaymentInfo.getPaymentMethod());
            PayManager.getInstance().getKwaiPayConfig().refreshToken();
            PayLogger.k(TAG, "create_pay_order: http 401, refresh token");
        } else {

            PayLogger.e(TAG, "create_pay_order return error. msg=" + throwable.getMessage(), throwable, "payment_method", mPaymentInfo.getPaymentMethod());
        }
    }

    /**
     * Loading is hidden and this object subscribes to EventBus before the activity starts, so the
     * cashier's H5PayEvent can be received; returnResult undoes the subscription.
     */
    private void startH5OrderCashier(String merchantId, String outOrderNo, String provider, String payResult, String bizSource, String extra, boolean simpleLoading) {
        PayLogger.k(TAG, " startH5OrderCashier start。 outOrderNo=" + outOrderNo + ", payResult=" + payResult);
        if (!TextUtils.isEmpty(merchantId) && !TextUtils.isEmpty(outOrderNo)) {
            PayLoadingManager.getInstance().hideLoading();
            EventBus.getDefault().register(this);
            Intent intent = H5CashierHandler.getH5CashierIntent(mContext, merchantId, outOrderNo, payResult, extra, bizSource, mToken, "NATIVE_STEP2_THEN_COMMON_CASHIER");
            intent.putExtra("startFrom", "frontCashier");
            intent.putExtra("simple_loading", simpleLoading);
            mContext.startActivity(intent);
        } else {
            // Missing ids still end through handleH5PayFinish, so the result is logged under the
            // H5 cashier type even though no activity was started.
            PayLogger.e(TAG, " startH5OrderCashier failed, merchantId or orderId is null", getErrorReportMap(provider, null));
            handleH5PayFinish(30);
        }
    }

    /**
     * The create-order request is tagged NATIVE; bank-card and family-card fields are sent as null
     * when those objects are absent. The response goes through GatewayPayResponseFunction and
     * PayResponsePreprocessConsumer before the receive event is published.
     */
    private Observable<CreatePayOrderResponse> createPayOrder(final PaymentInfo paymentInfo) {
        RubasUtils.publish("startCreatePayOrderNative", RubasUtils.getDimensionMap(paymentInfo, "PRE_CASHIER_SDK_NATIVE_STEP2"));
        return ServiceUtils.getPayApiService(paymentInfo.getMerchantId())
                .createPayOder(mToken, paymentInfo.getMerchantId(), paymentInfo.getOutOrderNo(), paymentInfo.getProvider(), paymentInfo.getPaymentMethod(), paymentInfo.getChannelType(), paymentInfo.mBankCard != null ? paymentInfo.mBankCard.bankCardToken : null, paymentInfo.mBankCard != null ? paymentInfo.mBankCard.bankCardPayType : null, null, paymentInfo.mBankCard != null ? paymentInfo.mBankCard.cardTypeCode : null, paymentInfo.mBankCard != null ? paymentInfo.mBankCard.bankCode : null, paymentInfo.mFamilyCard != null ? paymentInfo.mFamilyCard.familyCardNo : null, paymentInfo.getActivityDiscountCode(), "NATIVE", paymentInfo.mFastPaymentInfo, "", "", "", paymentInfo.mSignPolicyInfo, paymentInfo.mPayExtra, paymentInfo.mAttach, paymentInfo.mPayAttach)
                .map(new GatewayPayResponseFunction<>())
                .doOnNext(new PayResponsePreprocessConsumer(paymentInfo))
                .doOnNext(createPayOrderResponse -> RubasUtils.publish("receivePayOrderResultNative",
                        RubasUtils.toMap(paymentInfo, "cashier_type", "PRE_CASHIER_SDK_NATIVE_STEP2",
                                "result_code", createPayOrderResponse.mCode)));
    }


    /**
     * Runs on the main thread and gets events only while registered by startH5OrderCashier.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(H5PayEvent event) {
        PayLogger.k(TAG, " onActivityResult, requestCode=" + event.requestCode + ", resultCode=" + event.resultCode);
        if (event.requestCode == KEY_REQUEST_CODE_ORDER_H5) {
            PayLoadingManager.getInstance().showLoading();
            // Loading is shown again while H5CashierHandler turns the activity result into a code
            // for handleH5PayFinish.
            H5CashierHandler.handleResult(event.resultCode, event.data,
                    this::handleH5PayFinish);
        }
    }

    /**
     * Builds the extra map for error logs; provider and errorMsg may be null, which HashMap
     * accepts.
     */
    private Map<String, Object> getErrorReportMap(String provider, String errorMsg) {
        HashMap<String, Object> ext = new HashMap<>();
        ext.put("provider", provider);
        ext.put("outOrderNo", this.mOutOrderNo);
        ext.put("merchantId", this.mMerchantId);
        ext.put("errorMsg", errorMsg);
        return ext;
    }

    /**
     * Called only after create-order returned SUCCESS; it confirms the order state before success
     * is reported.
     */
    private void queryPayResult() {
        RubasUtils.publish("startQueryPayResult", RubasUtils.toMap(mPaymentInfo, "cashier_type", "PRE_CASHIER_SDK_NATIVE_STEP2"));
        PayLogger.k(TAG, "queryPayResult. outOrderNo=" + this.mPaymentInfo.getOutOrderNo());
        // Shared by the state check and the reported count below, so the retry decision and the
        // count read the same counter.
        RetryWithDelay retryWithDelay = new RetryWithDelay(1, 1000);
        PayLink.log("KUAISHOUPAY_TRADE_QUERY", mPaymentInfo, "UNKNOWN_STATUS", null);
        ServiceUtils.getPayApiService(this.mMerchantId).queryPayResult(this.mToken, this.mMerchantId, this.mOutOrderNo)
                .map(new GatewayPayResponseFunction<>())
                .doOnNext(queryPayResponse -> {
                    // an unfinished order on the first attempt triggers one delayed retry
                    if (!TextUtils.equals(queryPayResponse.mOrderState, "SUCCESS")
                            && !TextUtils.equals(queryPayResponse.mOrderState, "CONFIRM_SUCCESS")
                            && retryWithDelay.retryCount == 0) {
                        throw new IOException("未知错误!");
                    }
                }).retryWhen(retryWithDelay)
                .subscribe((QueryPayResponse response) -> {
                    // The count is capped at 2: retryCount 0 gives 1, 1 gives 2, and any higher
                    // value still gives 2.
                    RubasUtils.publish("receiveQueryPayResult",
                            RubasUtils.toMap(mPaymentInfo,
                                    "cashier_type", "PRE_CASHIER_SDK_NATIVE_STEP2",
                                    "result_code", response.mCode,
                                    "count", Math.min(retryWithDelay.retryCount + 1, 1 + 1)));

                    LogUtils.i("PapPay queryPayResult: orderState=" + response.mOrderState);
                    // SUCCESS and CONFIRM_SUCCESS are the only states treated as paid; any other
                    // state that gets past the retry check ends with code 2 and the state as extra
                    // info.
                    if (TextUtils.equals(response.mOrderState, "SUCCESS")
                            || TextUtils.equals(response.mOrderState, "CONFIRM_SUCCESS")) {
                        PayLoadingManager.getInstance().updateLoadingView("AFTER_PAY");
                        long delayTime = PayLoadingManager.getInstance().getLoadingDuration();
                        // With a positive loading duration the success result waits for the
                        // after-pay loading view; removeCallbacks first keeps at most one delayed
                        // runnable pending.
                        if (delayTime > 0) {
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.postDelayed(mRunnable, delayTime);
                        } else {
                            returnResultAndFinish(1);
                        }
                    } else {
                        PayToast.fail(R.string.pay_query_result_failed);
                        PayLogger.e(TAG, "queryPayResult: query result unknown, provider=" + mPaymentInfo.getProvider(), getErrorReportMap(mPaymentInfo.getProvider(), "order_state=" + response.mOrderState));
                        returnResultAndFinish(2, response.mOrderState);
                    }
                }, throwable -> {
                    // Network errors, and errors that retryWhen passes on, show the throwable
                    // message if there is one, else a net-error string, and end with code 2.
                    throwable.printStackTrace();
                    KSToast.applyStyle(R.style.style_toast_text, !TextUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : mContext.getString(R.string.pay_query_pay_result_net_error), true);
                    returnResultAndFinish(2);
                    PayLogger.e(TAG, "queryPayResult: query result error, provider=" + mPaymentInfo.getProvider(), throwable, getErrorReportMap(mPaymentInfo.getProvider(), null));
                });
    }

    /**
     * The delayed success callback; returnResult removes it, so a result reported earlier cancels
     * it.
     */
    private final Runnable mRunnable = () -> {
        LogUtils.i("PapPayloading delay end");
        returnResultAndFinish(1);
    };


    /**
     * Result path for the H5 cashier; codes other than 1 and 3 are logged as failures, but every
     * code is passed on unchanged.
     */
    private void handleH5PayFinish(int errorCode) {
        LogUtils.i("PapPay handleH5PayFinish: resultCode=" + errorCode);
        if (errorCode != 1 && errorCode != 3) {
            PayLogger.e(TAG, "front cashier, downgrade to h5, pay fail !!! provider=" + mPaymentInfo.getProvider(), getErrorReportMap(mPaymentInfo.getProvider(), "errorCode=" + errorCode));
        }
        // isFromH5 true makes the result log use the H5 cashier type instead of the native step
        // type.
        returnResult(errorCode, true, null);
    }

    /**
     * Native-flow shortcut with no extra info.
     */
    private void returnResultAndFinish(int resultCode) {
        returnResultAndFinish(resultCode, null);
    }

    private void returnResultAndFinish(int resultCode, String extraInfo) {
        returnResult(resultCode, false, extraInfo);
    }

    /**
     * Single exit for every result this class reports; safe to call more than once, since only the
     * first call logs the result and calls back.
     */
    private void returnResult(int resultCode, boolean isFromH5, String extraInfo) {
        PayLogger.k(TAG, " returnResult: resultCode=" + resultCode + ", hasHandled=" + mPayFinished);
        // Cleanup runs before the mPayFinished check, so even a repeated call cancels the delayed
        // runnable and drops the EventBus subscription.
        mHandler.removeCallbacks(mRunnable);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPayFinished) {
            return;
        }
        mPayFinished = true;
        String cashierType = isFromH5 ? "NATIVE_STEP2_THEN_COMMON_CASHIER" : "PRE_CASHIER_SDK_NATIVE_STEP2";
        PayLink.log("KUAISHOUPAY_PAYMENT_RESULT", mPaymentInfo, PayLink.getResultStatus(resultCode), cashierType);
        RubasUtils.publish("returnResultToBusiness", RubasUtils.toMap(mPaymentInfo,
                "cashier_type", cashierType,
                "result_name", PayLink.getResultStatus(resultCode),
                "result_code", resultCode));
        callbackResult(resultCode, new PayResult(String.valueOf(resultCode), mOutOrderNo, mMerchantId, mPaymentInfo.getProvider()));
        // Any code other than 1 always reports the trace log; code 1 reports it only when a pay
        // config exists and enables success-log reporting.
        boolean reportSuccessLog = (resultCode != 1|| (PayManager.getInstance().getKwaiPayConfig() != null && PayManager.getInstance().getKwaiPayConfig().enableReportPaySuccessLog()));
        LogAggregator.getInstance().endTraceLog(reportSuccessLog);
    }
}
