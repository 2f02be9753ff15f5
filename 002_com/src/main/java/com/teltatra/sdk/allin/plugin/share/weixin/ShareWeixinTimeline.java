/*
 * Adapts WeChat timeline sharing to the IShare plugin contract on top of the WeixinShareManager
 * singleton. share returns early with 30003 when the app is not detected. It returns early with
 * 30005 when the app key is empty or none. Only when both checks pass is the ShareInfo handed to
 * the manager's timeline path. isSupportPlatform combines the same checks, short-circuiting so the
 * key is read only after the app check passes.
 */
package com.teltatra.sdk.allin.plugin.share.weixin;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.share.ShareManager;
import com.teltatra.sdk.allin.plugin.share.internal.ShareConstants;
import com.teltatra.sdk.allin.plugin.share.internal.info.ShareInfo;
import com.teltatra.sdk.allin.plugin.share.internal.platform.IShare;

import java.util.Map;

public class ShareWeixinTimeline implements IShare {
    private static final String TAG = "ShareWeixinTimeline";

    @Override
    public void init(Context context) {
        WeixinShareManager.getInstance().init(context);
    }

    @Override
    public int getPlatformType() {
        return ShareConstants.SharePlatform.WEIXIN_TIMELINE.getType();
    }

    @Override
    public void share(Context context, ShareInfo shareInfo, Map<String, Object> extra) {
        if (!isWXAppInstalled()) {
            ShareManager.getInstance().onResult(30003, "app not install");
            return;
        }
        // Reached only once the app is detected, so 30005 always means the app is present but the
        // key is unusable.
        if (!isValidParams()) {
            ShareManager.getInstance().onResult(30005, "appKey is empty");
            return;
        }
        WeixinShareManager.getInstance().shareTimeline(shareInfo);
    }

    private boolean isValidParams() {
        final String appKey = WeixinShareManager.getInstance().getAppKey();
        Flog.d(TAG, "appKey: " + appKey);
        // The comparison ignores case, so None and NONE are rejected like an empty key.
        return !TextUtils.isEmpty(appKey) && !appKey.equalsIgnoreCase("none");
    }

    private boolean isWXAppInstalled() {
        boolean ret = false;
        // A failing SDK call is logged and counted as not installed rather than propagated.
        try {
            ret = WeixinShareManager.getInstance().isWXAppInstalled();
        } catch (Exception e) {
            Flog.d(TAG, "isWXAppInstalled e:" + e.getMessage());
        }
        return ret;
    }

    @Override
    public boolean isSupportPlatform(Context context, Map<String, Object> extra) {
        final boolean isSupportWX = isWXAppInstalled() && isValidParams();
        Flog.d(TAG, "isSupportWX: " + isSupportWX);
        return isSupportWX;
    }

    @Override
    public Object invoke(String method, Object... args) {
        // Every call returns null, whatever the method name.
        return null;
    }
}
