/*
 * Opens, configures and closes the module's game web view from plain parameter maps. initConfig
 * parses a config map into static default WebViewConfig and GameStyleConfig objects.
 * openWebViewUrl either uses those defaults or parses a per-call "config" map into fresh objects,
 * then on the UI thread builds a GameFullScreenWebView on the latest activity and hands it to
 * AllinWebViewManager. The open view is kept in sGameWebView; closeWebView closes and clears it,
 * and the share listener reads its current URL. Share clicks, file-chooser results and container
 * destruction are passed on to FilePicker or reported through BaseWrapperManager callbacks.
 */
package com.teltatra.sdk.allin.internaltools;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.notch.strategy.PaddingContentStrategy;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewLayoutParams;
import com.teltatra.sdk.allin.base.allinbase.views.webview.container.ContainerType;
import com.teltatra.sdk.allin.base.allinbase.views.webview.observer.ContainerObserver;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebChromeClientProxy;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.base.IStyleableWebView;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.internaltools.utils.FilePicker;
import com.teltatra.sdk.allin.internaltools.webview.GameFullScreenWebView;
import com.teltatra.sdk.allin.internaltools.webview.base.GameStyleConfig;
import com.teltatra.sdk.allin.internaltools.webview.base.bridge.ToggleToolbarBridge;
import com.teltatra.sdk.allin.internaltools.webview.base.listener.WebViewShareItemClickListener;
import com.teltatra.sdk.allin.internaltools.webview.base.view.BaseGameWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView 相关接口
 *
 */
public class WebViewImpl {
    private static final String TAG = "WebViewImpl";

    /**
     * Set as the WebViewConfig tag on every parsed config, so views opened here share this tag.
     */
    private static final String BIZ_NAME = "internal_tools";
    /**
     * Written only on the UI thread by openWebViewUrlInternal and closeWebView; each open replaces
     * the reference, so closeWebView acts on the most recently opened view.
     */
    private static IStyleableWebView sGameWebView;

    // 允许的屏幕方向取值
    private static final Set<Integer> VALID_ORIENTATIONS = ImmutableSetFactory.of(0, 1, 6, 7, 10);

    /**
     * Defaults that initConfig fills and openWebViewUrl uses when a call has no "config" key; a
     * later initConfig overwrites them field by field in place.
     */
    private static WebViewConfig sWebViewConfig = new WebViewConfig();
    private static GameStyleConfig sGameStyleConfig = new GameStyleConfig();

    /**
     * Always returns false without reading params.
     */
    public static boolean registerJSBridge(Map<String, Object> params) {
        return false;
    }

    /**
     * Always returns false without reading result.
     */
    public static boolean callJs(Map<String, Object> result) {
       return false;
    }

    //外部调用函数
    public static void initConfig(Map<String, Object> params) {
        // Parsing writes into the shared default objects, so it affects later openWebViewUrl calls
        // that pass no "config".
        Flog.v(TAG, "initWithConfig start!" );
        parseConfig(params, sWebViewConfig, sGameStyleConfig);
        Flog.v(TAG, "initWithConfig end!" );
    }

    //外部调用函数
    public static void openWebViewUrl(Map<String, Object> params) {
        // A "config" key always gets fresh config objects; if its value is not a Map, such as a
        // string, those objects stay unparsed instead of falling back to the defaults.
        if (params.containsKey("config")) {
            WebViewConfig webViewConfig = new WebViewConfig();
            GameStyleConfig gameStyleConfig = new GameStyleConfig();
            Object config = params.get("config");
            if (config instanceof Map) {
                parseConfig((Map<String, Object>)config, webViewConfig, gameStyleConfig);
            }
            openWebViewUrlInternal(params, webViewConfig, gameStyleConfig);
        } else {
            openWebViewUrlInternal(params, sWebViewConfig, sGameStyleConfig);
        }
    }

    /**
     * Returns at once; all work, including reading the URL, runs later on the UI thread.
     */
    private static void openWebViewUrlInternal(Map<String, Object> params, WebViewConfig webViewConfig, GameStyleConfig gameStyleConfig) {
        Flog.d(TAG, "openUrl start! ");
        ThreadUtil.executeUI(() -> {
            String url = null;
            try{
                // A non-String "url" throws ClassCastException, which is caught and logged,
                // leaving url null so the open is abandoned below.
                url = (String) params.get("url");
            }catch (Exception e){
                Flog.e(TAG, "Get url error: " + e.getMessage());
            }
            // A null or empty URL ends the task before any activity or view is touched.
            if (TextUtils.isEmpty(url)) {
                Flog.d(TAG, "openUrl url cannot be empty!");
                return;
            }

            // 先获取Activity引用
            Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
            // The view is attached to the latest activity, and a finishing one would be torn down
            // at once, so both cases abort.
            if (activity == null || activity.isFinishing()) {
                Flog.e(TAG, "No valid activity available");
                return;
            }

            // 创建WebView并加载
            sGameWebView = new GameFullScreenWebView(activity, webViewConfig, gameStyleConfig);
            // The toolbar bridge is registered before loadUrl so the page can use it from its
            // first load; it casts the view to BaseGameWebView.
            sGameWebView.getAllinWebView().registerBridge(new ToggleToolbarBridge((BaseGameWebView) sGameWebView));
            sGameWebView.getAllinWebView().loadUrl(url);

            // The URL is already loading when the manager opens the container, so loading and
            // showing happen in the same UI task.
            AllinWebViewManager.getInstance().openWebView(activity, sGameWebView);
        });
    }

