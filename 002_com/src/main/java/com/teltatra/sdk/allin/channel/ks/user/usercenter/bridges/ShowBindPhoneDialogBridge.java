/*
 * Bridge "showBindPhoneDialog" that hands the web view to the bind-phone listener given at
 * construction, after a fast-click check that drops rapid repeat calls.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickUtils;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.ks.account.bind.interfaces.OnH5BindPhoneListener;

/**
 * 显示绑定手机号弹窗
 */
public class ShowBindPhoneDialogBridge extends BaseBridge {

    private static final String TAG = "ShowBindPhoneDialogBridge";
    /**
     * May be null; in that case the bridge only logs and runs the click check.
     */
    private final OnH5BindPhoneListener mOnH5BindPhoneListener;

    public ShowBindPhoneDialogBridge(OnH5BindPhoneListener onH5BindPhoneListener) {
        this.mOnH5BindPhoneListener = onH5BindPhoneListener;
    }

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        Flog.e(TAG, "showBindPhoneDialog uri=" + uri);
        // SingleClickUtils judges repeat calls by the "platform" and "showBindPhoneDialog" key
        // pair; calls it rejects return before the listener is reached.
        if (SingleClickUtils.isFastClick("platform", "showBindPhoneDialog")) return;
        if (mOnH5BindPhoneListener != null) {
            mOnH5BindPhoneListener.doBind(allinWebView);
        }
    }

    @Override
    public String getBridgeName() {
        return "showBindPhoneDialog";
    }
}
