/*
 * Drives the native UI around a Yoda web view. It switches between the web view, an error layout
 * and a loading page, and shows toasts, dialogs and a progress dialog when the page asks for them.
 * It also runs Lottie transition animations. The constructor reads the root view once; when the
 * web view is non-null it wires the retry button and may build the loading-page manager from the
 * launch model. The error page and the hide calls log a "loading_hide" session event before hiding
 * the loading page. Transition animations go show, finished, then hide: a finished show dispatches
 * an event to the page and arms a 5 second timer that hides the animation unless a hide finishes
 * first and disposes the timer.
 */
package com.kwai.yoda.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.kwai.library.widget.popup.common.Popup;
import com.kwai.library.widget.popup.common.PopupInterface;
import com.kwai.library.widget.popup.dialog.DialogBuilderFactory;
import com.kwai.library.widget.popup.dialog.KSDialog;
import com.kwai.library.widget.popup.toast.ToastUtil;
import com.kwai.middleware.azeroth.utils.TextUtils;
import com.kwai.yoda.R;
import com.kwai.yoda.bridge.WebViewHelper;
import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.bridge.YodaException;
import com.kwai.yoda.event.WebViewEventCommunication;
import com.kwai.yoda.interfaces.ViewComponentManager;
import com.kwai.yoda.kernel.loading.YodaLoadingView;
import com.kwai.yoda.model.DialogParams;
import com.kwai.yoda.model.DialogResult;
import com.kwai.yoda.model.LaunchModel;
import com.kwai.yoda.model.LoadingParams;
import com.kwai.yoda.model.ToastParams;
import com.kwai.yoda.util.GsonUtil;
import com.kwai.yoda.util.YodaLogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Subclasses can override the protected init and error hooks and use the protected views and
 * managers directly.
 */
public class DefaultComponentManager implements ViewComponentManager {
    private static final String TAG = DefaultComponentManager.class.getSimpleName();

    protected final View mRootView;
    protected View mErrorView;
    /**
     * Created only when a loading type is resolved and the root contains yoda_loading_view;
     * otherwise it stays null and both hide methods return 2.
     */
    protected YodaLoadingPageManager mLoadingPageManager;
    /**
     * Looked up on the first showTransitionAnimation, together with
     * mYodaTransitionAnimationManager; both stay null until then, so hideTransitionAnimation
     * throws before any show.
     */
    protected LottieAnimationView mLottieAnimationView;
    /**
     * Holds the pending 5 second hide timer. At most one is live, since arming a new timer
     * disposes the previous one, and a finished hide disposes it too.
     */
    protected Disposable       lottieTimerDispose;

    protected YodaBaseWebView mWebView;
    // Loading for OpenProgressDialog
    protected ProgressDialog mLoading;
    protected YodaTransitionAnimationManager mYodaTransitionAnimationManager;

    //http status code 404
    private final static int NOT_FOUND = 404;
    //http status code 500
    private final static int NO_SERVICE = 500;

    /**
     * When webView is non-null, the root must contain error_layout with a retry_btn, because both
     * are dereferenced. A null webView returns early, leaving no retry handler and no loading
     * page.
     */
    public DefaultComponentManager(View rootView, YodaBaseWebView webView) {
        mRootView = rootView;
        mErrorView = rootView.findViewById(R.id.error_layout);
        mWebView = webView;

        if (mWebView == null) {
            return;
        }

        mErrorView.findViewById(R.id.retry_btn).setOnClickListener(v -> {
            mWebView.reloadWithIDC();
        });

        initLoadingPage();
    }

    /**
     * Resolves the loading type from the launch model. A non-empty type is used as is; an empty
     * type with loading enabled falls back to "none"; an empty type with loading disabled shows no
     * loading page. Example: type "" and isEnableLoading true gives initLoadingPage("none",
     * model).
     */
    protected void initLoadingPage() {
        if (mWebView != null && mWebView.getLaunchModel() != null) {
            LaunchModel launchModel = mWebView.getLaunchModel();
            String rawLoadingType = launchModel.getLoadingType();
            if (TextUtils.isEmpty(rawLoadingType)) {
                if (launchModel.isEnableLoading()) {
                    rawLoadingType = "none";
                    initLoadingPage(rawLoadingType, launchModel);
                }
            } else {
                initLoadingPage(rawLoadingType, launchModel);
            }
        }
    }

