/*
 * Bridge "logoutAndClose" used after a password change. It deletes the saved login record for the
 * current game id, logs out, closes the web container, removes all frame views, and asks the user
 * by toast to log in again. The steps run in that order inside one try block.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.HistoryLoginPresenter;

/**
 * 修改密码之后的退出登录，比普通退出登录多了删除账号信息
 */
public class LogoutAndCloseBridge extends BaseBridge {

    private static final String TAG = "LogoutAndCloseBridge";

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        Flog.v(TAG, "executeIFrameJS uri=" + uri);
        try {
            // The record to delete is chosen by the game id read here, before logout(true) is
            // called.
            HistoryLoginPresenter.getInstance().deleteLoginAccountInfoByGameID(AuthLoginManager.getInstance().getGameId());
            AuthLoginManager.getInstance().logout(true);
            allinWebView.closeContainer();
            KwaiFrameViewManager.getInstance().removeAllViews();
            ToastManager.showToast(ActivityLifeCycleManager.ins().getMainActivity(), "密码修改完成，请重新登录");
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    @Override
    public String getBridgeName() {
        return "logoutAndClose";
    }
}
