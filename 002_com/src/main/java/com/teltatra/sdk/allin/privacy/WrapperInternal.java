/*
 * Reads the privacy config, instantiates each listed plugin class, keeps one as the active plugin,
 * and forwards app creation and init to it. attachBaseContext must run first, because appOnCreate,
 * init and getTemplateImp all read the plugin it stored. When it stored none, appOnCreate does
 * nothing and init answers consent at once.
 */
package com.teltatra.sdk.allin.privacy;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;
import com.teltatra.sdk.allin.core.wrapper.privacy.OnPrivacyWrapperListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the privacy plugin of the config (the last valid sdk_list entry) and starts it.
 */
final class WrapperInternal {
    private static final String TAG = "Privacy-Wrapper";

    private PrivacyTemplate mImpl;

    void attachBaseContext(Application app, Context base, String config) {
        JSONObject json = KwaiJSON.parseObject(config);
        JSONArray sdkList = json == null ? null : json.optJSONArray("sdk_list");
        if (sdkList == null || sdkList.length() == 0) {
            Flog.e(TAG, "privacy module init failed, please check config file");
            return;
        }
        // Every loadable entry gets attachBaseContext with its own JSON, but each one replaces
        // mImpl: for entries A and B, both are attached and B is kept.
        for (int i = 0; i < sdkList.length(); i++) {
            JSONObject sdk = sdkList.optJSONObject(i);
            if (sdk == null) {
                continue;
            }
            String clazzName = sdk.optString("plugin_class_name");
            // The class is checked to be a PrivacyTemplate before it is instantiated; a missing or
            // wrong class leaves template null and is logged.
            PrivacyTemplate template = ClassUtils.checkClass(clazzName, PrivacyTemplate.class)
                    ? ClassUtils.getInstance(clazzName, PrivacyTemplate.class) : null;
            if (template != null) {
                template.attachBaseContext(base, sdk.toString());
                mImpl = template;
            } else {
                Flog.e(TAG, "failed to load privacy plugin: " + clazzName);
            }
        }
    }

    void appOnCreate(Context context) {
        if (mImpl != null) {
            mImpl.appOnCreate(context);
        }
    }

    /**
     * Without a privacy plugin there is nothing to agree to: the answer is yes.
     */
    void init(Map<String, String> params, OnPrivacyWrapperListener listener) {
        if (mImpl != null) {
            mImpl.init(listener);
        } else {
            Flog.w(TAG, "no privacy plugin, consent taken as given");
            listener.onNext(true);
        }
    }

    WrapperLifecycleTemplate getTemplateImp() {
        // Null when no plugin was loaded.
        return mImpl;
    }
}
