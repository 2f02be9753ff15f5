/*
 * Handles page-level actions for the activity that hosts a Yoda web view: swipe-back,
 * pull-to-refresh, closing or going back, opening new pages, and the file chooser. The constructor
 * sets up the swipe-back layout and the refresh layout only when the web view is non-null.
 * Pull-to-refresh dispatches a "page-pull-down" event to the page. The spinner stops when
 * stopPullLoading is called or 5 seconds later, and both paths use mLoadingToken. File choosing
 * takes three steps: openFileChooser stores the callbacks and starts a chooser with request code
 * 200, onActivityResult resolves the picked file, and fileChoosed answers and clears the stored
 * callback.
 */
package com.kwai.yoda.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kwai.middleware.azeroth.utils.ArrayUtils;
import com.kwai.middleware.azeroth.utils.Utils;
import com.kwai.middleware.skywalker.utils.FileUtils;
import com.kwai.yoda.R;
import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.event.WebViewEventCommunication;
import com.kwai.yoda.helper.StatusBarHelper;
import com.kwai.yoda.interfaces.PageActionManager;
import com.kwai.yoda.model.ButtonParams;
import com.kwai.yoda.model.LaunchModel;
import com.kwai.yoda.model.PullDownTypeParams;
import com.kwai.yoda.model.PullLoadingResultParams;
import com.kwai.yoda.slide.SwipeBackLayout;
import com.kwai.yoda.util.StringUtil;
import com.kwai.yoda.util.ViewUtil;
import com.kwai.yoda.util.YodaLogUtil;
import com.kwai.yoda.v2.YodaWebViewActivity;

import java.io.File;

public class DefaultPageActionManager extends PageActionManager {
    private static final String TAG = "DefaultPageActionManager";

    /**
     * Stored by openFileChooser and cleared after one answer; the Uri[] callback takes priority
     * when both are set.
     */
    private ValueCallback<Uri> mCurrentCallback;
    private ValueCallback<Uri[]> mCurrentLollipopCallback;

    protected SwipeBackLayout mSwipeBackLayout;

    /**
     * Token for the delayed spinner stop, so stopPullLoading can cancel exactly that pending task.
     */
    private Object mLoadingToken = new Object();
    protected SwipeRefreshLayout mRefreshLayout;

    protected YodaBaseWebView mWebView;
    protected Activity mWebViewActivity;

    /**
     * A null webView skips both layouts, leaving mSwipeBackLayout and mRefreshLayout null.
     */
    public DefaultPageActionManager(Activity activity, YodaBaseWebView webView) {
        mWebViewActivity = activity;
        mWebView = webView;

        if (mWebView == null) {
            return;
        }
        initSwipeBackLayout();
        initRefreshLayout();
    }

    /**
     * Attaches swipe-back to the activity and, if the launch model asks for auto focus, focuses
     * the web view.
     */
    protected void initSwipeBackLayout() {
        mSwipeBackLayout = new SwipeBackLayout(mWebViewActivity);
        mSwipeBackLayout.attachToActivity(mWebViewActivity);

        LaunchModel launchModel = mWebView.getLaunchModel();
        if (launchModel != null && launchModel.isAutoFocus()) {
            mWebView.requestFocus();
        }
    }

    /**
     * The layout starts disabled; only setPullDownBehavior with "enable" turns it on.
     */
    protected void initRefreshLayout() {
        mRefreshLayout = mWebViewActivity.findViewById(R.id.yoda_refresh_layout);
        if (mRefreshLayout == null) {
            return;
        }

        mRefreshLayout.setOnRefreshListener(() -> {
            onRefresh();
            // Fallback: the spinner stops after 5000 ms even if the page never calls
            // stopPullLoading.
            Utils.runOnUiThreadDelay(() -> mRefreshLayout.setRefreshing(false),
                    mLoadingToken, 5000L);
        });
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setNestedScrollingEnabled(true);
        // Reports that the child can still scroll up while the web view is scrolled down, so the
        // pull gesture only starts at the top of the page.
        mRefreshLayout.setOnChildScrollUpCallback((parent, child) ->
                mWebView.getScrollY() > 0);
    }

    protected void onRefresh() {
        WebViewEventCommunication.getInstance().dispatchEventListener(
                mWebView, "page-pull-down", StringUtil.EMPTY_STRING);
    }

    @Override
    public void closePage(String closeType) {
        // closeType must be non-null, because a switch on a null string throws; unknown types are
        // ignored.
        switch (closeType) {
            case "backOrClose":
                backOrClose();
                break;
            case "close":
                close();
                break;
            default:
                break;
        }
    }