    /**
     * Fills the two output objects from a config map; a null map leaves them untouched. Unknown or
     * malformed values fall back to defaults instead of throwing.
     */
    private static void parseConfig(Map<String, Object> configMap, WebViewConfig outWebViewConfig, GameStyleConfig outGameStyleConfig) {
        // Returning early keeps whatever values the output objects already held.
        if (configMap == null) return;

        // 解析基础参数
        int windowStyle = parseIntSafely(configMap.get("windowStyle"), 0);
        // See parseOrientation: the result is always one of the allowed values, or 0.
        int orientationType = parseOrientation(configMap.get("orientation"));
        // Read from the key "hideToolBar" with a capital B; other spellings read as false.
        boolean hideToolbar = parseBooleanSafely(configMap.get("hideToolBar"));
        // This flag goes only into GameStyleConfig; the WebViewConfig progress bar is set to
        // hidden separately below in every case.
        boolean hideProgressBar = parseBooleanSafely(configMap.get("hideProgressBar"));

        // 解析窗口样式相关参数
        Map rectParams = null;
        // Percentages stay 0 unless windowStyle is 2 and "rect" is a Map, so the other styles
        // always get zero layout percentages.
        int rectWidth = 0;
        int rectHeight = 0;
        int rectTop = 0;
        int rectLeft = 0;
        
        // The instanceof test already makes the cast safe, so the catch below cannot be reached by
        // a non-Map value.
        if (windowStyle == 2 && configMap.get("rect") instanceof Map) {
            try {
                rectParams = (Map) configMap.get("rect");
            } catch (Exception e) {
            }
            // rectParams is non-null here whenever the instanceof test passed.
            if (rectParams != null) {
                // Missing or unparsable sizes default to 100 percent and offsets to 0:
                // {"widthScale": "80"} gives width 80, height 100, top 0 and left 0.
                rectWidth = parseIntSafely(rectParams.get("widthScale"), 100);
                rectHeight = parseIntSafely(rectParams.get("heightScale"), 100);
                rectTop = parseIntSafely(rectParams.get("topScale"), 0);
                rectLeft = parseIntSafely(rectParams.get("leftScale"), 0);
            }
        }

        // 解析分享列表
        List<String> shareList = new ArrayList<>();
        // Any List passes this check, but the loop casts it to ArrayList; another List type, or a
        // non-String element, throws and is caught, keeping the entries added before the failure.
        if (configMap.get("shareList") instanceof List) {
            try {
                // Null and empty strings are dropped, so ["a", "", null, "b"] becomes ["a", "b"].
                for (String share : (ArrayList<String>) configMap.get("shareList")) {
                    if (!TextUtils.isEmpty(share)) {
                        shareList.add(share);
                    }
                }
            } catch (Exception e) {
                Flog.e(TAG, "Parse shareList error: " + e.getMessage());
            }
        }

        // 映射窗口类型
        ContainerType containerType;
        // Values 1 and 2 pick a dialog or an embedded view; 0 and any other number, such as 5,
        // open in an activity, while the raw windowStyle is still stored in GameStyleConfig.
        switch (windowStyle) {
            case 1:
                containerType = ContainerType.DIALOG_FULL_SCREEN;
                break;
            case 2:
                containerType = ContainerType.VIEW;
                break;
            case 0:
            default:
                containerType = ContainerType.ACTIVITY;
                break;
        }

        // 构建GameStyleConfig
        outGameStyleConfig
            .setWindowStyle(windowStyle)
            .setHideToolBar(hideToolbar)
            .setHideProcessBar(hideProgressBar)
            .setShareList(shareList)
            .setShareItemClickListener(new WebViewShareItemClickListener() {
                // Runs when a share item is tapped and reports the share type and, if a view is
                // open, its current URL.
                @Override
                public void onClick(String shareType) {
                    Flog.d(TAG, "onClickShareCallback");
                    // Built fresh for each click, so earlier clicks do not leak fields into this
                    // result.
                    JSONObject resultObj = new JSONObject();
                    try {
                        resultObj.put("shareType", shareType);
                        // sGameWebView is read at click time, so the URL comes from whichever view
                        // is current; when none is, only shareType is sent.
                        if(sGameWebView != null) {
                            String url = sGameWebView.getAllinWebView().getWebView().getUrl();
                            resultObj.put("showUrl", url);
                        }
                    } catch (JSONException e) {
                        Flog.e(TAG, "onClickShareCallback put json data error:", e);
                    }
                    // Reported on the "commonComp" module with code 1 as a share event, even if
                    // adding the JSON fields failed above.
                    BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onClickShareCallback",
                            1, "onClickShareCallback", resultObj);
                }
            });