    /**
     * The "loading_shown" event is logged before the view lookup, so it is recorded even when
     * yoda_loading_view is absent and no manager is created.
     */
    protected void initLoadingPage(String rawLoadingType, LaunchModel launchModel) {
        if (mRootView == null) {
            return;
        }

        if (mWebView != null) {
            mWebView.getSessionLogger().webViewLoadEvent("loading_shown");
        }

        YodaLoadingView loadingView = mRootView.findViewById(R.id.yoda_loading_view);

        if (loadingView != null) {
            mLoadingPageManager = new YodaLoadingPageManager(loadingView);
            mLoadingPageManager.showLoadingPage(rawLoadingType, launchModel);
        }
    }

    /**
     * Leaves the loading page untouched; only the web view and the error layout change visibility.
     */
    @Override
    public void showNormalPage() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show404Page() {
        showErrorPage();
    }

    @Override
    public void showErrorPage(int errorCode) {
        YodaLogUtil.i(getClass().getSimpleName(), "show404Page for reason: " + errorCode);
        showErrorPageInternal();
    }

    /**
     * The order is: hide the web view, log and hide the loading page, then show the error layout.
     * reportLoadingHideEvent runs before hideLoadingPage so it still sees whether the page was
     * showing.
     */
    protected void showErrorPageInternal() {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }

        if (mLoadingPageManager != null) {
            reportLoadingHideEvent();
            mLoadingPageManager.hideLoadingPage();
        }

        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showErrorPage() {
        showErrorPage(9527);
    }

    @Override
    public void showToast(ToastParams toastParams) {
        if ("success".equals(toastParams.mType)) {
            ToastUtil.notify(toastParams.mText);
        } else if ("error".equals(toastParams.mType)) {
            ToastUtil.alert(toastParams.mText);
        } else {
            ToastUtil.info(toastParams.mText);
        }
    }

    @Override
    public int hideLoadingPage() {
        if (mLoadingPageManager != null) {
            reportLoadingHideEvent();
            return mLoadingPageManager.hideLoadingPage();
        }
        return 2;
    }

    @Override
    public int hideLoadingPageFallback() {
        if (mLoadingPageManager != null) {
            reportLoadingHideEvent();
            return mLoadingPageManager.hideLoadingPageFallback();
        }
        return 2;
    }

    /**
     * Precondition: mLoadingPageManager is non-null, and every caller checks this first. The event
     * is logged only while the loading page is showing, so hiding an already hidden page logs
     * nothing.
     */
    private void reportLoadingHideEvent() {
        if (mWebView != null
                && mLoadingPageManager.isLoadingShow()) {
            mWebView.getSessionLogger().webViewLoadEvent("loading_hide");
        }
    }

