/*
 * Plugs the Weibo platform into ShareManager through IShare. init hands the context to the
 * WeiboShareManager singleton. share checks that the Weibo client is installed and that an app key
 * is configured; it reports the first failed check through ShareManager.onResult, and otherwise
 * opens WeiboShareActivity. isSupportPlatform runs the same two checks, logs them, and answers
 * false if either fails or throws.
 */
package com.teltatra.sdk.allin.plugin.share.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.openapi.IWBAPI;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.share.ShareManager;
import com.teltatra.sdk.allin.plugin.share.internal.ShareConstants;
import com.teltatra.sdk.allin.plugin.share.internal.ShareInitConfig;
import com.teltatra.sdk.allin.plugin.share.internal.info.ShareInfo;
import com.teltatra.sdk.allin.plugin.share.internal.platform.IShare;

import java.util.Map;

public class ShareWeibo implements IShare {

    private static final String TAG = "ShareWeibo";

    @Override
    public void init(Context context) {
        WeiboShareManager.getInstance().init(context);
    }

    @Override
    public int getPlatformType() {
        return ShareConstants.SharePlatform.WEIBO.getType();
    }

    @Override
    public void share(Context context, ShareInfo shareInfo, Map<String, Object> extra) {
        // Checked first, so a missing client is reported as 30003 even when the key is also
        // absent.
        if (!isWBAppInstalled()) {
            ShareManager.getInstance().onResult(30003, "app not install");
            return;
        }

        if (!isValidParams()) {
            ShareManager.getInstance().onResult(30005, "appKey is empty");
            return;
        }

        WeiboShareActivity.share(context, shareInfo);

    }

    /**
     * A key is valid when it is non-empty and is not "none" in any letter case. A null key fails
     * TextUtils.isEmpty before equalsIgnoreCase can run.
     */
    private boolean isValidParams() {
        String key = getWeiboAppKey();
        return !TextUtils.isEmpty(getWeiboAppKey()) && !key.equalsIgnoreCase("none");
    }

    private boolean isWBAppInstalled() {
        // Uses ShareManager's context rather than the one passed to share. getWeiboApi creates and
        // registers the API on this thread if init has not produced it yet.
        Context context = ShareManager.getInstance().getContext();
        IWBAPI weiboApi = WeiboShareManager.getInstance().getWeiboApi(context);
        if (weiboApi != null) {
            return weiboApi.isWBAppInstalled();
        }
        return false;
    }

    private String getWeiboAppKey() {
        ShareInitConfig initConfig = ShareManager.getInstance().getInitConfig();
        if (initConfig != null) {
            return initConfig.getWeiboAppKey();
        }
        // An empty string when no init config exists, which isValidParams treats as invalid.
        return "";
    }

    @Override
    public boolean isSupportPlatform(Context context, Map<String, Object> config) {
        try {
            boolean installed = isWBAppInstalled();
            boolean paramsValid = isValidParams();
            Flog.d(TAG, "is support weibo? installed=" + installed + ", paramsValid=" + paramsValid);
            return installed && paramsValid;
        } catch (Exception e) {
            Flog.e(TAG, "isSupportPlatform e:" + e.getMessage());
        }
        return false;
    }

    @Override
    public Object invoke(String action, Object... args) {
        // No actions are handled; every call returns null.
        return null;
    }
}
