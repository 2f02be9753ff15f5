/*
 * Process-wide registry of share platform plugins, created lazily through a holder class. Plugins
 * are instantiated reflectively from two fixed class-name lists: the advance list in onAppCreate
 * and the lazy list in init. Each of those calls then dispatches to everything registered so far.
 * All plugins live in one map keyed by platform type, which getPlatform reads, so a platform is
 * only found after the call that loads its list.
 */
package com.teltatra.sdk.allin.plugin.share.internal.platform;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePlatformManager {
    private static final String TAG = SharePlatformManager.class.getSimpleName();

    private SharePlatformManager() {

    }

    public static SharePlatformManager ins() {
        return Holder.INS;
    }

    /**
     * Loaded by onAppCreate. When that runs before init, only these plugins are in the map to
     * receive the onAppCreate dispatch.
     */
    private List<String> mAdvanceLoadPlugin = new ArrayList<String>() {{
        add("com.teltatra.sdk.allin.plugin.share.douyin.ShareDouyin");
    }};

    private List<String> mLazyLoadPlugin = new ArrayList<String>() {{
        add("com.teltatra.sdk.allin.plugin.share.facebook.ShareFacebook");
        add("com.teltatra.sdk.allin.plugin.share.line.ShareLine");
        add("com.teltatra.sdk.allin.plugin.share.qq.ShareQQ");
        add("com.teltatra.sdk.allin.plugin.share.qq.ShareQZone");
        add("com.teltatra.sdk.allin.plugin.share.weibo.ShareWeibo");
        add("com.teltatra.sdk.allin.plugin.share.weixin.ShareWeixin");
        add("com.teltatra.sdk.allin.plugin.share.weixin.ShareWeixinTimeline");
        add("com.teltatra.sdk.allin.plugin.share.kuaishou.ShareKuaishou");
        add("com.teltatra.sdk.allin.plugin.share.xhs.ShareXhs");
    }};

    /**
     * Keyed by getPlatformType, so a second plugin reporting the same type replaces the first.
     * HashMap iteration gives no fixed dispatch order.
     */
    private Map<Integer, IShare> mPlatformMap = new HashMap<>();

    public void attachBaseContext(Context newBase, Map<String, Object> data) {
    }

    public void onAppCreate(Context application, Map<String, Object> data) {
        Flog.d(TAG, "onAppCreate, load advance-load share plugin");
        loadSharePlugin(mAdvanceLoadPlugin);
        dispatchOnAppCreate(application, data);
    }

    private void dispatchOnAppCreate(Context application, Map<String, Object> data) {
        if (mPlatformMap == null || mPlatformMap.isEmpty()) {
            Flog.d(TAG, "dispatchOnAppCreate failed, mPlatformMap is null or empty");
            return;
        }
        for (IShare share : mPlatformMap.values()) {
            if (share == null) {
                continue;
            }
            if (share instanceof AppLifecycleShare) {
                if (data == null) {
                    // The new empty map is reused for the remaining plugins in this loop.
                    data = new HashMap<>();
                }
                ((AppLifecycleShare) share).onAppCreate(application, data);
            } else {
                Flog.d(TAG, "share platform: " + share.getPlatformType() + " is not AppLifecycleShare");
            }
        }
    }

    /**
     * Dispatches init to every plugin in the map, including advance-loaded ones. Calling init
     * again creates fresh lazy instances that replace the earlier ones, and then inits all of them
     * again.
     */
    public void init(Context mainActivity) {
        Flog.d(TAG, "init, load lazy-load share plugin");
        loadSharePlugin(mLazyLoadPlugin);
        dispatchInit(mainActivity);
    }

    private void loadSharePlugin(List<String> pluginClassList) {
        if (pluginClassList == null || pluginClassList.isEmpty()) {
            Flog.d(TAG, "loadSharePlugin failed, pluginClassList is null or empty");
            return;
        }
        for (String clazz : pluginClassList) {
            IShare share = null;
            try {
                // Needs a public no-arg constructor. A class that is absent, fails to construct or
                // is not an IShare is logged and skipped, so the map holds only the plugins that
                // loaded.
                share = (IShare) Class.forName(clazz).newInstance();
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }
            if (share == null) {
                Flog.e(TAG, clazz + " instantiation failed");
                continue;
            }
            mPlatformMap.put(share.getPlatformType(), share);
        }
        Flog.d(TAG, "mPlatformMap.size = " + mPlatformMap.size());
    }

    private void dispatchInit(Context mainActivity) {
        if (mPlatformMap == null || mPlatformMap.isEmpty()) {
            Flog.d(TAG, "dispatchInit failed, mPlatformMap is null or empty");
            return;
        }
        for (IShare share : mPlatformMap.values()) {
            if (share != null) {
                share.init(mainActivity);
            }
        }
    }

    private static class Holder {
        private static final SharePlatformManager INS = new SharePlatformManager();
    }

    public IShare getPlatform(int type) {
        if (mPlatformMap == null) {
            mPlatformMap = new HashMap<>();
        }
        // Returns null, after logging, for any type not yet loaded.
        IShare share = mPlatformMap.get(type);
        if (share == null) {
            Flog.e(TAG, "failed to find share impl for platform: " + type);
        }
        return share;
    }
}
