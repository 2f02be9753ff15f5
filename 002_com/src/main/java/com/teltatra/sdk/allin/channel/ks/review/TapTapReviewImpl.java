package com.teltatra.sdk.allin.channel.ks.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ApkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.channel.ks.interfaces.IReviewTemplate;
import com.teltatra.sdk.allin.channel.ks.interfaces.OnOpenReviewListener;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.review.TapTapReview;

import java.util.Properties;

/**
 * Opens the TapTap review page for the game through the TapTap SDK. init must run first: it keeps
 * the context and initializes the SDK from the client id and token in the Allin properties, and
 * openReview fails at once while that has not succeeded. openReview then checks the main activity
 * and that the TapTap app is installed, logs the user into TapTap when no account is current, and
 * opens the review page. Every failure goes through one method that logs it and reports
 * OPEN_TAPTAP_REVIEW_FAILED to the listener.
 */
public class TapTapReviewImpl implements IReviewTemplate {
    private static final String TAG = "TapTapFeatureImpl";
    public static final String TAPTAP_CLIENT_ID = "taptap_client_id";
    public static final String TAPTAP_CLIENT_TOKEN = "taptap_client_token";

    public static final int OPEN_TAPTAP_REVIEW_FAILED = 20053;

    /**
     * Stored by init before the config checks, so it is non-null whenever isInitialized is true;
     * installTapTap reads it.
     */
    private Context mContext;

    /**
     * Becomes true only after TapTapSdk.init returns without throwing; a null context, missing
     * config or init exception leaves it unchanged or false, and a later init call can still set
     * it.
     */
    private boolean isInitialized = false;

    public boolean isInitialized() {
        return this.isInitialized;
    }

    @Override
    public void init(Context context) {
        if (context == null) {
            Flog.w(TAG, "init context is null");
            return;
        }
        this.mContext = context;
        // SDK logging is on only when the "All_" tag is loggable at DEBUG level on the device.
        boolean isDebug = Log.isLoggable("All_", Log.DEBUG);
        Properties properties = KSApiProxy.getAllinProperties();
        String clientId = "";
        String clientToken = "";
        if (properties != null) {
            clientId = properties.getProperty(TAPTAP_CLIENT_ID, "");
            clientToken = properties.getProperty(TAPTAP_CLIENT_TOKEN, "");
        }
        // Both values are required; with either empty, init returns and isInitialized keeps its
        // earlier value.
        if (clientId.isEmpty() || clientToken.isEmpty()) {
            Flog.w(TAG, "init config params is empty, please check......");
            return;
        }
        TapTapSdkOptions options = new TapTapSdkOptions(clientId, clientToken, 0);
        options.setEnableLog(isDebug);
        // 初始化 TapTapSDK
        try {
            TapTapSdk.init(context, options);
            isInitialized = true;
        } catch (Exception e) {
            isInitialized = false;
            Flog.e(TAG, "TapTapSdk init Exception e:" + e);
        }

    }

    @Override
    public void openReview(OnOpenReviewListener onOpenReviewListener) {

        // A failed or skipped init ends here with the error callback and nothing is opened.
        if (!isInitialized) {
            handleReviewError(onOpenReviewListener, "taptap sdk init failed");
            return;
        }

        openReviewInTapTap(onOpenReviewListener);
    }

    /**
     * 打开TapTap进行评论
     *
     * @param onOpenReviewListener 评论回调
     */
    private void openReviewInTapTap(OnOpenReviewListener onOpenReviewListener) {

        // 获取参与授权的Activity
        Activity mainActivity = ActivityLifeCycleManager.ins().getMainActivity();
        // The main activity is needed for the TapTap login and for the toasts; a missing or
        // finishing one fails before the install check.
        if (mainActivity == null || mainActivity.isFinishing()) {
            String msg = "main activity is null or is finishing";
            Flog.i(TAG, "openReviewInTapTap " + msg);
            handleReviewError(onOpenReviewListener, msg);
            return;
        }

        // 检查 TapTap 客户端是否安装
        if (!installTapTap()) {
            String msg = "TapTap not installed";
            handleReviewError(onOpenReviewListener, msg);
            ToastManager.showToast(mainActivity, "请安装TapTap客户端");
            return;
        }

        // 检查用户是否已经登录
        TapTapAccount taptapCurrentAccount = TapTapLogin.getCurrentTapAccount();
        // A current TapTap account skips the login. Otherwise the user logs in with only the
        // basic_info scope, and success, failure or cancel each lead to one listener call, with a
        // toast on failure or cancel.
        if (taptapCurrentAccount != null) {
            // 用户已经登录，直接打开评论页面
            openTapTapReviewDirectly(onOpenReviewListener);
            return;
        }

        // 用户未登录，先进行授权登录
        TapTapLogin.loginWithScopes(mainActivity, new String[]{"basic_info"}, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount account) {
                // 登录成功后打开评论页面
                openTapTapReviewDirectly(onOpenReviewListener);
            }

            @Override
            public void onFail(TapTapException exception) {
                String msg = "TapTap login failed: " + exception.getMessage();
                handleReviewError(onOpenReviewListener, msg);
                ToastManager.showToast(mainActivity, "TapTap授权失败，请重试");
            }

            @Override
            public void onCancel() {
                String msg = "TapTap login canceled";
                handleReviewError(onOpenReviewListener, msg);
                ToastManager.showToast(mainActivity, "请授权TapTap登录");
            }
        });
    }

    /**
     * 直接调用TapTap评论页面
     *
     * @param onOpenReviewListener 回调
     */
    private void openTapTapReviewDirectly(OnOpenReviewListener onOpenReviewListener) {
        // onSuccess only means openReview returned without an exception, not that a review was
        // written; an exception goes to the failure path instead, so the listener hears exactly
        // once.
        try {
            TapTapReview.openReview();
            if (onOpenReviewListener != null) {
                onOpenReviewListener.onSuccess();
            }
        } catch (Exception e) {
            Flog.e(TAG, "Open TapTap review failed" + e);
            String msg = "open TapTap review failed";
            handleReviewError(onOpenReviewListener, msg);
        }
    }

    /**
     * 检查 TapTap 客户端是否安装
     */
    private boolean installTapTap() {
        String packageName = "com.taptap";
        return ApkUtil.appInstalled(mContext, packageName);
    }

    /**
     * 处理评论错误
     *
     * @param onOpenReviewListener 回调
     * @param msg                  错误信息
     */
    private void handleReviewError(OnOpenReviewListener onOpenReviewListener, String msg) {
        // Logs the message and, when a listener is given, passes it with
        // OPEN_TAPTAP_REVIEW_FAILED; with a null listener the failure is only logged.
        Flog.w(TAG, msg);
        if (onOpenReviewListener != null) {
            onOpenReviewListener.onFailed(OPEN_TAPTAP_REVIEW_FAILED, msg);
        }
    }

}
