/*
 * Decides whether the user agreement must be shown and records acceptance. Each call re-reads the
 * agreement config: the bundled asset JSON, replaced by a stored "new_agreement" preference when
 * one exists. Its "common" object supplies the version and the agreements list. Acceptance is kept
 * in two places. The "user_perm_confirm" cache flag says the user agreed at all, and the
 * KEY_AGREED_VERSION preference says which version. An update is reported when both are set and
 * the stored version differs from the config's.
 */
package com.dh.platform.widget.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 用户协议：是否首次安装、协议是否更新（common.version 与已同意的版本不同）、显示协议对话框
 */
public class UserAgreedUtils {
    public static final String CONFIG_NAME = "sdk_peimissions_config.json";
    public static final String KEY_AGREED_VERSION = "user_agreed_version";
    private static UserAgreedUtils instance;
    private final Context context;

    private UserAgreedUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UserAgreedUtils getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The singleton is rebuilt whenever the caller's application context differs from the
        // cached one, so one instance per application context is kept.
        if (instance == null || instance.context != app) {
            instance = new UserAgreedUtils(context);
        }
        return instance;
    }

    /**
     * The agreement config: the server's "new_agreement" if any, else the asset file.
     */
    JSONObject config(Context context) {
        String json = "";
        // A missing or unreadable asset is only logged; json stays "" and the preference lookup
        // and fallback below still decide the result.
        try (InputStream in = context.getAssets().open(CONFIG_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            json = out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("UserAgreedUtils", e.toString());
        }
        // A stored "new_agreement" replaces the asset text as a whole; the two are not merged.
        json = DHSPUtils.getInstance(context).getString("new_agreement", json);
        // Unparsable text or a missing "common" object gives an empty object, so callers fall back
        // to defaults instead of seeing an exception.
        try {
            return new JSONObject(json).getJSONObject("common");
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    String agreementVersion(Context context) {
        // With an empty config the version is "1", so a user who agreed with no config available
        // stores "1".
        return config(context).optString("version", "1");
    }

    /**
     * True when the user agreed to an older version of the agreement.
     */
    public boolean isUserAgreedUpdataIndex(Activity activity) {
        String agreed = DHSPUtils.getInstance(activity).getString(KEY_AGREED_VERSION, "");
        // Example: confirm flag "true", stored "1", config version "2" gives true. An empty stored
        // version gives false until checkAgreementUpdate fills it in.
        return "true".equals(CacheManager.getString("user_perm_confirm"))
                && !DHTextUtils.isEmpty(agreed) && !agreed.equals(agreementVersion(activity));
    }

    /**
     * True until the user has agreed once.
     */
    public boolean isFristInstall(Activity activity) {
        return !"true".equals(CacheManager.getString("user_perm_confirm"));
    }

    /**
     * Records the version of an agreement accepted before versions were kept.
     */
    public void checkAgreementUpdate(Activity activity) {
        DHSPUtils sp = DHSPUtils.getInstance(activity);
        // Only an empty value is filled, and existing versions are never overwritten here, so a
        // real mismatch is still reported by isUserAgreedUpdataIndex.
        if (DHTextUtils.isEmpty(sp.getString(KEY_AGREED_VERSION, ""))) {
            sp.setString(KEY_AGREED_VERSION, agreementVersion(activity));
        }
        Log.d("agreement version " + sp.getString(KEY_AGREED_VERSION, ""));
    }

    /**
     * Marks that the user accepted the privacy policy.
     */
    public void setPrivacyChecked(Application application, Context context) {
        // Stores the version current at acceptance, so the next update check compares against what
        // the user just accepted.
        DHSPUtils.getInstance(context).setString(KEY_AGREED_VERSION, agreementVersion(context));
        CacheManager.put("privacy_checked", "true");
        CacheManager.put("user_perm_confirm", "true");
    }

    public void showUserAgreedsDialog(Activity activity, UserAgreedDialog.MessageListener listener) {
        // With no "agreements" array the dialog receives an empty string.
        String agreements = config(activity).optJSONArray("agreements") == null ? "" : config(activity).optJSONArray("agreements").toString();
        UserAgreedDialog.newInstance(agreements, listener).show(activity.getFragmentManager(), "UserAgreedDialog");
    }
}
