/*
 * Process-wide entry point that opens web content in an activity or a frame view, and keeps the
 * shared state those containers read back. openWebView takes the container type from the web
 * view's own config, or the global default when unset, then starts ContainerActivity with a random
 * id indexing mStyleableWebViewMap or adds a ContainerFrameView through KwaiFrameViewManager. It
 * also caches web views by tag under weak references and holds the bridge observer set that
 * AllinWebViewActivity registers. The deprecated path stores an AllinWebViewConfig in
 * AllinWebViewConfigHolder and opens AllinWebViewActivity or AllinWebFrameView with its id.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.AllinWebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.container.ContainerActivity;
import com.teltatra.sdk.allin.base.allinbase.views.webview.container.ContainerFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.container.ContainerType;
import com.teltatra.sdk.allin.base.allinbase.views.webview.holders.AllinWebViewCacheHolder;
import com.teltatra.sdk.allin.base.allinbase.views.webview.holders.AllinWebViewConfigHolder;
import com.teltatra.sdk.allin.base.allinbase.views.webview.observer.BridgeObserver;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.base.IStyleableWebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AllinWebViewManager {
    private static final String TAG = "AllinWebViewManager";

    /**
     * Set by init; both openWebView methods call init with the activity's application if it has
     * not run yet.
     */
    private boolean initialize = false;

    private ContainerType mGlobalContainerType = ContainerType.ACTIVITY;

    /**
     * Holds strong references under the random id until removeStyleableWebView is called for it.
     */
    private final Map<String, IStyleableWebView> mStyleableWebViewMap = new HashMap<>();

    /**
     * Values are weak, so a cached web view can be collected; its entry then stays and getWebView
     * returns null for it.
     */
    private Map<Object, WeakReference<AllinWebView>> mWebViewTagMap = new HashMap<>();

    private Set<BridgeObserver> mBridgeObserverSet = new HashSet<>();

    /**
     * The instance is created on the first getInstance call, when the JVM initializes this nested
     * class.
     */
    private static class ViewGroupManagerHolder {
        public static final AllinWebViewManager INSTANCE = new AllinWebViewManager();
    }


    public static AllinWebViewManager getInstance() {
        return ViewGroupManagerHolder.INSTANCE;
    }

    private AllinWebViewManager() {
    }

    public void init(Application application) {
        initialize = true;
        AllinWebViewCacheHolder.init(application);
    }

    public void setGlobalContainerType(ContainerType containerType) {
        mGlobalContainerType = containerType;
    }

    /**
     * 打开WebView
     */
    public void openWebView(Activity activity, IStyleableWebView styleableWebView) {
        if (!initialize) {
            init(activity.getApplication());
        }
        WebViewConfig webViewConfig = styleableWebView.getWebViewConfig();
        ContainerType tempSwitch;
        if (webViewConfig.getContainerType() == ContainerType.UNSET) {
            // webView的配置设置成未设置，则使用全局设置
            tempSwitch = mGlobalContainerType;
        } else {
            // webView的配置设置了，则使用该设置
            tempSwitch = webViewConfig.getContainerType();
        }

        // Every resolved type other than ACTIVITY goes to a view container.
        if (tempSwitch == ContainerType.ACTIVITY) {
            showOnActivityContainer(activity, styleableWebView);
        } else {
            showOnViewContainer(activity, styleableWebView, tempSwitch);
        }
    }


    private void showOnViewContainer(Activity activity, IStyleableWebView styleableWebView, ContainerType containerType) {
        ContainerFrameView containerFrameView = new ContainerFrameView(styleableWebView);
        // Only the two dialog types change the flag passed to KwaiFrameViewManager; every other
        // type leaves it at 0.
        int flag = 0;
        if (containerType == ContainerType.DIALOG_FULL_SCREEN) {
            flag = 2;
        } else if (containerType == ContainerType.DIALOG_WRAP_CONTENT) {
            flag = 4;
        }
        KwaiFrameViewManager.getInstance().add(activity, containerFrameView, flag);
    }

    private void showOnActivityContainer(final Activity activity, IStyleableWebView styleableWebView) {
        ThreadUtil.executeUI(() -> {
            Intent intent = new Intent(activity, ContainerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The random id is bound to the styleable view before the activity starts, and travels
            // in the styled_webview_id extra so the activity can fetch it with
            // getStyleableWebView.
            String tagId = UUID.randomUUID().toString();
            AllinWebViewManager.getInstance().bindStyleableWebView(tagId, styleableWebView);
            intent.putExtra("styled_webview_id", tagId);
            activity.startActivity(intent);
        });
    }

    // ***************************StyleableWebView***************************

    /**
     * 绑定StyleableWebView
     *
     * @param tagId bundle的id，用于接收
     */
    private void bindStyleableWebView(String tagId, IStyleableWebView styleableWebView) {
        // Empty ids or null views are dropped without any error.
        if (TextUtils.isEmpty(tagId) || styleableWebView == null) {
            return;
        }
        mStyleableWebViewMap.put(tagId, styleableWebView);
    }

    public void removeStyleableWebView(String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            return;
        }
        mStyleableWebViewMap.remove(tagId);
    }

    public IStyleableWebView getStyleableWebView(String tagId) {
        return mStyleableWebViewMap.get(tagId);
    }

    // ***************************WebView***************************

    public void saveWebView(Object tagId, AllinWebView allinWebView) {
        if (tagId == null || allinWebView == null) {
            return;
        }
        // The first web view saved under a tag is kept; later saves with the same tag are ignored,
        // even after the first has been collected.
        if (!mWebViewTagMap.containsKey(tagId)) {
            mWebViewTagMap.put(tagId, new WeakReference<>(allinWebView));
        }
    }

    public void removeWebView(Object tagId) {
        if (tagId == null) {
            return;
        }
        mWebViewTagMap.remove(tagId);
    }

    /**
     * 获取缓存中的WebView
     */
    public AllinWebView getWebView(Object tagId) {
        if (tagId == null) {
            return null;
        }
        WeakReference<AllinWebView> allinWebViewWeakReference = mWebViewTagMap.get(tagId);
        if(allinWebViewWeakReference != null){
            return allinWebViewWeakReference.get();
        }
        return null;
    }

    public void addBridgeObserver(BridgeObserver bridgeObserver) {
        if (bridgeObserver == null) {
            Flog.e(TAG, "bridgeObserver is null, failed to addBridgeObserver");
            return;
        }
        Flog.v(TAG, "addBridgeObserver: " + bridgeObserver);
        mBridgeObserverSet.add(bridgeObserver);
    }

    public void removeBridgeObserver(BridgeObserver bridgeObserver) {
        if (bridgeObserver == null) {
            return;
        }
        mBridgeObserverSet.remove(bridgeObserver);
    }

    /**
     * Returns the set itself, not a copy, so changes made by callers affect the manager's set.
     */
    public Set<BridgeObserver> getBridgeObserverSet() {
        return mBridgeObserverSet;
    }


    /******************************deprecated***********************************/
    /**
     * 设置WebActivity的风格
     */
    @Deprecated
    public void setWebActivityStyle(int style) {
        setGlobalContainerType(ContainerType.fromType(style));
    }

    /**
     * 打开WebView
     */
    @Deprecated
    public void openWebView(Activity activity, AllinWebViewConfig allinWebViewConfig) {
        if (!initialize) {
            init(activity.getApplication());
        }
        String id = UUID.randomUUID().toString();
        // The id goes to either container under CONFIG_ID_KEY; AllinWebViewActivity uses it to
        // fetch this config back from the holder.
        AllinWebViewConfigHolder.getInstance().bindWebViewConfig(id, allinWebViewConfig);
        // The view style is used only when the global type is VIEW and the config supports it; in
        // every other case the activity opens.
        if(mGlobalContainerType == ContainerType.VIEW && allinWebViewConfig.isSupportViewStyle()){
            showWebFrameView(activity, id);
        } else {
            showWebActivity(activity, id);
        }

    }

    @Deprecated
    private void showWebActivity(Activity activity, String id) {
        ThreadUtil.executeUI(() -> {
            Intent intent = new Intent(activity, AllinWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(AllinWebViewActivity.CONFIG_ID_KEY, id);
            activity.startActivity(intent);
        });
    }

    @Deprecated
    private void showWebFrameView(Activity activity, String id) {
        Bundle bundle = new Bundle();
        bundle.putString(AllinWebViewActivity.CONFIG_ID_KEY, id);
        AllinWebFrameView webFrameView = new AllinWebFrameView(bundle);
        KwaiFrameViewManager.getInstance().add(activity, webFrameView);
    }
}