    protected void backOrClose() {
        // Runs on the UI thread. It goes back in web history when possible and otherwise finishes
        // the activity.
        Utils.runOnUiThread(() -> {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                resumeBar();
                mWebViewActivity.finish();
            }
        });
    }

    protected void close() {
        Utils.runOnUiThread(() -> {
            resumeBar();
            mWebViewActivity.finish();
        });
    }

    /**
     * Acts only when the runtime status bar position is "none"; both close paths call it just
     * before finish.
     */
    protected void resumeBar() {
        if (mWebView != null
                && "none".equals(mWebView.getRunTimeState().getStatusBarPosition())) {
            StatusBarHelper.statusBarFullScreenVisibility(
                    mWebViewActivity.getWindow(), false);
        }
    }

    @Override
    public void openPage(LaunchModel launchModel) {
        YodaWebViewActivity.startWebViewActivity(mWebViewActivity, launchModel);
    }

    @Override
    public void setSlideBehavior(String slideBehavior) {
        if (!TextUtils.isEmpty(slideBehavior)) {
            setSlideBehaviorInternal(slideBehavior);
        } else {
            setSlideBehaviorInternal("default");
        }
    }

    protected void setSlideBehaviorInternal(String slideBehavior) {
        switch (slideBehavior) {
            case "default":
                mSwipeBackLayout.setSwipeBackEnable(true);
                break;
            case "none":
                mSwipeBackLayout.setSwipeBackEnable(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void setPullDownBehavior(final PullDownTypeParams pullDownTypeParams) {
        if (mRefreshLayout == null) {
            return;
        }

        // Any behavior other than "enable", including null, disables pull-to-refresh.
        mRefreshLayout.setEnabled("enable".equals(pullDownTypeParams.mBehavior));

        if (mRefreshLayout.isEnabled()) {
            handlePullThreshold(pullDownTypeParams);
        }
    }

    private void handlePullThreshold(PullDownTypeParams pullDownTypeParams) {
        // A non-zero threshold in dp sets both the slingshot and the trigger distance. Example:
        // mThreshold 0 gives slingshot 0 and a trigger distance of 65 dp converted to pixels.
        if (pullDownTypeParams.mThreshold != 0) {
            mRefreshLayout.setSlingshotDistance(ViewUtil.dip2px(mWebViewActivity,
                    pullDownTypeParams.mThreshold));
            mRefreshLayout.setDistanceToTriggerSync(ViewUtil.dip2px(mWebViewActivity,
                    pullDownTypeParams.mThreshold));
            return;
        }

        mRefreshLayout.setSlingshotDistance(0);
        mRefreshLayout.setDistanceToTriggerSync(ViewUtil.dip2px(mWebViewActivity, 65.0F));
    }

    @Override
    public void titleBarClicked(ButtonParams buttonParams) {
        // Only a non-empty page action is passed on, so closePage never receives null from here.
        if (!TextUtils.isEmpty(buttonParams.mPageAction)) {
            closePage(buttonParams.mPageAction);
        }
    }

    @Override
    public void openFileChooser(String mimeType,
                                boolean captureEnable,
                                ValueCallback<Uri[]> lollipopCallback,
                                ValueCallback<Uri> callback) {
        // Replaces any earlier callbacks without answering them.
        mCurrentLollipopCallback = lollipopCallback;
        mCurrentCallback = callback;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);

        if (mWebViewActivity != null) {
            // The result comes back through onActivityResult with request code 200. With no
            // activity nothing is started and the callbacks stay pending.
            mWebViewActivity.startActivityForResult(
                    Intent.createChooser(intent, "File Chooser"),
                    200);
        }
    }

    @Override
    public void fileChoosed(Uri... uris) {
        // With both callbacks cleared this logs and returns. That is what happens to the trailing
        // empty call in onActivityResult after a successful pick.
        if (mCurrentCallback == null && mCurrentLollipopCallback == null) {
            YodaLogUtil.e(TAG, "on file Choosed but callback is null.");
            return;
        }

        if (mCurrentLollipopCallback != null) {
            mCurrentLollipopCallback.onReceiveValue(uris);
            mCurrentLollipopCallback = null;
        } else {
            // The older callback takes a single Uri: the first one, or null when uris is empty.
            mCurrentCallback.onReceiveValue(ArrayUtils.isEmpty(uris) ? null : uris[0]);
            mCurrentCallback = null;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes so they can be handled elsewhere; code 200 is
        // always consumed.
        if (requestCode != 200) {
            return false;
        }

        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            // The content Uri is resolved to a file path only when read storage permission is
            // granted; the page then receives a file Uri built from that path.
            if (ActivityCompat.checkSelfPermission(mWebViewActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                String path = null;
                try {
                    path = FileUtils.getPath(mWebViewActivity, uri);
                } catch (Exception e) {
                    YodaLogUtil.i(TAG, "onActivityResult, exception:" + e);
                }

                if (!TextUtils.isEmpty(path)) {
                    fileChoosed(Uri.fromFile(new File(path)));
                }
            } else {
                YodaLogUtil.e(TAG, "READ_EXTERNAL_STORAGE Permission Denied");
            }
        }
        // Reached on cancel, on missing data, on an unresolved path or on denied permission. It answers the pending
        // callback with no files so the page is not left waiting.
        fileChoosed();
        return true;
    }

    @Override
    public void stopPullLoading(PullLoadingResultParams params) {
        // Cancels the 5 second fallback before stopping the spinner, so it cannot fire later.
        Utils.removeUiThreadCallbacksWithToken(mLoadingToken);
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean handleReceivedSslAction(WebView webView, SslErrorHandler handler, SslError error) {
        // Always returns false and leaves the handler untouched.
        return false;
    }
}