        // 构建WebViewLayoutParams
        WebViewLayoutParams layoutParams = new WebViewLayoutParams()
            .setWidthPercent(rectWidth)
            .setHeightPercent(rectHeight)
            .setMarginTopPercent(rectTop)
            .setMarginLeftPercent(rectLeft);

        // 最终配置
        outWebViewConfig
            .setTag(BIZ_NAME)
            .setContainerType(containerType)
            .setWebViewLayoutParams(layoutParams)
            .setScreenOrientation(orientationType)
            .setNotchStrategy(new PaddingContentStrategy())
            .setProgressBarVisible(false)
            .setWebChromeClient(new WebChromeClientProxy(){
                // Picks files through FilePicker on the latest activity instead of the WebView's
                // default chooser.
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                        WebChromeClient.FileChooserParams fileChooserParams) {
                    // The activity is looked up at the moment of the request, so it reflects the
                    // current foreground activity rather than the one at config time.
                    Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
                    FilePicker.ins().showImagePickerV5(activity, filePathCallback);
                    // Returning true tells WebView the app will deliver the result through
                    // filePathCallback, which FilePicker now holds.
                    return true;
                }
            }).setContainerObserver(new ContainerObserver() {
                // Passes container activity results to FilePicker, so the picker started above can
                // complete the pending callback.
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    FilePicker.ins().onActivityResult(requestCode, resultCode, data);
                }
                @Override
                public void onContainerDestroy() {
                    // The base class runs its own teardown before the close event is reported.
                    super.onContainerDestroy();
                    Flog.d(TAG, "onContainerDestroy");
                    JSONObject resultObj = new JSONObject();
                    // Every container teardown sends "onWebViewClosed" with code 1 and an empty
                    // JSON object on the "commonComp" module.
                    BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onWebViewClosed",
                            1, "", resultObj);
                }
            });
    }

    /**
     * 关闭当前正在显示的webview窗口
     *
     * @param params 传入参数
     */
    public static void closeWebView(Map<String, Object> params) {
        // params is not read; the call always targets the view stored in sGameWebView.
        Flog.d(TAG, "close ");
        // Runs on the UI thread, the same thread as openWebViewUrlInternal, so open and close do
        // not race on sGameWebView.
        ThreadUtil.executeUI(() -> {
            // Clearing the reference after close makes repeated calls, or a call with nothing
            // open, do nothing.
            if (sGameWebView != null) {
                sGameWebView.close();
                sGameWebView = null;
            }
        });
    }
    // 辅助方法
    private static int parseIntSafely(Object obj, int defaultValue) {
        // Works through the value's string form, so "80" and 80 give 80, while 80.0 becomes
        // "80.0", fails to parse, and gives defaultValue.
        if (obj == null) return defaultValue;
        try {
            // Integer.parseInt rejects spaces and values beyond the int range, and each such case
            // returns defaultValue.
            return Integer.parseInt(String.valueOf(obj));
        } catch (Exception e) {
            return defaultValue;
        }
    }
    /**
     * A Boolean is used as-is; other values are true only if their string form is "true", ignoring
     * case, so 1 and "yes" give false.
     */
    private static boolean parseBooleanSafely(Object obj) {
        if (obj == null) return false;
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        return Boolean.parseBoolean(String.valueOf(obj));
    }

    /**
     * Returns an allowed orientation value, mapping nulls, parse errors and values outside the set
     * to 0.
     */
    private static int parseOrientation(Object orientationObj) {
        if (orientationObj == null) return 0;
        try {
            // An Integer is unboxed directly and other values parse from their string form, so "1"
            // gives 1 while 1.0 throws and returns 0.
            int value = (orientationObj instanceof Integer)
                    ? (int) orientationObj
                    : Integer.parseInt(String.valueOf(orientationObj));

            // 特殊值3：使用当前Activity的真实方向
            if (value == 3) {
                // For 3, the latest activity is tried first, and the main activity only if the
                // latest is not valid.
                Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
                if (!NoneUtil.isValidActivity(activity)) {
                    activity = ActivityLifeCycleManager.ins().getMainActivity();
                }
                // When neither activity is valid, value stays 3, which is not in the allowed set,
                // so the method returns 0.
                if (NoneUtil.isValidActivity(activity)) {
                    // Portrait maps to 1 and landscape to 0; any other configuration value leaves
                    // 3 and ends at 0 below.
                    int orientation = activity.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        value = 1;
                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        value = 0;
                    }
                }
            }

            // Only 0, 1, 6, 7 and 10 pass unchanged; a value such as 5 falls back to 0.
            return VALID_ORIENTATIONS.contains(value)
                    ? value
                    : 0;
        } catch (Exception e) {
            return 0;
        }
    }

}
