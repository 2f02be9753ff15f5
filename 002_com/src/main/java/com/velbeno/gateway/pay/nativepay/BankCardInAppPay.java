/*
 * Hosts an in-app bank card payment in a borderless activity and sends a result code back through
 * a ResultReceiver taken from the launching intent. start packs the order data into intent extras.
 * onCreate reads them, checks the merchant and order ids and hands the parsed params to
 * BankCardPay. That object's callback, cancel taps, back presses and the H5 cashier activity
 * result all go to returnResult. The mPayFinished flag lets only the first code through and closes
 * the trace log once. onDestroy sends cancel code 3 if no code was sent earlier.
 */
package com.velbeno.gateway.pay.nativepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.velbeno.gateway.pay.R;
import com.velbeno.gateway.pay.activity.BaseActivity;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.loading.PayLoadingManager;
import com.velbeno.gateway.pay.logger.LogAggregator;
import com.velbeno.gateway.pay.logger.PayLogger;
import com.velbeno.gateway.pay.logger.RubasUtils;
import com.velbeno.gateway.pay.params.KsPayResultModel;
import com.velbeno.gateway.pay.params.PayResult;
import com.velbeno.gateway.pay.utils.H5CashierHandler;
import com.velbeno.gateway.pay.utils.KsPayResultModelParser;
import com.velbeno.gateway.pay.utils.LogUtils;
import com.velbeno.gateway.pay.utils.PayImmersiveUtils;
import com.velbeno.gateway.pay.utils.PayMemoryUtils;
import com.velbeno.gateway.pay.utils.SystemUtils;
import com.velbeno.utility.IntentUtils;

import java.util.HashMap;
import java.util.Map;

public class BankCardInAppPay extends BaseActivity {

    private static final String TAG = "BankCardInAppPay";
    /**
     * Request code onActivityResult expects from the H5 cashier. Any other code is logged as an
     * error, but the activity still finishes.
     */
    public static final int KEY_REQUEST_CODE_ORDER_H5 = 100;

    private String mMerchantId;
    private String mOutOrderNo;
    private String mPayExtra;
    private String mExtra;
    private String mToken;
    private String mBizSource;
    private ResultReceiver mReceiver;
    private KsPayResultModel mPayParams;
    private String mPayParamsStr;

    public static void start(Context mContext, String merchantId, String outOrderNo,
                             String params, String payExtra, String extra, String token,
                             String bizSource, ResultReceiver mReceiver) {
        Intent intent = new Intent(mContext, BankCardInAppPay.class);
        intent.putExtra("merchantId", merchantId);
        intent.putExtra("outOrderNo", outOrderNo);
        intent.putExtra("params", params);
        intent.putExtra("extra", extra);
        intent.putExtra("payExtra", payExtra);
        intent.putExtra("token", token);
        intent.putExtra("bizSource", bizSource);
        intent.putExtra("result_receiver", mReceiver);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    private BankCardPay mBankCardPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removes the enter animation. finish removes the exit animation the same way.
        this.overridePendingTransition(0, 0);
        PayImmersiveUtils.startImmersiveMode(this, 0, true, true);
        super.onCreate(savedInstanceState);

        // The status bar color fix applies only in portrait on API levels 21 through 28.
        if (!SystemUtils.isLandScape(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                SystemUtils.fixStatusColor(this);
            }
        }
        setContentView(R.layout.bank_card_inapp_layout);

        // A tap that reaches the root view cancels the payment with code 3.
        findViewById(R.id.root).setOnClickListener(v -> {
            PayLogger.e(TAG, "click root view to cancel pay");
            returnResult(3);
            finish();
        });

        // initParams may already have sent 300 and called finish. The checks below still run, but
        // any later code they send is ignored because mPayFinished is set.
        initParams();

        if (TextUtils.isEmpty(mMerchantId) || TextUtils.isEmpty(mOutOrderNo)) {
            // mPayParams may be null here, so the provider falls back to an empty string.
            PayLogger.e(TAG, "merchantId or orderId is null",
                    getErrorReportMap(mPayParams != null ? mPayParams.mProvider : "", null)
            );
            returnResult(30);
            finish();
            return;
        }

        boolean alipayLowMemoryOpt = PayManager.getInstance().getKwaiPayConfig().useLowMemoryOpt();
        // A non-null saved state means the system recreated the activity. The payment is not
        // restarted. The activity cancels with 3 and finishes only when the low-memory option is
        // on. Otherwise it stays open with no payment running, and onDestroy later reports 3.
        if (savedInstanceState != null) {
            PayLogger.i(TAG, " low memory, relaunch, finish it!", null);
            RubasUtils.publish("payLowMemoryRebuild", PayMemoryUtils.getMemoryInfoMap(this, TAG));
            if (alipayLowMemoryOpt) {
                returnResult(3);
                finish();
            }
        } else {
            startBankInAppPay();
        }
    }

