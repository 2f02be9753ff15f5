/*
 * Plugs QQ friend sharing into ShareManager as an IShare platform. share checks, in order, that QQ
 * is installed, which needs QQShareManager's Tencent instance to exist, and that the configured
 * app id is neither empty nor "none". It reports 30003 or 30005 when a check fails and otherwise
 * starts QQShareActivity. isSupportPlatform applies the same two checks without reporting
 * anything.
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

public class ShareQQ implements IShare {

    private static final String TAG = "ShareQQ";
    /**
     * ShareQQ shares one manager with ShareQZone, so whichever initializes first creates the
     * Tencent instance for both.
     */
    @Override
    public void init(Context context) {
        QQShareManager.getInstance().init(context);
    }

    @Override
    public int getPlatformType() {
        return ShareConstants.SharePlatform.QQ.getType();
    }

    @Override
    public void share(Context context, ShareInfo shareInfo, Map<String, Object> extraParams) {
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

        String appId = getAppId();
        Flog.d(TAG, "appId: " + appId);

        QQShareActivity.shareQQ(context, shareInfo, appId);
    }

    private boolean isValidParams() {
        String appId = getAppId();
        // Rejects an empty id and the literal "none" in any letter case, for example "NONE".
        return !TextUtils.isEmpty(appId) && !appId.equalsIgnoreCase("none");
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

    private boolean isAppInstalled(Context context) {
        // The result is false both when the Tencent instance has not been created yet and when the
        // check throws.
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

    @Override
    public boolean isSupportPlatform(Context context, Map<String, Object> extraParams) {
        return isAppInstalled(context) && isValidParams();
    }

    /**
     * No named methods are supported; every call returns null.
     */
    @Override
    public Object invoke(String methodName, Object... objects) {
        return null;
    }
}
