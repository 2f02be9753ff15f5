/*
 * Core of the platform module, fanning host events out to the account and pay templates held by
 * PlatformDistribution. attachBaseContext sets that distribution up from the config's sdk_list, so
 * the templates every later call reaches come from there. appOnCreate stores the application
 * context, and init starts the templates after a short delay and listens for a heartbeat logout
 * event. callFunction turns a function name into a target object and invokes it through
 * ClassUtils. Every fan-out calls the account template first, then the pay template only if it is
 * a different object.
 */
package com.teltatra.sdk.allin.platform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformWrapperInternal {

    private static final String TAG = "PlatformWrapperInternal";
    /**
     * Null until appOnCreate runs.
     */
    private Context mContext;

    private PlatformWrapperInternal() {
    }

    public static final PlatformWrapperInternal getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final PlatformWrapperInternal mInstance = new PlatformWrapperInternal();
    }


    //
    // ======================================== Host wrapper ========================================
    //

    void attachBaseContext(Context base, String fullSdkConfig) {
        // If the config string does not parse, distribution is never initialised and later
        // distribute calls have no channel setup to work with.
        JSONObject configJson = KwaiJSON.parseObject(fullSdkConfig);
        if (configJson == null) {
            return;
        }
        JSONArray sdkArray = configJson.optJSONArray("sdk_list");
        // A missing or empty sdk_list also skips initialisation.
        if (sdkArray != null && sdkArray.length() > 0) {
            PlatformDistribution.getInstance().init(base, sdkArray);
        }
    }

    public Context getContext() {
        return this.mContext;
    }

    void appOnCreate(final Context applicationContext) {
        mContext = applicationContext;
        // This call sets the fan-out pattern used below: account first, then pay, skipping pay
        // when the same object fills both roles.
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.appOnCreate(applicationContext);
            }
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.appOnCreate(applicationContext);
            }
        }, false);
    }

    void init() {

        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread that has one. Template init runs 200 ms later, while the event listener below is
        // registered at once.
        new Handler().postDelayed(() -> {
            PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
                if (accountTemplate != null) {
                    accountTemplate.init();
                }
                if (payTemplate != null && payTemplate != accountTemplate) {
                    payTemplate.init();
                }
            }, false);
        }, 200);

        registerHartBeatLogout();
    }

    private void registerHartBeatLogout() {
        // Null events and empty tags are ignored; only the "received_heart_beat_logout" tag leads
        // to a logout.
        KwaiEventBus.register(event -> {
            Flog.d(TAG, "registerHartBeatLogout event=" + event);
            if (event == null) {
                return;
            }
            String tag = event.tag();

            if (TextUtils.isEmpty(tag)) {
                return;
            }
            Flog.i(TAG, "registerHartBeatLogout event tag=" + tag);

            if ("received_heart_beat_logout".equals(tag)) {
                logout();
            }
        });
    }

    /**
     * Only the account template is asked to log out.
     */
    private void logout() {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.logout();
            }
        }, false);
    }

    /**
     * Looks for a target in a fixed order. First, any method declared directly on
     * PlatformWrapperExternal with this name. Next, the pay template's class, checked only when a
     * pay template exists. Otherwise the account template, which may be null. Matching is by name
     * only, and getDeclaredMethods ignores inherited methods. Example: "pay" resolves to
     * PlatformWrapperExternal, and a name declared only on a pay template's superclass falls
     * through to the account template.
     */
    Object callFunction(String funcName, Map<String, Object> param) {
        boolean isExternalAPI = false;
        for (Method method : PlatformWrapperExternal.getInstance().getClass().getDeclaredMethods()) {
            if (method.getName().equals(funcName)) {
                isExternalAPI = true;
                break;
            }
        }

        Object targetClass = null;
        if (isExternalAPI) {
            targetClass = PlatformWrapperExternal.getInstance();
        }

        if (targetClass == null && PlatformDistribution.getInstance().getPayTemplate() != null) {
            for (Method method : PlatformDistribution.getInstance().getPayTemplate().getClass().getDeclaredMethods()) {
                if (method.getName().equals(funcName)) {
                    targetClass = PlatformDistribution.getInstance().getPayTemplate();
                    break;
                }
            }
        }

        if (targetClass == null) {
            targetClass = PlatformDistribution.getInstance().getAccountTemplate();
        }

        // The chosen object, the "platform" label, the name and the raw params all go to
        // ClassUtils.invoke, and its result is returned to the host as is.
        return ClassUtils.invoke(targetClass, "platform", funcName, param);
    }

    /**
     * Same account-then-pay fan-out as appOnCreate.
     */
    public void onStart() {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onStart();
            }
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onStart();
            }
        }, false);
    }

    public void onResume() {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onResume();
            }
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onResume();
            }
        }, false);
    }

    public void onPause() {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onPause();
            }
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onPause();
            }
        }, false);
    }

    public void onStop() {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onStop();
            }
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onStop();
            }
        }, false);
    }

    public void onRestart() {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onRestart();
            }
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onRestart();
            }
        }, false);
    }

    /**
     * The same Intent object reaches both templates.
     */
    public void onNewIntent(final Intent newIntent) {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onNewIntent(newIntent);
            }
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onNewIntent(newIntent);
            }
        }, false);
    }

    /**
     * Both templates see every result; neither filters by requestCode here.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onActivityResult(requestCode, resultCode, intent);
            }
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onActivityResult(requestCode, resultCode, intent);
            }
        }, false);
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onConfigurationChanged(newConfig);
            }
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onConfigurationChanged(newConfig);
            }
        }, false);
    }

    /**
     * The arrays are passed on as they are, so both templates share the same arrays.
     */
    public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions, final int[] grantResults) {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }, false);
    }

    /**
     * Same account-then-pay order as the other callbacks.
     */
    public void onDestroy() {
        PlatformDistribution.getInstance().distribute((accountTemplate, payTemplate) -> {
            if (accountTemplate != null) {
                accountTemplate.onDestroy();
            }
            if (payTemplate != null && payTemplate != accountTemplate) {
                payTemplate.onDestroy();
            }
        }, false);
    }

    /**
     * Fixed identifiers; the version text matches what PlatformWrapper reports.
     */
    public String getPluginName() {
        return "wrapper-platform";
    }

    public String getPluginVersion() {
        return "3.7.0";
    }
}
