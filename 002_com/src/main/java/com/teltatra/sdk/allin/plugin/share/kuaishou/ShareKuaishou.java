/*
 * Adapts the Kuaishou integration to the IShare plugin contract, registered under platform type
 * KUAISHOU. share checks installation and OpenAPI support with the Kuaishou SDK utilities,
 * reporting 30003 or 30004 on failure. It then hands the payload and the most recent activity to
 * KuaishouShareManager.
 */
package com.teltatra.sdk.allin.plugin.share.kuaishou;

import android.app.Activity;
import android.content.Context;

import com.kwai.opensdk.sdk.utils.KwaiPlatformUtil;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.plugin.share.ShareManager;
import com.teltatra.sdk.allin.plugin.share.internal.ShareConstants;
import com.teltatra.sdk.allin.plugin.share.internal.info.ShareInfo;
import com.teltatra.sdk.allin.plugin.share.internal.platform.IShare;

import java.util.ArrayList;
import java.util.Map;

public class ShareKuaishou implements IShare {
    @Override
    public void init(Context context) {
        KuaishouShareManager.getInstance().init(context);
    }

    @Override
    public int getPlatformType() {
        return ShareConstants.SharePlatform.KUAISHOU.getType();
    }

    @Override
    public void share(Context context, ShareInfo info, Map<String, Object> data) {
        boolean isAppInstall = isAppInstalled(context);
        if (!isAppInstall) {
            ShareManager.getInstance().onResult(30003, "app not install");
            return;
        }
        boolean isSupport = isSupportPlatform(context, null);
        if (!isSupport) {
            ShareManager.getInstance().onResult(30004, "app version not support");
            return;
        }
        // The last activity from ActivityLifeCycleManager is used rather than the given context,
        // because the edit requests take an Activity.
        Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        KuaishouShareManager.getInstance().share(activity, info);
    }

    public boolean isAppInstalled(Context context) {
        // True when either app in APP_ARRAY is found installed.
        return !KwaiPlatformUtil.validateAppInstalled(context, KSConstants.APP_ARRAY).isEmpty();
    }

    @Override
    public boolean isSupportPlatform(Context context, Map<String, Object> data) {
        // Stricter than isAppInstalled: at least one installed app must also match supported
        // OpenAPI. The data map is ignored, so share passes null.
        ArrayList<String> supportList = KwaiPlatformUtil.validateAppInstalled(context, KSConstants.APP_ARRAY);
        if (supportList.isEmpty()) {
            return false;
        }
        //判断当前app是否支持 OpenAPI
        ArrayList<String> doSupportAPI = KwaiPlatformUtil.matchSupportAPI(context, supportList);
        if (!doSupportAPI.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public Object invoke(String act, Object... args) {
        return null;
    }
}
