/*
 * An IShare platform for QZone that mirrors ShareQQ, except that it reports the QZone type and
 * launches QQShareActivity through shareQZone. Before launching, share requires an installed QQ
 * app, detected through the shared Tencent instance, and a usable app id from ShareManager's
 * config. When either is missing it reports 30003 or 30005 and returns.
 */
package com.teltatra.sdk.allin.plugin.share.qq;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.share.ShareManager;
import com.teltatra.sdk.allin.plugin.share.internal.ShareConstants;
import com.teltatra.sdk.allin.plugin.share.internal.ShareInitConfig;
import com.teltatra.sdk.allin.plugin.share.internal.info.ShareInfo;
import com.teltatra.sdk.allin.plugin.share.internal.platform.IShare;
import com.tencent.tauth.Tencent;

import java.util.Map;

public class ShareQZone implements IShare {

    private static final String TAG = "ShareQZone";

    @Override
    public void init(Context context) {
        // Delegates to the same run-once manager init that ShareQQ uses; a second call returns
        // early.
        QQShareManager.getInstance().init(context);
    }

    @Override
    public int getPlatformType() {
        return ShareConstants.SharePlatform.QQ_ZONE.getType();
    }

    @Override
    public void share(Context context, ShareInfo shareInfo, Map<String, Object> extraParams) {
        // Installation is checked before the app id, so when both are missing the caller gets
        // 30003.
        if (!isAppInstalled(context)) {
            ShareManager.getInstance().onResult(30003,
                    "app not install");
            return;
        }

        if (!isValidParams()) {
            ShareManager.getInstance().onResult(30005,
                    "appId is empty");
            return;
        }
        // getAppId runs again here after validation and logs the id a second time.
        String appId = getAppId();
        Flog.d(TAG, "appId: " + appId);

        QQShareActivity.shareQZone(context, shareInfo, appId);
    }

    private boolean isValidParams() {
        String appId = getAppId();
        // An id of "none", compared ignoring case, counts as unset just like an empty one.
        return !TextUtils.isEmpty(appId) && !appId.equalsIgnoreCase("none");
    }

    private boolean isAppInstalled(Context context) {
        // Stays false if getQQApi returns null because init's background work has not run yet, or
        // if isQQInstalled throws.
        boolean isInstalled = false;
        try {
            Tencent tencent = QQShareManager.getInstance().getQQApi();
            if (tencent != null) {
                isInstalled = tencent.isQQInstalled(context);
            }
        } catch (Exception e) {
            Flog.d(TAG, "isAppInstalled e:" + e.getMessage());
        }

        return isInstalled;
    }

    private String getAppId() {
        ShareInitConfig config = ShareManager.getInstance().getInitConfig();
        String appId = "";
        if (config != null) {
            appId = config.getQQAppId();
        }
        Flog.d(TAG, "appId: " + appId);
        return appId;
    }

    @Override
    public boolean isSupportPlatform(Context context, Map<String, Object> extraParams) {
        // Applies the same checks as share, but only returns the answer and reports nothing to
        // ShareManager.
        return isAppInstalled(context) && isValidParams();
    }

    @Override
    public Object invoke(String methodName, Object... objects) {
        return null;
    }
}
