/*
 * Reads the share module config, instantiates each listed plugin class and keeps the plugins for
 * the lifecycle. attachBaseContext must run first: it fills mShareImplList and sets mImpl, which
 * every later method reads. With several plugins loaded, all are listed, but only the last handles
 * onAppCreate, init, share and callFunction.
 */
package com.teltatra.sdk.allin.share;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShareWrapperInternal {
    public static final String TAG = "ShareWrapperInternal";

    /**
     * Last plugin loaded successfully; null until attachBaseContext finds one.
     */
    private ShareTemplate mImpl;
    private final List<WrapperLifecycleTemplate> mShareImplList = new ArrayList<>();

    void attachBaseContext(Application app, Context base, String config) {
        JSONObject jsonObject = KwaiJSON.parseObject(config);
        // A config that cannot be parsed, or one with a missing or empty sdk_list, ends loading
        // with mImpl still null.
        if (jsonObject == null) {
            Flog.e(TAG, "share module init failed, please check config file");
            return;
        }
        JSONArray sdkList = jsonObject.optJSONArray("sdk_list");
        if (sdkList == null || sdkList.length() == 0) {
            Flog.e(TAG, "share module init failed, please check config file");
            return;
        }
        for (int i = 0; i < sdkList.length(); ++i) {
            JSONObject sdk = sdkList.optJSONObject(i);
            if (sdk == null) {
                continue;
            }
            String clazzName = sdk.optString("plugin_class_name");
            // Only a class that passes the ShareTemplate check is instantiated; a failure leaves
            // template null, and the entry is logged and skipped.
            ShareTemplate template = (ClassUtils.checkClass(clazzName, ShareTemplate.class))
                    ? ClassUtils.getInstance(clazzName, ShareTemplate.class) : null;
            if (template != null) {
                // The plugin gets only its own entry, re-serialized, not the whole config.
                template.attachBaseContext(base, sdk.toString());
                // Replaced on each success: for example, entries A, a missing class, then B give
                // mImpl B and the list [A, B].
                mImpl = template;
                mShareImplList.add(template);
            } else {
                Flog.e(TAG, "template = null, failed to attachBaseContext for plugin: " + clazzName);
            }
        }
    }

    public void onAppCreate(Context context) {
        Flog.d(TAG, "onAppCreate");
        if (mImpl != null) {
            mImpl.onAppCreate(context);
        } else {
            Flog.e(TAG, "Share impl no found, failed to call onAppCreate");
        }
    }

    void init(Map<String, String> params, OnWrapperListener listener) {
        Flog.d(TAG, "init start");
        if (mImpl != null) {
            mImpl.init();
        } else {
            Flog.e(TAG, "Share impl no found, failed to init");
        }
    }

    public ShareTemplate getTemplate() {
        return mImpl;
    }

    public Object callFunction(String funcName, Map<String, Object> params) {
        // Generic dispatch by method name to mImpl under module "share"; mImpl may be null when
        // this runs.
        return ClassUtils.invoke(mImpl, "share", funcName, params);
    }

    public void share(Map<String, Object> params) {
        if (mImpl != null) {
            mImpl.share(params);
        } else {
            // Without a plugin, the caller is told through the wrapper callback with code -1003,
            // because share itself returns nothing.
            callbackNotFoundImpl("share");
            Flog.e(TAG, "Share impl no found, failed to resolveDomains");
        }
    }

    private void callbackNotFoundImpl(String name) {
        BaseWrapperManager.getInstance().wrapperCallback("share", name,
                -1003, "plugin not found, please check if " +
                "the plugin with module: share and method: " + name + " is packed in your apk", null);
    }

    public List<WrapperLifecycleTemplate> getImplList() {
        return mShareImplList;
    }
}
