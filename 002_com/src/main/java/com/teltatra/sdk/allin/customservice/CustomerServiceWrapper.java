/*
 * Singleton customer-service module, built the same way as the crash module. Each valid sdk_list
 * entry becomes a CustomerServiceTemplate, attached with its own entry and added to mImplList. The
 * last one loaded is kept as mImpl and is the only one that gets appOnCreate, init and module
 * calls. When nothing loaded, those calls are skipped or get a null target. attachBaseContext must
 * run before init so that mImpl is set.
 */
package com.teltatra.sdk.allin.customservice;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "customService" module: loads its customer-service plugin (the last valid sdk_list entry)
 * and sends it the module's functions by name.
 */
public class CustomerServiceWrapper extends BaseCoreWrapper {
    private static final String TAG = "CustomerServiceWrapper";

    private static final CustomerServiceWrapper sInstance = new CustomerServiceWrapper();

    public static CustomerServiceWrapper getInstance() {
        return sInstance;
    }

    /**
     * Replaced on each successful load; earlier plugins remain only in mImplList, which
     * getImplList returns.
     */
    private CustomerServiceTemplate mImpl;
    private final List<WrapperLifecycleTemplate> mImplList = new ArrayList<>();

    private CustomerServiceWrapper() {
    }

    @Override
    public void attachBaseContext(Application app, Context base, String config) {
        super.attachBaseContext(app, base, config);
        JSONObject json = KwaiJSON.parseObject(config);
        JSONArray sdkList = json == null ? null : json.optJSONArray("sdk_list");
        // With no usable list, mImpl stays null, so later calls find no plugin.
        if (sdkList == null || sdkList.length() == 0) {
            Flog.e(TAG, "customService module init failed, please check config file");
            return;
        }
        for (int i = 0; i < sdkList.length(); i++) {
            JSONObject sdk = sdkList.optJSONObject(i);
            if (sdk == null) {
                continue;
            }
            String clazzName = sdk.optString("plugin_class_name");
            // Entries whose class ClassUtils rejects for CustomerServiceTemplate are logged and
            // skipped without stopping the loop.
            CustomerServiceTemplate template = ClassUtils.checkClass(clazzName, CustomerServiceTemplate.class)
                    ? ClassUtils.getInstance(clazzName, CustomerServiceTemplate.class) : null;
            if (template != null) {
                // Receives the base context and only its own entry as JSON text.
                template.attachBaseContext(base, sdk.toString());
                mImpl = template;
                mImplList.add(template);
            } else {
                Flog.e(TAG, "failed to load customer service plugin: " + clazzName);
            }
        }
    }

    @Override
    public void appOnCreate(Context context) {
        if (mImpl != null) {
            mImpl.appOnCreate(context);
        }
    }

    @Override
    public void init(Map<String, String> params, OnWrapperListener listener) {
        // Never answers the listener.
        if (mImpl != null) {
            mImpl.init();
        }
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        // Passes the module name "customService", the same one CustomerCallback uses; mImpl may be
        // null here.
        return ClassUtils.invoke(mImpl, "customService", funcName, params);
    }

    @Override
    public List<WrapperLifecycleTemplate> getImplList() {
        return mImplList;
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return mImpl;
    }

    @Override
    public String getWrapperName() {
        return "wrapper-customService";
    }

    @Override
    public String getWrapperVersion() {
        return "3.7.0";
    }
}