    private void initParams() {
        try {
            mMerchantId = IntentUtils.getStringExtra(getIntent(), "merchantId");
            mOutOrderNo = IntentUtils.getStringExtra(getIntent(), "outOrderNo");
            mPayExtra = IntentUtils.getStringExtra(getIntent(), "payExtra");
            mExtra = IntentUtils.getStringExtra(getIntent(), "extra");
            mToken = IntentUtils.getStringExtra(getIntent(), "token");
            mBizSource = IntentUtils.getStringExtra(getIntent(), "bizSource");

            // This receiver is the only path back to the caller. Without it, results are still
            // logged but never delivered.
            mReceiver = (ResultReceiver) IntentUtils.getParcelableExtra(getIntent(), "result_receiver");

            mPayParamsStr = IntentUtils.getStringExtra(getIntent(), "params");
            // Empty params leave mPayParams null, and startBankInAppPay turns that into result 2.
            if (!TextUtils.isEmpty(mPayParamsStr)) {
                mPayParams = KsPayResultModelParser.parseFrom(mPayParamsStr);
            }
        } catch (Exception e) {
            PayLogger.e(TAG, "oneStepPay init error", e);
            LogUtils.i(TAG + " initParams, exception=" + e.getMessage());
            returnResult(300);
            finish();
        }
    }

    private void startBankInAppPay() {
        // Result 2 is sent when there are no params or when BankCardPay says it cannot handle the
        // pay code.
        if (mPayParams == null || !BankCardPay.canHandlePay(mPayParams.mPayCode)) {
            returnResult(2);
            finish();
            return;
        }
        // The callback forwards BankCardPay's result code and closes the activity.
        mBankCardPay = new BankCardPay(this, mMerchantId, mOutOrderNo, mPayParams, mPayExtra, mExtra, mBizSource, mToken, resultCode -> {
            returnResult(resultCode);
            finish();
        });
        // stopTime here is paired with startTime in onDestroy.
        PayLoadingManager.getInstance().stopTime();
        mBankCardPay.startPay(mPayParams.mPayCode, mPayParams.mPayMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PayLogger.k(TAG, " onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);
        if (requestCode == KEY_REQUEST_CODE_ORDER_H5) {
            // H5CashierHandler turns the cashier result into a code and passes it to returnResult.
            H5CashierHandler.handleResult(resultCode, data, this::returnResult);
        } else {
            PayLogger.e(TAG, "requestCode error");
        }

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 点击返回按钮
            LogUtils.i(TAG + " press back btn to cancel pay");
            // A back press may trigger both this handler and onBackPressed. The guard in
            // returnResult keeps only the first code 3.
            returnResult(3);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtils.i(TAG + " onBackPressed");
        PayLogger.e(TAG, "press back btn to cancel pay");
        returnResult(3);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }

    private volatile boolean mPayFinished;

    @Override
    protected void onDestroy() {
        LogUtils.i(TAG + " onDestory");

        // Covers exits that never reported, such as a destroy started by the system or the
        // recreated-state path without the low-memory option.
        if (!mPayFinished) {
            returnResult(3);
        }
        if (mBankCardPay != null) {
            mBankCardPay.onDestroy();
        }
        PayLoadingManager.getInstance().startTime();
        super.onDestroy();
    }

    private void returnResult(int resultCode) {
        PayLogger.k(TAG, " handleResult, resultCode=" + resultCode + ", hasHandled=" + mPayFinished);
        // Only the first call delivers a result and ends the trace. Later calls only log.
        if (mPayFinished) {
            return;
        }
        mPayFinished = true;
        // The result code is stored as its decimal string, so 3 becomes "3".
        PayResult result = new PayResult("" + resultCode, mOutOrderNo, mMerchantId, "");
        if (mReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("order_pay_result", result);
            mReceiver.send(resultCode, bundle);
        }
        // 成功结果只在配置允许时上报日志，其他结果总是上报
        boolean needReport = !(resultCode == 1 && (PayManager.getInstance().getKwaiPayConfig() == null
                || !PayManager.getInstance().getKwaiPayConfig().enableReportPaySuccessLog()));
        // Example: code 1 with no config gives needReport false, while code 3 gives true whatever
        // the config says.
        LogAggregator.getInstance().endTraceLog(needReport);
    }

    /**
     * channelType fills the provider key. errMsg may be null, as it is when onCreate calls this.
     */
    private Map<String, Object> getErrorReportMap(String channelType, String errMsg) {
        Map<String, Object> errMap = new HashMap<>();
        errMap.put("provider", channelType);
        errMap.put("outOrderNo", mOutOrderNo);
        errMap.put("merchantId", mMerchantId);
        errMap.put("payResult", mPayParamsStr);
        errMap.put("errorMsg", errMsg);
        return errMap;
    }

    @Override
    public String getPageName() {
        return "BankCardPage";
    }

    @Override
    public String getPageType() {
        return "NATIVE";
    }
}
