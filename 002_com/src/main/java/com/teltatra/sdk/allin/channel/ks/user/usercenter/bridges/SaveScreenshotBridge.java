/*
 * Bridge "saveScreenshot" that takes userName and password from the URI and has ScreenshotUtil
 * capture them in an account screenshot on the last tracked activity. It logs and returns early
 * when either value is empty.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges;

import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.ks.utils.ScreenshotUtil;

/**
 * 保存截图
 */
public class SaveScreenshotBridge extends BaseBridge {

    private static final String TAG = "SaveScreenshotBridge";

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        // 查询参数里含有密码，不写入日志
        Flog.e(TAG, "save screenshot uri=" + uri.buildUpon().clearQuery().build());
        try {
            // The user name is checked before the password, so when both are missing, only the
            // user name error is logged.
            String userName = uri.getQueryParameter("userName");
            if (TextUtils.isEmpty(userName)) {
                Flog.e(TAG, "save screenshot username is empty");
                return;
            }
            String password = uri.getQueryParameter("password");
            if (TextUtils.isEmpty(password)) {
                Flog.e(TAG, "save screenshot password is empty");
                return;
            }
            // The last activity from ActivityLifeCycleManager is used here, not the main activity
            // that other bridges toast on.
            ScreenshotUtil.screenshotAccount(ActivityLifeCycleManager.ins().getLastActivity(), userName, password);
        } catch (Exception e) {
            // Exceptions, including any thrown from ScreenshotUtil, are logged by message only.
            Flog.e(TAG, e.getMessage());
        }
    }

    @Override
    public String getBridgeName() {
        return "saveScreenshot";
    }
}
