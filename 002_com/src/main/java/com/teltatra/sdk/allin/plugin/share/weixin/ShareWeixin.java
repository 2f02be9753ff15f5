/*
 * Adapts WeChat chat sharing to the IShare plugin contract, delegating setup and sending to the
 * shared WeixinShareManager singleton. share runs two checks in order: the WeChat app must be
 * detected, then a usable app key must be configured. The first check that fails reports its code
 * through ShareManager and stops. Otherwise the ShareInfo goes to the manager's session path.
 * isSupportPlatform applies the same two checks but reports nothing.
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

public class ShareWeixin implements IShare {
    private static final String TAG = "ShareWeixin";

    @Override
    public void init(Context context) {
        WeixinShareManager.getInstance().init(context);
    }

    @Override
    public int getPlatformType() {
        return ShareConstants.SharePlatform.WEIXIN.getType();
    }

    @Override
    public void share(Context context, ShareInfo shareInfo, Map<String, Object> extra) {
        // The app check comes first, so a device with no app and no key reports 30003, not 30005.
        if (!isWXAppInstalled()) {
            ShareManager.getInstance().onResult(30003, "app not install");
            return;
        }
        if (!isValidParams()) {
            ShareManager.getInstance().onResult(30005, "appKey is empty");
            return;
        }
        WeixinShareManager.getInstance().shareSession(shareInfo);
    }

    private boolean isValidParams() {
        final String appKey = WeixinShareManager.getInstance().getAppKey();
        Flog.d(TAG, "appKey: " + appKey);
        // Rejects null, empty and the literal none in any letter case, so a key of NONE counts as
        // unset.
        return !TextUtils.isEmpty(appKey) && !appKey.equalsIgnoreCase("none");
    }

    private boolean isWXAppInstalled() {
        boolean ret = false;
        // An exception from the manager or SDK is logged and read as not installed, so callers get
        // false instead of a throw.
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
        // No method names are handled; every call returns null.
        return null;
    }
}
