/*
 * Shows a web page full screen inside an AllinWebView, with a title bar and a bottom bar of back,
 * forward, reload and return buttons. start() passes a Bundle keyed by the EXTRA_ constants, and
 * onCreate reads it in processIntent before initView builds the views, so the fields it fills are
 * set before any view logic runs. The navigation buttons are disabled when tapped and re-enabled
 * from onLoadPageFinish once a page finishes loading. Bar visibility depends on the hideToolBar
 * and hideTitle flags together with the current orientation, which is kept in activityOrientation
 * and re-applied on every configuration change.
 */
package com.teltatra.sdk.allin.plugin.galtazo.internal.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinFullScreenActivity;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebChromeClientProxy;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebViewDownloadListenerProxy;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebViewObserverProxy;

public class GaltaZoWebViewActivity extends AllinFullScreenActivity {
    private static final String TAG = "GaltaZoWebViewActivity";

    /**
     * Keys of the launch Bundle that processIntent reads.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_HIDE_TOOLBAR = "hide_toolbar";
    public static final String EXTRA_HIDE_TITLE = "hide_title";
    public static final String EXTRA_ORIENTATION = "orientation";
    public static final String EXTRA_HIDE_PROGRESS = "hide_progress";

    private LinearLayout backArea, forwardArea, reloadArea, backGameArea;
    private LinearLayout bottomBarArea;
    private RelativeLayout titleBarArea;

    private AllinWebView mAllinWebView;

    private String url;
    private String titleStr;
    /**
     * Both flags start from the launch extras. updateToolBarStatus later overwrites hideToolBar,
     * and while it is true adapterViewByOrientation leaves both bars untouched.
     */
    private boolean hideToolBar;
    private boolean hideTitle;
    private AllInWebViewOrientation allInWebViewOrientation;
    private TextView titleTV;
    /**
     * Last known Configuration.ORIENTATION_ value. setWebViewOrientation may set it to the
     * requested orientation before the rotation has happened, so updateToolBarStatus already hides
     * the title bar for a requested landscape.
     */
    protected int activityOrientation;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResUtil.getLayout(this, "allin_teltatra_quick_jump_web_layout"));

        // Extras must be read before initView, which relies on the url, titleStr, bar flags and
        // orientation filled here.
        processIntent(getIntent());
        initView();
    }

    private void initView() {
        // The web view is created in code and inserted at index 0 of the layout's frame, so views
        // declared in that frame stay drawn above it.
        mAllinWebView = new AllinWebView(this);

        View rootView = getWindow().getDecorView();
        FrameLayout frameLayout = findViewById(ResUtil.getId(this, rootView, "webview_layout"));
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(mAllinWebView, 0, mLayoutParams);

        titleBarArea = findViewById(ResUtil.getId(this, rootView, "titleBarArea"));
        backArea = findViewById(ResUtil.getId(this, rootView, "backArea"));
        forwardArea = findViewById(ResUtil.getId(this, rootView, "forwardArea"));
        reloadArea = findViewById(ResUtil.getId(this, rootView, "reloadArea"));
        backGameArea = findViewById(ResUtil.getId(this, rootView, "backgame"));
        bottomBarArea = findViewById(ResUtil.getId(this, rootView, "bottomBar"));

        // Orientation is applied before the bars are configured, because updateToolBarStatus and
        // adapterViewByOrientation both read the orientation it records.
        setWebViewOrientation(allInWebViewOrientation);
        if (hideToolBar) {
            updateToolBarStatus(false);
        }

        updateTitleStatus(hideTitle);

        backArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAllinWebView.canGoBack()) {
                    // Stays disabled until onLoadPageFinish re-enables it from the new history
                    // state, so repeated taps do not start several navigations.
                    backArea.setEnabled(false);
                    mAllinWebView.goBack();
                }
            }
        });
        forwardArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAllinWebView.canGoForward()) {
                    forwardArea.setEnabled(false);
                    mAllinWebView.goForward();
                }
            }
        });
        reloadArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload needs no history check and is re-enabled on every page finish.
                reloadArea.setEnabled(false);
                mAllinWebView.reload();
            }
        });
        backGameArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Back and forward start disabled because nothing has loaded yet; reload starts enabled.
        backArea.setEnabled(false);
        forwardArea.setEnabled(false);

        // When updateToolBarStatus(false) ran above, this returns at once and the bars stay
        // hidden.
        adapterViewByOrientation();
        mAllinWebView.addWebViewClient(new GaltaZoWebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                onLoadPageFinish();
            }
        });

        mAllinWebView.addWebChromeClient(new WebChromeClientProxy() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // A title passed in the launch extras always wins. A page title is shown only when
                // none was given, and empty page titles are ignored. titleTV is assigned further
                // down, before loadUrl.
                if (!TextUtils.isEmpty(titleStr)) {
                    return;
                } else {
                    if (!TextUtils.isEmpty(s)) {
                        titleTV.setText(s);
                    }
                }
            }
        });

        mAllinWebView.setDownloadListener(new WebViewDownloadListenerProxy() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    // Downloads are not handled in the web view: the URL is handed to any app that
                    // can browse it, started from the main activity with FLAG_ACTIVITY_NEW_TASK. A
                    // missing handler or main activity ends in the catch, and the download is
                    // dropped.
                    Activity mainActivity = ActivityLifeCycleManager.ins().getMainActivity();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mAllinWebView.addWebViewObserver(new WebViewObserverProxy() {

            @Override
            public void onCloseContainer() {
                finish();
            }
        });

        titleTV = findViewById(ResUtil.getId(this, rootView, "title_tv"));
        if (!TextUtils.isEmpty(titleStr)) {
            titleTV.setText(titleStr);
        }

        // A missing URL, including the case of no extras at all, closes the activity after the
        // views and listeners are set up but before anything loads.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        mAllinWebView.loadUrl(url);
    }

    private void processIntent(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            // Without extras every field keeps its default: url stays null, so initView finishes
            // the activity.
            if (extras == null) {
                return;
            }
            url = extras.getString(EXTRA_URL);
            Flog.d(TAG, "url:" + url);
            titleStr = extras.getString(EXTRA_TITLE);
            hideToolBar = extras.getBoolean(EXTRA_HIDE_TOOLBAR);
            hideTitle = extras.getBoolean(EXTRA_HIDE_TITLE);
            // An absent orientation extra reads as 0.
            allInWebViewOrientation = AllInWebViewOrientation.valueInstance(extras.getInt(EXTRA_ORIENTATION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when there is nothing
        // left to go back to.
        if (mAllinWebView != null) {
            if (mAllinWebView.canGoBack()) {
                mAllinWebView.goBack();
            } else super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 放在super之后
        if (getResources() != null && getResources().getConfiguration() != null) {
            // Records the new orientation and re-lays out the bars for it.
            activityOrientation = getResources().getConfiguration().orientation;
            adapterViewByOrientation();
        }
    }

    /**
     * 设置Activity的朝向
     */
    public void setWebViewOrientation(AllInWebViewOrientation allInWebViewOrientation) {
        if (getResources() != null && getResources().getConfiguration() != null) {
            // The current orientation is recorded first, so a null or already matching request
            // still leaves activityOrientation accurate. For example, Landscape requested while in
            // portrait asks the activity to rotate and sets activityOrientation to landscape at
            // once; if the screen is already landscape, nothing is requested.
            activityOrientation = getResources().getConfiguration().orientation;
            if (allInWebViewOrientation == null) return;
            switch (allInWebViewOrientation) {
                case Portrait:
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        activityOrientation = Configuration.ORIENTATION_PORTRAIT;
                    }
                    break;
                case Landscape:
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        activityOrientation = Configuration.ORIENTATION_LANDSCAPE;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 更新顶部和底部栏的显示状态
     *
     * @param visible true:显示;false：隐藏
     */
    public void updateToolBarStatus(final boolean visible) {
        // Recorded so that adapterViewByOrientation stops managing the bars after this call;
        // passing true clears the flag again.
        hideToolBar = !visible;
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // In landscape the title bar is hidden whatever visible says, while the bottom bar
                // follows visible in both orientations.
                if (activityOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    titleBarArea.setVisibility(visible ? View.VISIBLE : View.GONE);
                } else {
                    titleBarArea.setVisibility(View.GONE);
                }
                bottomBarArea.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void updateTitleStatus(boolean hideTitle) {
        // Only hides; passing false leaves the title bar as it is.
        if (hideTitle) {
            titleBarArea.setVisibility(View.GONE);
        }
    }

    /**
     * webview内容加载完毕回调的接口
     */
    public void onLoadPageFinish() {
        // Runs from the web view client's onPageFinished. It re-enables the buttons disabled on
        // tap, enabling back and forward only when the history allows.
        reloadArea.setEnabled(true);
        backArea.setEnabled(mAllinWebView.canGoBack());
        forwardArea.setEnabled(mAllinWebView.canGoForward());
    }

    /**
     * 横屏的时候隐藏标题栏；其他情况按需显示标题栏，并显示底部栏
     */
    private void adapterViewByOrientation() {
        // Once the bars were hidden through updateToolBarStatus, a rotation changes nothing.
        if (hideToolBar) {
            return;
        } else {
            if (getResources() != null && getResources().getConfiguration() != null
                    && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                titleBarArea.setVisibility(View.GONE);
                bottomBarArea.setVisibility(View.VISIBLE);
            } else {
                // hideTitle keeps the title bar hidden in portrait as well; the bottom bar is
                // shown in either orientation.
                if (!hideTitle) {
                    titleBarArea.setVisibility(View.VISIBLE);
                }
                bottomBarArea.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void start(final Activity context, final Bundle bundle) {
        Intent starter = new Intent(context, GaltaZoWebViewActivity.class);
        starter.putExtras(bundle);
        // The caller receives the result under request code 20100. The bundle is expected to use
        // the EXTRA_ keys above.
        context.startActivityForResult(starter, 20100);
    }
}