    @Override
    public void showDialog(DialogParams dialogParams,
                    final ValueCallback<DialogResult> valueCallback) {

        // With no activity, or one that is finishing, no dialog is shown and the callback gets
        // "cancel" at once, so the page still receives an answer.
        Activity context = WebViewHelper.getActivityContext(mWebView);
        if (context == null || context.isFinishing()) {
            valueCallback.onReceiveValue(dialogResult("cancel"));
            return;
        }

        int contentGravity;
        // emptyIfNull lets a null mAlign reach the string switch without a NullPointerException.
        // Null, "center" and unknown values all centre horizontally.
        switch (TextUtils.emptyIfNull(dialogParams.mAlign)) {
            case "left":
                contentGravity = Gravity.LEFT;
                break;
            case "right":
                contentGravity = Gravity.RIGHT;
                break;
            case "center":
            default:
                contentGravity = Gravity.CENTER_HORIZONTAL;
                break;
        }
        KSDialog.Builder builder = (KSDialog.Builder) new KSDialog.Builder(context)
                                    .setTitleText(dialogParams.mTitle)
                                    .setContentText(dialogParams.mContent)
                                    .setContentGravity(contentGravity)
                                    .setOnCancelListener((popup, reason) ->
                                        YodaLogUtil.i(TAG, "dialog canceled, reason:" + reason))
                                    .setCanceledOnTouchOutside(dialogParams.mDimCancelable)
                                    .setAddToWindow(true)
                                    .setCancelable(dialogParams.mBackCancelable);
        if (!dialogParams.mHaveDim) {
            builder.setBackground(null);
        }
        if (dialogParams.mShowPositiveButton) {
            builder.setPositiveText(dialogParams.mPositiveText)
                    .onPositive((dialog, which) -> valueCallback.onReceiveValue(dialogResult("confirm")));
        }

        if (dialogParams.mShowNegativeButton) {
            builder.setNegativeText(dialogParams.mNegativeText)
                    .onNegative((dialog, which) -> valueCallback.onReceiveValue(dialogResult("cancel")));
        }

        // The cancel settings are set again on the built dialog through addAdjustStyles, after the
        // simple dialog style is applied to the builder.
        DialogBuilderFactory.applySimpleDialogStyle(builder)
                .addAdjustStyles(dialog -> {
                    dialog.setCanceledOnTouchOutside(dialogParams.mDimCancelable);
                    dialog.setCancelable(dialogParams.mBackCancelable);
                })
                .show(new PopupInterface.OnVisibilityListener() {
                    @Override
                    public void onDismiss(Popup popup, int reason) {
                        // 1: dismissed by back key, 2: dismissed by mask click
                        switch (reason) {
                            // Only reasons 1 and 2 produce a result from this listener; "confirm"
                            // and "cancel" come from the button handlers.
                            case 1:
                                valueCallback.onReceiveValue(dialogResult("back"));
                                break;
                            case 2:
                                valueCallback.onReceiveValue(dialogResult("mask"));
                                break;
                            default:
                                break;
                        }
                    }
        });
    }

    /**
     * 返回结果target: confirm,cancel,mask,back
     */
    private DialogResult dialogResult(String target) {
        DialogResult dialogResult = new DialogResult();
        dialogResult.mTarget = target;
        return dialogResult;
    }

    @Override
    public void showLoading(LoadingParams loadingParams) {
        // Each call creates a new dialog and overwrites mLoading, so hideLoading dismisses only
        // the latest one. loadingParams must be non-null; a null title or text becomes an empty
        // string.
        mLoading = ProgressDialog.show(mRootView.getContext(), TextUtils.emptyIfNull(loadingParams.mTitle),
                                                    TextUtils.emptyIfNull(loadingParams.mText));
        mLoading.setCancelable(true);
        mLoading.setCanceledOnTouchOutside(true);
    }

    @Override
    public void hideLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    @Override
    public int showTransitionAnimation(final String tag, final String filePath, final boolean animationOnLoading) throws YodaException {
        YodaLogUtil.i(TAG, "--- showTransitionAnimation, filePath:" + filePath + ", nativeAutoHide:" + animationOnLoading);
        // The start time is captured so the finished callback can log the elapsed interval.
        final long showStartTime = System.currentTimeMillis();
        if (mLottieAnimationView == null) {
            if(mRootView != null) {
                mLottieAnimationView = mRootView.findViewById(R.id.yoda_animation_lottie);
                mYodaTransitionAnimationManager = new YodaTransitionAnimationManager(mLottieAnimationView);
            } else {
                YodaLogUtil.i(TAG, "--- showTransitionAnimation, mRootView is null");
                throw new YodaException(125203, "initLottieAnimationView fail");
            }

        }

        mYodaTransitionAnimationManager.showTransitionAnimation(tag, filePath, animationOnLoading,
                (mLoadingPageManager != null && mLoadingPageManager.isLoadingShow()),
                new ShowTransitionEvent() {
            @Override
            public void showTransitionFinished(String finishedReason, String errorMessage) {
                long showEndTime = System.currentTimeMillis();
                YodaLogUtil.i(TAG, "showTransitionFinished, interval:" + (showEndTime - showStartTime)
                        + ", finishedReason:" + finishedReason + ", errorMsg:" + errorMessage);
                dispatchTransitionFinishedEvent(
                        "show_transition_animation_finished",
                        tag, finishedReason, errorMessage);
                showTransitionFinishedTimeout(tag, filePath);
            }
        });

        return 0;
    }

