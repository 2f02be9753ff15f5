/*
 * Action under key "scanQRCode" that starts QR code scanning through the account manager obtained
 * from KSSDK. Result codes are reported back to this action's listener, which shows a toast for
 * failures.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.actions;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.channel.ks.KSSDK;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.IScanQrcodeListener;

/**
 * 扫码登陆
 */
public class OpenScanCodeAction extends BaseAction {

    private static final String TAG = "OpenScanCodeAction";

    @Override
    public String getAction() {
        return "scanQRCode";
    }

    @Override
    public void execute(AllinWebView allinWebView, Uri uri) {
        KSSDK.getAccountManager().scanQRCode(new IScanQrcodeListener() {
            @Override
            public void onResult(int code, String message) {
                // Codes 1 and 10001 pass without a toast. Any other code is shown as
                // "message[code]" on the main activity; for example, message "failed" with code 3
                // gives "failed[3]".
                if (code != 1 && code != 10001) {
                    ToastManager.showToast(ActivityLifeCycleManager.ins().getMainActivity(), String.format("%s[%s]", message, code));
                }
            }
        });
    }
}
