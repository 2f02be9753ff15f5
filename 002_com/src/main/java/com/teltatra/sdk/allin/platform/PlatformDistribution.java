/*
 * Builds and keeps the account and pay channel templates that the wrapper's calls run against.
 * init must run before distribute; otherwise both templates are null and the action receives
 * nulls. The lazy holder class creates the single instance on the first getInstance call, so every
 * caller shares the same two template fields. distribute passes both templates to a
 * caller-supplied action and contains its failure: either by logging and optionally rethrowing, or
 * by forwarding it to an error callback.
 */
package com.teltatra.sdk.allin.platform;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.utils.ClassUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the channel templates built from the platform module's sdk_list and hands them to the
 * wrapper's calls. The first entry serves account calls; a second entry, when present, serves
 * pay calls, otherwise the first serves both.
 */
public class PlatformDistribution {

    private static final String TAG = "PlatformDistribution";

    private PlatformTemplate mAccountTemplate;
    private PlatformTemplate mPayTemplate;

    private PlatformDistribution() {
    }

    public static PlatformDistribution getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final PlatformDistribution mInstance = new PlatformDistribution();
    }

    public interface DistributeAction {
        void onDistribute(PlatformTemplate accountTemplate, PlatformTemplate payTemplate);
    }

    public interface DistributeError {
        void onError(Throwable error);
    }

    /**
     * Creates each sdk_list entry's template through its static getInstance() and hands it its own
     * entry as JSON. Entries whose class is missing or no PlatformTemplate are skipped.
     */
    public void init(Context context, JSONArray sdkList) {
        PlatformTemplate account = null;
        PlatformTemplate pay = null;
        // Only the first two valid entries are kept. For example, with three valid entries A, B
        // and C, A serves account and B serves pay, while C is created and attached but never
        // stored.
        for (int i = 0; i < sdkList.length(); i++) {
            JSONObject sdkItem = sdkList.optJSONObject(i);
            if (sdkItem == null) {
                continue;
            }
            String className = sdkItem.optString("plugin_class_name");
            if (!ClassUtils.checkClass(className, PlatformTemplate.class)) {
                Flog.e(TAG, "not a platform template: " + className);
                continue;
            }
            PlatformTemplate template = ClassUtils.getInstance(className, PlatformTemplate.class);
            if (template == null) {
                continue;
            }
            // Each template gets its own entry serialized back to a string, not the whole list.
            template.attachBaseContext(context, sdkItem.toString());
            if (account == null) {
                account = template;
            } else if (pay == null) {
                pay = template;
            }
        }
        mAccountTemplate = account;
        // With one valid entry the same object serves both roles; with none, both fields end up
        // null.
        mPayTemplate = pay != null ? pay : account;
    }

    public PlatformTemplate getAccountTemplate() {
        return mAccountTemplate;
    }

    public PlatformTemplate getPayTemplate() {
        return mPayTemplate;
    }

    /**
     * Runs the action with the current templates (either may be null). An exception is logged, and
     * rethrown when throwError is set.
     */
    public void distribute(DistributeAction action, boolean throwError) {
        try {
            action.onDistribute(mAccountTemplate, mPayTemplate);
        } catch (RuntimeException e) {
            Flog.e(TAG, "distribute error: " + e);
            if (throwError) {
                // Rethrows the same exception object after logging, so the caller sees the
                // action's own failure rather than a wrapper.
                throw e;
            }
        }
    }

    /**
     * Runs the action with the current templates; an exception goes to the error callback.
     */
    public void distribute(DistributeAction action, DistributeError error) {
        try {
            action.onDistribute(mAccountTemplate, mPayTemplate);
        } catch (Exception e) {
            Flog.e(TAG, "distribute error: " + e);
            if (error != null) {
                error.onError(e);
            }
        }
    }
}
