/*
 * Singleton front for customer-service FAQ and chat screens that hands each call to a FaqPlugin
 * chosen by the dh_faqName config value. init must run first: it checks the framework config,
 * builds the plugin through FaqFactory and verifies it, then lets the plugin initialise itself.
 * Until a plugin is loaded the show and setUid calls do nothing. The map-taking show calls first
 * remap their fields under FAQ_INFO and pass them to StackPrintUtils before reaching the plugin.
 */
package com.dh.faq;

import android.app.Activity;
import android.content.Context;

import com.dh.callback.IDHSDKCallback;
import com.dh.faq.factory.FaqFactory;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.manager.PluginsManager;
import com.dh.plugin.StackPrintUtils;
import com.dh.plugin.base.faq.DHBaseFaq;
import com.dh.plugin.RequestFieldMapper;

import java.util.HashMap;

/**
 * 客服Java接口
 */
public class DHFaq extends DHBaseFaq {

    private static DHFaq instance = new DHFaq();
    /**
     * Built lazily by loadFaqPlugin and kept for the life of the singleton; null means no plugin
     * has been created yet, and a plugin that failed the name check also stays here.
     */
    private FaqPlugin faqPlugin = null;

    private DHFaq() {
    }

    public static DHFaq getInstance() {
        return instance;
    }

    @Override
    public String sdkVersion() {
        return faqPlugin != null ? faqPlugin.sdkVersion() : "";
    }

    @Override
    public float pluginVersion() {
        return 0.3f;
    }

    /**
     * 初始化，加载平台
     */
    private boolean initFaq(Context activity, int requestCode, IDHSDKCallback dhsdkCallback) {
        boolean result = false;
        DHFramework.DHConfig config = DHFramework.getInstance().getConf(activity);
        String faqName = config.DATA.getString("dh_faqName");
        // Failures are reported through the callback with status 1: bad config or an empty name
        // gives "init params fail", and a plugin that cannot be loaded gives "operation fail".
        if (!checkFaqParams(config, faqName)) {
            if (dhsdkCallback != null) {
                dhsdkCallback.onDHSDKResult(requestCode, 1, "init params fail");
            }
            result = false;
        } else if (loadFaqPlugin(faqName)) {
            result = true;
        } else {
            if (dhsdkCallback != null) {
                dhsdkCallback.onDHSDKResult(requestCode, 1, "operation fail");
            }
            result = false;
        }
        return result;
    }

    private boolean loadFaqPlugin(String faqName) {
        // The factory runs only while no plugin is cached, so a later init with a different
        // dh_faqName keeps the old plugin and fails the name check below.
        if (faqPlugin == null) {
            faqPlugin = FaqFactory.create(faqName);
        }
        // The class name must contain faqName, case-sensitively: "Abc" accepts a class p.AbcFaq
        // but "abc" does not.
        if (faqPlugin == null || faqPlugin.getClass().getName().contains(faqName) == false) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查配置是否已初始化且Faq名称不为空
     */
    private boolean checkFaqParams(DHFramework.DHConfig config, String faqName) {
        if (config.isInit() == false) {
            return false;
        }
        if (DHTextUtils.isEmpty(faqName) == true) {
            return false;
        }
        return true;
    }

    @Override
    public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
        boolean isOk = initFaq(activity, 0, dhsdkCallback);
        if (isOk == false) {
            return;
        }
        // Reached only when initFaq returned true, which guarantees faqPlugin is non-null here.
        faqPlugin.init(activity, dhsdkCallback);
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
        return;
    }

    @Override
    public void showFaqs(Activity activity) {
        if (faqPlugin != null) {
            faqPlugin.showFaqs(activity);
        }
    }

    @Override
    public void showFaqs(Activity activity, HashMap<String, Object> map) {
        HashMap<String, Object> newMap = RequestFieldMapper.mapTrackFieldsTyped("FAQ_INFO", map);
        StackPrintUtils.callFunc(null, activity, newMap);
        if (faqPlugin != null) {
            faqPlugin.showFaqs(activity, newMap);
        }
    }

    @Override
    public void showFaqs(Activity activity, HashMap<String, Object> map, String[] tags) {
        HashMap<String, Object> newMap = RequestFieldMapper.mapTrackFieldsTyped("FAQ_INFO", map);
        StackPrintUtils.callFunc(null, activity, newMap, tags);
        if (faqPlugin != null) {
            faqPlugin.showFaqs(activity, newMap, tags);
        }
    }

    @Override
    public void showChat(Activity activity) {
        if (faqPlugin != null) {
            faqPlugin.showChat(activity);
        }
    }

    @Override
    public void setUid(String roleid, HashMap<String, String> map) {
        if (faqPlugin != null) {
            faqPlugin.setUid(roleid, map);
        }
    }

    @Override
    public void execExtended(Activity activity, String jsonStr, final IDHSDKCallback idhsdkCallback) {
        // Does not touch faqPlugin; the JSON is routed by PluginsManager under the name DHFaq2.
        PluginsManager.dispatchDetailPlugin(activity, "DHFaq2", jsonStr, true, idhsdkCallback, null);
    }
}
