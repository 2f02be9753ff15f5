/*
 * A process-wide singleton that keeps at most one payment loading indicator tracked at a time. The
 * indicator is either a dialog fragment (PayLoadingDialog, or PaySimpleLoading as the fallback)
 * added through a FragmentManager, or a popup-type loading launched as PayLoadingActivity. The
 * popup type is used when the config enables it and the JS info describes a cancel popup with a
 * URL and data. Showing either kind sets isShowing and arms a timeout on a main-thread Handler;
 * when the timeout fires, it calls endLoading. The popup path subscribes to EventBus, and
 * PayLoadingResultEvent codes either re-arm the timer, tear the popup down and fall back to the
 * simple dialog, or just tear it down. endLoading clears the popup parameters and all per-session
 * fields.
 */
package com.velbeno.gateway.pay.loading;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.KwaiDialogFragment;

import com.kwai.sdk.pay.api.PayCustomLoadingViewConfig;
import com.kwai.sdk.pay.api.parmas.JsLoadingInfo;
import com.kwai.sdk.pay.api.parmas.PayCustomLoadingViewParams;
import com.velbeno.gateway.pay.PayLoadingCloseEvent;
import com.velbeno.gateway.pay.PayLoadingResultEvent;
import com.velbeno.gateway.pay.activity.PayLoadingActivity;
import com.velbeno.gateway.pay.api.KwaiPayConfig;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.logger.PayLogger;
import com.velbeno.gateway.pay.logger.RubasUtils;
import com.velbeno.gateway.pay.utils.LogUtils;
import com.velbeno.utility.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PayLoadingManager {

    private static final String TAG = "PayLoadingManager";
    private KwaiDialogFragment mLoadingView;
    private FragmentManager mFragmentManager;
    private String mCurrentPage;
    /**
     * Holds a cached tri-state: -1 means not yet known, 1 means enabled and 0 means disabled.
     * endLoading resets it to -1.
     */
    private int loadingUniform = -1;
    private String mLoadingUrl;
    private String mLoadingContent;
    @Nullable
    private WeakReference<FragmentActivity> mActivity;
    /**
     * Bound to the main looper, so the timeout runnable always runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock milliseconds of the most recent dismiss. It is updated on every dismiss, even
     * when no dialog was showing.
     */
    public long lastDismissTime;
    public boolean isShowing;

    private PayCustomLoadingViewParams payCustomLoadingViewParams;
    /**
     * Posted by startTime with a delay of getLoadingTimeout() milliseconds. When it fires, it
     * tears down whichever loading is active.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            endLoading();
            PayLogger.e(TAG, "uniform loading timeout!!!", null, "page", mCurrentPage, "loadingContent", mLoadingContent);
        }
    };

    private PayLoadingManager() {

    }

    /**
     * Holder-class idiom: the instance is created on the first call, and JVM class initialisation
     * guarantees there is only one.
     */
    public static PayLoadingManager getInstance() {
        return Holder.sInstance;
    }

    /**
     * Re-reads the config whenever a page is set. With no page, it returns the cached value, which
     * is false after endLoading has reset it to -1.
     */
    public boolean isUniformDialog() {
        if (PayManager.getInstance().getKwaiPayConfig() != null) {
            if (mCurrentPage != null) {
                loadingUniform = PayManager.getInstance().getKwaiPayConfig().enableLoadingUniform(mCurrentPage) ? 1 : 0;
            }
        }
        return loadingUniform == 1;
    }

    public void setCurrentPage(String currentPage) {
        mCurrentPage = currentPage;
    }

    public void startLoading(FragmentActivity activity) {
        startLoading(activity, null);
    }

    /**
     * Overwrites the stored manager, URL and text. If fragmentManager is null, showNormalLoading
     * returns without showing anything.
     */
    public void startLoading(FragmentManager fragmentManager, String loadingUrl, String loadingContent) {
        LogUtils.i("PayLoadingManager startLoading: fragmentManager");
        mFragmentManager = fragmentManager;
        mLoadingUrl = loadingUrl;
        mLoadingContent = loadingContent;
        showNormalLoading(false);
    }

    public void startLoading(FragmentActivity activity, JsLoadingInfo jsLoadingInfo) {
        LogUtils.i("PayLoadingManager startLoading: activity");
        mActivity = new WeakReference<>(activity);
        // If a popup is already showing, a new request only updates its stage and timeout instead
        // of opening a second popup.
        if (payCustomLoadingViewParams != null && isShowing) {
            updateLoadingView(jsLoadingInfo);
            return;
        }
        if (needShowPopupLoading(jsLoadingInfo)) {
            // jsLoadingInfo cannot be null here because needShowPopupLoading checks for it.
            payCustomLoadingViewParams = new PayCustomLoadingViewParams(jsLoadingInfo.merchantId, jsLoadingInfo.popupData, jsLoadingInfo.popupStage,
                    jsLoadingInfo.popupUrl, jsLoadingInfo.popupKey, jsLoadingInfo.popupType, jsLoadingInfo.closeCallbackEventKey, jsLoadingInfo.timeout);
            showPopupTypeLoading();
        } else {
            // With null info, both strings stay empty, so showNormalLoading falls back to
            // PaySimpleLoading, which it does whenever either value is empty.
            String loadingContent = "";
            String loadingUrl = "";
            if (jsLoadingInfo != null) {
                loadingUrl = jsLoadingInfo.loadingUrl;
                loadingContent = jsLoadingInfo.loadingContent;
            }
            startLoading(activity.getSupportFragmentManager(), loadingUrl, loadingContent);
        }
    }

    public void endLoading() {
        // The popup is closed and released before the params are nulled, because
        // releasePopupTypeLoading reads the close-callback key from them. An exception is logged
        // and skips the remaining resets.
        try {
            if (payCustomLoadingViewParams != null) {
                closePopupLoading();
                releasePopupTypeLoading();
                payCustomLoadingViewParams = null;
            }
            dismiss();
            mFragmentManager = null;
            mCurrentPage = null;
            loadingUniform = -1;
            mLoadingContent = null;
            mLoadingUrl = null;
        } catch (Exception exception) {
            PayLogger.e(TAG, "endLoading error. " + exception.getMessage(), exception);
        }
    }

    /**
     * Every condition must hold. For example, a matching popupType with empty popupData gives
     * normal loading.
     */
    private boolean needShowPopupLoading(JsLoadingInfo jsLoadingInfo) {
        return PayManager.getInstance().getKwaiPayConfig() != null
                && PayManager.getInstance().getKwaiPayConfig().enableP4yPopupLoading()
                && jsLoadingInfo != null
                && "PAP_PAY_CANCEL_POPUP".equals(jsLoadingInfo.popupType)
                && !TextUtils.isEmpty(jsLoadingInfo.popupUrl)
                && !TextUtils.isEmpty(jsLoadingInfo.popupData);
    }

    private void closePopupLoading() {
        EventBus.getDefault().post(new PayLoadingCloseEvent());
    }

    public boolean bindLoadingSimple() {
        // Reads a boolean config key, with false as the default.
        return PayManager.getInstance().getKwaiPayConfig().getConfig("PAP_LOADING_DELET", Boolean.class, false);
    }

    private void logRubas(String name, String loadingContent, String currentPage) {
        Map<String, Object> params = new HashMap<>();
        params.put("loadingContent", loadingContent);
        params.put("page", currentPage);
        RubasUtils.publish(name, params);
    }

    public void hideLoading() {
        dismiss();
        LogUtils.i("PayLoadingManager hideLoading");
    }

    /**
     * Reopens whichever kind matches the retained state; hideLoading keeps the popup params, so a
     * hidden popup is reopened as a popup. The normal path still needs a non-null
     * mFragmentManager.
     */
    public void showLoading() {
        if (payCustomLoadingViewParams != null
                && "PAP_PAY_CANCEL_POPUP".equals(payCustomLoadingViewParams.mPopupType)
                && !TextUtils.isEmpty(payCustomLoadingViewParams.mBundleUrl)
                && !TextUtils.isEmpty(payCustomLoadingViewParams.mPopupData)) {
            showPopupTypeLoading();
        } else {
            showNormalLoading(false);
        }
    }

    private void dismiss() {
        // The end event is logged only when a dialog fragment was actually showing. isShowing, the
        // dismiss time and the timer are reset in every case.
        if (mLoadingView != null) {
            mLoadingView.dismiss();
            mLoadingView = null;
            logRubas("end_pay_loading", mLoadingContent, mCurrentPage);
        }
        isShowing = false;
        lastDismissTime = System.currentTimeMillis();
        stopTime();
        LogUtils.i("PayLoadingManager dismiss loading");
    }

    private void showPopupTypeLoading() {
        try {
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            if (payCustomLoadingViewParams == null) {
                return;
            }
            // This guard stops the popup activity from being launched twice while one is already
            // showing.
            if (isShowing) {
                return;
            }
            isShowing = true;
            startTime();
            // Registration happens before the launch so that result events from the popup are
            // received. The catch unregisters so that a failed launch leaves no subscription.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            PayLoadingActivity.startPayLoadingActivity(mActivity.get(), payCustomLoadingViewParams);
        } catch (Exception e) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            LogUtils.e("PayLoadingManager show pop up loading catch error. " + e.getMessage());
        }
    }

    private void showNormalLoading(boolean isFailureDegradation) {
        try {
            if (mFragmentManager == null) {
                return;
            }
            // An existing dialog is replaced. Its dismiss also stops the timer, which startTime
            // re-arms below.
            if (mLoadingView != null) {
                dismiss();
            }
            KwaiDialogFragment kwaiDialogFragment;
            // A true isFailureDegradation forces the simple loading; the code-2 event uses it
            // after a popup fails.
            if (!isFailureDegradation && !TextUtils.isEmpty(mLoadingUrl) && !TextUtils.isEmpty(mLoadingContent)) {
                PayLoadingDialog payLoadingDialog = new PayLoadingDialog();
                kwaiDialogFragment = payLoadingDialog;
                payLoadingDialog.setContent(mLoadingContent);
                payLoadingDialog.setIconUrl(mLoadingUrl);
            } else {
                kwaiDialogFragment = new PaySimpleLoading();
            }
            mLoadingView = kwaiDialogFragment;
            // Not cancelable, so the user cannot close it; only hideLoading, endLoading or the
            // timeout remove it.
            kwaiDialogFragment.setCancelable(false);
            kwaiDialogFragment.showImmediate(mFragmentManager, "");
            isShowing = true;
            startTime();
            LogUtils.i("PayLoadingManager show loading");
            logRubas("start_pay_loading", mLoadingContent, mCurrentPage);
        } catch (Exception e) {
            LogUtils.e("PayLoadingManager show normal loading error. " + e.getMessage());
        }
    }

    /**
     * A positive popup timeout takes precedence, then the config value, and 0 disables the timer.
     * For example, a popup mTimeout of 0 with a config value of 5000 gives 5000 ms.
     */
    private long getLoadingTimeout() {
        if (payCustomLoadingViewParams != null && payCustomLoadingViewParams.mTimeout > 0) {
            return payCustomLoadingViewParams.mTimeout;
        } else if (PayManager.getInstance().getKwaiPayConfig() != null) {
            return PayManager.getInstance().getKwaiPayConfig().getLoadingTimeout();
        }
        return 0;
    }

    private boolean  enableLoadingTimeout() {
        return getLoadingTimeout() > 0;
    }

    private void releasePopupTypeLoading() {
        PayCustomLoadingViewConfig loadViewCustomConfig;
        KwaiPayConfig payConfig = PayManager.getInstance().getKwaiPayConfig();
        if (payConfig != null && payCustomLoadingViewParams != null) {
            // Fires the popup's close-callback event with a null payload, and only when a key was
            // supplied.
            if (!TextUtils.isEmpty(payCustomLoadingViewParams.mCloseCallbackEventKey)) {
                payConfig.dispatchSPBGlobalEvent(payCustomLoadingViewParams.mCloseCallbackEventKey, null);
            }
        }
        loadViewCustomConfig = PayManager.getInstance().getPayCustomLoadingViewConfig();
        if (loadViewCustomConfig != null) {
            loadViewCustomConfig.release();
        }
    }

    /**
     * Removing the callback before posting keeps at most one timeout pending, and each call
     * restarts the full countdown. For example, with an 8000 ms timeout, a call at t=3000 moves
     * the firing time to t=11000.
     */
    public void startTime() {
        long loadingTimeout = getLoadingTimeout();
        if (loadingTimeout > 0) {
            LogUtils.i("PayLoadingManager startTime");
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, loadingTimeout);
        }
    }

    public void stopTime() {
        if (enableLoadingTimeout()) {
            LogUtils.i("PayLoadingManager stopTime");
        }
        // Removed even when no timeout applies any more: endLoading clears the popup's own
        // timeout before dismiss calls this.
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Without popup params, only the timer is restarted.
     */
    public void updateLoadingView(String stage) {
        if (payCustomLoadingViewParams != null) {
            payCustomLoadingViewParams.mPopupStage = stage;
            PayCustomLoadingViewConfig payCustomLoadingViewConfig = PayManager.getInstance().getPayCustomLoadingViewConfig();
            if (payCustomLoadingViewConfig != null) {
                payCustomLoadingViewConfig.updateLoadingView(payCustomLoadingViewParams);
            }
        }
        startTime();
    }

    public void updateLoadingView(JsLoadingInfo jsLoadingInfo) {
        if (jsLoadingInfo == null) {
            return;
        }
        if (payCustomLoadingViewParams != null) {
            if (!TextUtils.isEmpty(jsLoadingInfo.popupStage)) {
                payCustomLoadingViewParams.mPopupStage = jsLoadingInfo.popupStage;
            }

            // A non-positive value stores 0, which makes getLoadingTimeout fall back to the config
            // timeout.
            if (jsLoadingInfo.timeout > 0) {
                payCustomLoadingViewParams.mTimeout = jsLoadingInfo.timeout;
            } else {
                payCustomLoadingViewParams.mTimeout = 0;
            }
            PayCustomLoadingViewConfig payCustomLoadingViewConfig = PayManager.getInstance().getPayCustomLoadingViewConfig();
            if (payCustomLoadingViewConfig != null) {
                payCustomLoadingViewConfig.updateLoadingView(payCustomLoadingViewParams);
            }
        }
        startTime();
    }

    /**
     * Expects mPopupData to be JSON whose "after_pay_cancel_popup_data_info" entry is itself JSON
     * text carrying a long "duration". A missing key or a parse error returns 0.
     */
    public long getLoadingDuration() {
        if (payCustomLoadingViewParams == null) {
            return 0;
        }
        try {
            JSONObject cancelPopupData = new JSONObject(payCustomLoadingViewParams.mPopupData);
            String cancelPopupDataInfo = cancelPopupData.getString("after_pay_cancel_popup_data_info");
            JSONObject afterCancelPopupDataInfo = new JSONObject(cancelPopupDataInfo);
            return afterCancelPopupDataInfo.getLong("duration");
        } catch (JSONException e) {
            LogUtils.e("PayLoadingManager get loading duration error. " + e.getMessage());
        }
        return 0;
    }

    /**
     * MAIN mode runs this handler on the main thread, the same thread as the timeout runnable and
     * the Handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayLoadingResultEvent event) {
        // Code 1 marks the popup as showing and re-arms the timeout.
        if (event.mResultCode == 1) {
            isShowing = true;
            startTime();
        } else if (event.mResultCode == 2) {
            // Code 2 tears the popup down, then falls back to the simple dialog.
            releasePopupTypeLoading();
            endLoading();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            // endLoading has just cleared mFragmentManager, so it is taken again from the activity
            // before showNormalLoading.
            mFragmentManager = mActivity.get().getSupportFragmentManager();
            showNormalLoading(true);
        } else if (event.mResultCode == 3) {
            // Code 3 tears down and unregisters without any fallback; any other code is ignored.
            releasePopupTypeLoading();
            endLoading();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            LogUtils.e("PayLoadingManager error event code" + event.mResultCode);
        }
    }

    private static class Holder {
        private static final PayLoadingManager sInstance = new PayLoadingManager();
    }
}
