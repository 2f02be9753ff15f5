/*
 * Runs a payment request from checks to outcome. One shared instance is set up by init with a
 * context and config. Then pay checks login, parameters, the main activity and the network, and
 * routes the order to the self-built cashier panel, the QR panel or the gateway prepay flow. Each
 * route reports back through onCallbackPaySuccess or onCallbackPayFail, which pass the result to
 * the listener stored by the latest pay call.
 */
package com.teltatra.sdk.allin.plugin.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ApkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.plugin.pay.bean.KwaiPayParams;
import com.teltatra.sdk.allin.plugin.pay.bean.PayOptionBean;
import com.teltatra.sdk.allin.plugin.pay.bean.PayResultModel;
import com.teltatra.sdk.allin.plugin.pay.gateway.GateWayPayManager;
import com.teltatra.sdk.allin.plugin.pay.interfaces.GatewayPayResultListener;
import com.teltatra.sdk.allin.plugin.pay.interfaces.QrPayResultListener;
import com.teltatra.sdk.allin.plugin.pay.interfaces.UnifiedPayResultListener;
import com.teltatra.sdk.allin.plugin.pay.widget.AllinQrPayCashierPanel;
import com.teltatra.sdk.allin.plugin.pay.widget.AllinUnifiedCashierPanel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KwaiPayManager {

    private static final String TAG = "KwaiCashierDeskManager";

    private KwaiPayConfig mKwaiPayConfig;
    private Context mContext;
    private KwaiPayListener mKwaiPayListener;
    private KwaiPayParams mKwaiPayParams;

    private KwaiPayManager() {

    }

    /**
     * The JVM initializes this holder class only when getInstance first touches it, so the
     * instance is built once and only on demand.
     */
    private static class KwaiPayManagerHolder {
        private static final KwaiPayManager INSTANCE = new KwaiPayManager();
    }

    public static KwaiPayManager getInstance() {
        return KwaiPayManagerHolder.INSTANCE;
    }

    /**
     * Must run before pay: pay reads the config's dynamic listener for login, and supportPay uses
     * the stored context. The gateway manager is initialized with the same context.
     */
    public void init(Context context, KwaiPayConfig config) {
        this.mContext = context;
        this.mKwaiPayConfig = config;
        GateWayPayManager.getInstance().init(context);
    }

    /**
     * Never returns null: without init it stores and returns an empty config whose dynamic
     * listener is null, so callers can chain on it. Because pay reads the field directly, this
     * default still ends in a not-logged-in failure.
     */
    public KwaiPayConfig getKwaiPayConfig() {
        if (mKwaiPayConfig == null) {
            this.mKwaiPayConfig = new KwaiPayConfig();
        }
        return mKwaiPayConfig;
    }

    public void pay(final KwaiPayParams kwaiPayParams, final KwaiPayListener listener) {
        // Stored before any check so that every early failure below reaches this listener; it also
        // replaces the listener from any earlier call.
        this.mKwaiPayListener = listener;
        //查询用户登录状态
        boolean isLogin = false;
        // Login counts only when the dynamic listener returns Boolean true. A missing config or
        // listener, a null answer or any other type, such as the String "true", leaves isLogin
        // false.
        if (mKwaiPayConfig != null && mKwaiPayConfig.getDynamicParameterListener() != null) {
            Object isLoginObj = mKwaiPayConfig.getDynamicParameterListener().getParams(KwaiPayConfig.IDynamicParameterListener.FUN_PAY_LOGIN_STATUS);
            if (isLoginObj instanceof Boolean) {
                isLogin = (boolean) isLoginObj;
            }
        }
        // Checks stop at the first failure, in this order: login, null params, valid main
        // activity, network. So null params with no login report PAY_FAIL_UN_LOGIN, not
        // PAY_PARAM_ERROR.
        if (!isLogin) {
            onCallbackPayFail(Constant.PAY_FAIL_UN_LOGIN, "user not login");
            return;
        }
        if (kwaiPayParams == null) {
            onCallbackPayFail(Constant.PAY_PARAM_ERROR, "pay params is null");
            return;
        }
        this.mKwaiPayParams = kwaiPayParams;

        Activity main = ActivityLifeCycleManager.ins().getMainActivity();
        if (!NoneUtil.isValidActivity(main)) {
            onCallbackPayFail(Constant.ERROR_ACTIVITY, "activity error");
            return;
        }
        if (!NetworkUtil.hasNetwork(main)) {
            onCallbackPayFail(Constant.PAY_FAIL_NET_ERROR, "network error");
            return;
        }
        // 优先判断是否开启自建收银台
        JSONObject orderDataJson = kwaiPayParams.getOrderDataJson();
        // optBoolean yields false when the key is absent or not a boolean, so orders without the
        // flag go on to the QR check or the gateway.
        if (orderDataJson.optBoolean("enableSelfCashier")) {
            showAllinCashierPanel(main, kwaiPayParams);
        } else {
            if (kwaiPayParams.isQrPayType()) {
                showQrPayPanel(main, kwaiPayParams);
            } else {
                // The gateway reply is turned into a PayResultModel here; its failures pass
                // through with the gateway's own code and message.
                GateWayPayManager.getInstance().startKsPayOrderPrepay(main, kwaiPayParams, new GatewayPayResultListener() {
                    @Override
                    public void onPaySuccess(String provider, String orderId, String merchant_id) {
                        // Builds the extension string: the provider goes under both provider and
                        // paymentType, and every other field comes from the caller's params, not
                        // from the gateway reply.
                        JSONObject object = new JSONObject();
                        try {
                            object.put("provider", provider);
                            object.put("merchant_id", merchant_id);

                            object.put("paymentType", provider);
                            object.put("orderId", kwaiPayParams.getOrderId());
                            object.put("price", kwaiPayParams.getPrice());
                            object.put("coinName", kwaiPayParams.getCoinName());
                            object.put("productDesc", kwaiPayParams.getProductDes());
                            object.put("productId", kwaiPayParams.getProductId());
                            object.put("productName", kwaiPayParams.getProductName());
                            object.put("productNum", kwaiPayParams.getProductNum());
                            object.put("serverId", kwaiPayParams.getServerId());
                        } catch (Exception e) {
                            Flog.e(TAG, "generateExtension error", e);
                        }
                        PayResultModel resultModel = new PayResultModel();
                        resultModel.setProductID(kwaiPayParams.getProductId());
                        resultModel.setProductName(kwaiPayParams.getProductName());
                        resultModel.setExtension(object.toString());
                        onCallbackPaySuccess(resultModel);
                    }

                    @Override
                    public void onPayFailed(int errorCode, String errorMsg) {
                        onCallbackPayFail(errorCode, errorMsg);
                    }
                });

            }

        }
    }

    /**
     * Passes the params to the QR panel in a Bundle; the panel's success and failure are relayed
     * through the same callbacks as the other routes.
     */
    private void showQrPayPanel(Activity activity, KwaiPayParams kwaiPayParams) {
        Flog.d(TAG, "AllinSDK二维码支付");
        Bundle args = new Bundle();
        args.putSerializable(Constant.PARAM_PAY_BEAN, kwaiPayParams);
        AllinQrPayCashierPanel allinQrPayCashierPanel = new AllinQrPayCashierPanel(args);
        allinQrPayCashierPanel.setOnQrPayResultListener(new QrPayResultListener() {
            @Override
            public void paySuccess(PayResultModel payResultModel) {
                onCallbackPaySuccess(payResultModel);
            }

            @Override
            public void payFailed(int errorCode, String errorMsg, boolean toClose) {
                onCallbackPayFail(errorCode, errorMsg);

            }
        });
        KwaiFrameViewManager.getInstance().add(activity, allinQrPayCashierPanel);
    }

    /**
     * Offers only options that pass supportPay. If none remain, it falls back to the QR panel, so
     * an order with the self cashier enabled but no supported app installed still gets a QR
     * payment.
     */
    private void showAllinCashierPanel(Activity activity, KwaiPayParams kwaiPayParams) {
        Flog.d(TAG, "AllinSDK自建收银台");
        ArrayList<PayOptionBean> options = extractSupportedPayments(kwaiPayParams.getOrderDataJson());
        if (options.isEmpty()) {
            showQrPayPanel(activity, kwaiPayParams);
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable(Constant.PARAM_PAY_BEAN, kwaiPayParams);
        args.putParcelableArrayList(Constant.PARAM_PAY_OPTIONS, options);
        AllinUnifiedCashierPanel allinUnifiedCashierPanel = new AllinUnifiedCashierPanel(args);
        allinUnifiedCashierPanel.setOnPayResultListener(new UnifiedPayResultListener() {
            @Override
            public void onPaySuccess(PayResultModel payResultModel) {
                onCallbackPaySuccess(payResultModel);
            }

            @Override
            public void onPayFailed(int errorCode, String errorMsg) {
                onCallbackPayFail(errorCode, errorMsg);
            }
        });
        KwaiFrameViewManager.getInstance().add(activity, allinUnifiedCashierPanel);

    }

    /**
     * Keeps the config order and drops entries that are not objects or whose provider fails
     * supportPay. Example: providers ALIPAY, QRCODE and WECHAT with only the ALIPAY_PAY package
     * installed give one option. Missing paymentMethod or name fields come back from optString as
     * empty strings.
     */
    private ArrayList<PayOptionBean> extractSupportedPayments(JSONObject order) {
        ArrayList<PayOptionBean> result = new ArrayList<>();
        if (order == null) {
            return result;
        }
        JSONArray paymentConfigs = order.optJSONArray("cashierConfigList");
        if (paymentConfigs != null) {
            for (int i = 0; i < paymentConfigs.length(); i++) {
                JSONObject cur = paymentConfigs.optJSONObject(i);
                if (cur == null) {
                    continue;
                }
                String channel = cur.optString("provider");
                if (!supportPay(channel)) {
                    continue;
                }
                String paymentMethod = cur.optString("paymentMethod");
                String displayTitle = cur.optString("name");
                result.add(new PayOptionBean(channel, displayTitle, paymentMethod));
            }
        }

        return result;
    }


    public void onCallbackPaySuccess(final PayResultModel payResultModel) {
        Flog.d(TAG, " onCallbackPaySuccess " + payResultModel.toJSON());
        // Logs the full result, then hands delivery to ThreadUtil.executeUI. The listener field is
        // read only when the task runs, so a newer pay call made before then redirects this result
        // to the newer listener.
        ThreadUtil.executeUI(() -> {
            if (mKwaiPayListener != null) {
                mKwaiPayListener.success(payResultModel);
            }
        });
    }

    /**
     * Works like onCallbackPaySuccess but without logging; when no listener is stored, the failure
     * is dropped.
     */
    public void onCallbackPayFail(final int code, final String message) {
        ThreadUtil.executeUI(() -> {
            if (mKwaiPayListener != null) {
                mKwaiPayListener.fail(code, message);
            }
        });
    }

    /**
     * True only for ALIPAY_PAY or WECHAT_PAY when ApkUtil reports the matching package as
     * installed. QR_PAY, null and any other value give false; null cannot throw here because
     * equals is called on the constant.
     */
    public boolean supportPay(String channelPay) {
        boolean result = false;
        if (Constant.ALIPAY_PAY.equals(channelPay)) {//判断是否支付宝支持支付
            result = ApkUtil.appInstalled(mContext, "com.eg.android.AlipayGphone");
        } else if (Constant.WECHAT_PAY.equals(channelPay)) {//判断是否微信支持支付
            result = ApkUtil.appInstalled(mContext, "com.tencent.mm");
        }
        return result;
    }
}