    // hides the transition animation if no hide event has arrived within 5 seconds
    private void showTransitionFinishedTimeout(final String tag, final String filePath) {
        YodaLogUtil.i(TAG, "showTransitionAnimationFinishedTimeout start");
        // Disposing an earlier timer means a second show restarts the 5 second window instead of
        // queueing two hides.
        if (lottieTimerDispose != null && !lottieTimerDispose.isDisposed()) {
            lottieTimerDispose.dispose();
        }
        // The timer is subscribed on the io scheduler but observed on the main thread, so the hide
        // runs on the UI thread. Any failure of that hide is only logged.
        lottieTimerDispose = Observable
                    .timer(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        YodaLogUtil.i(TAG, "showTransitionAnimationFinished timeout 5s, thread:" + Thread.currentThread());
                        try {
                            hideTransitionAnimation(tag, filePath, "timer");
                        } catch (YodaException e1) {
                            YodaLogUtil.i(TAG, "hideTransitionAnimation timeout fail, code:" + e1.getResult()
                                    + ", message:" +e1.getMessage());
                        } catch (Exception e2) {
                            YodaLogUtil.i(TAG, "hideTransitionAnimation timeout fail, " + e2.getMessage());
                        }
                    },
                        e -> YodaLogUtil.i(TAG, "hideTransitionAnimation, e" + e.getMessage()));
        lottieTimerDispose.isDisposed();
        YodaLogUtil.i(TAG, "showTransitionAnimationFinishedTimeout finish");
    }

    @Override
    public int hideTransitionAnimation(final String tag, final String filePath, final String source) throws YodaException {
        YodaLogUtil.i(TAG, "--- hideTransitionAnimation, filePath:" + filePath);
        final long hideStartTime = System.currentTimeMillis();
        if (mYodaTransitionAnimationManager == null
                || mLottieAnimationView == null
                || mLottieAnimationView.getVisibility() == View.GONE) {
            YodaLogUtil.i(TAG, "--- hideTransitionAnimation, mYodaTransitionAnimationManager is null");
            throw new YodaException(125208, "mYodaTransitionAnimationManager is null");
        }
        mYodaTransitionAnimationManager.hideTransitionAnimation(filePath, source, new HideTransitionEvent() {
            @Override
            public void hideTransitionFinished(String finishedReason, String errorMessage) {
                long hideEndTime = System.currentTimeMillis();
                YodaLogUtil.i(TAG, "hideTransitionFinished, interval:" + (hideEndTime - hideStartTime)
                        + ", finishedReason:" + finishedReason + ", errorMsg:" + errorMessage);
                // Cancelling here stops the 5 second timer from calling this method again after an
                // explicit hide.
                if (lottieTimerDispose != null && !lottieTimerDispose.isDisposed()) {
                    lottieTimerDispose.dispose();
                }
                if (TextUtils.isEmpty(tag)) {
                    dispatchTransitionFinishedEvent(
                            "hide_transition_animation_finished",
                            mYodaTransitionAnimationManager.getMCurrentUrl(), finishedReason, errorMessage);
                } else {
                    dispatchTransitionFinishedEvent(
                            "hide_transition_animation_finished",
                            tag, finishedReason, errorMessage);
                }
            }
        });
        return 0;
    }

    /**
     * If JSON serialization fails, data stays empty and the event is still dispatched to the web
     * view.
     */
    private void dispatchTransitionFinishedEvent(String dispatchKey, String tag, String finishedReason, String errorMessage) {
        String data = "";
        try {
            data = GsonUtil.toJson(new TransitionEventData(tag, finishedReason, errorMessage));
        } catch (Exception e) {
            YodaLogUtil.i(TAG, "msg:" + e.getMessage());
        }

        YodaLogUtil.i(TAG, "--- dispatchTransitionFinishedEvent, eventKey:" + dispatchKey + ", dataInfo:" + data);
        WebViewEventCommunication.getInstance().dispatchEventListener(mWebView, dispatchKey, data);
    }
}
