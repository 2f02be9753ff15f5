/*
 * Sends the user's approval of a scanned code to the fixed host. Each outcome, success or failure,
 * becomes a single code and message. Every outcome is reported as a confirm-result event before
 * the callback runs.
 */
package com.teltatra.sdk.allin.channel.ks.scan_qrcode.models;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.scan_qrcode.contracts.ScanQrcodeAllowLoginContract;
import com.teltatra.sdk.allin.channel.ks.scan_qrcode.request.QRLoginRequest;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScanQrcodeAllowLoginModel implements ScanQrcodeAllowLoginContract.Model {

    @Override
    public void requestScanAccept(String qrcode, boolean bSupportsRefreshToken, final ScanQrcodeAllowLoginContract.AcceptCallback callback) {
        KwaiHttp.ins().create(QRLoginRequest.class).accept(ConstantHOST.HOST, qrcode, bSupportsRefreshToken)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onFailure(KwaiNetException e) {
                        // A failure carries the exception's code and message, the same pair that
                        // goes to the callback.
                        reportResult(e.getErrorCode(), e.getMessage());
                        callback.onResult(e.getErrorCode(), e.getMessage());
                    }

                    @Override
                    public void onResponse(JSONObject data) {
                        // optInt and optString do not throw. A missing result reads as 0 and a
                        // missing error_msg as an empty string, so a malformed body comes out as a
                        // non-success code rather than an exception.
                        int result = data.optInt("result");
                        String error_msg = data.optString("error_msg");
                        reportResult(result, error_msg);
                        if (callback != null) {
                            callback.onResult(result, error_msg);
                        }
                    }
                });
    }

    private void reportResult(int result, String reason) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", result);
        params.put("errorMsg", reason);
        KSReport.report("allin_sdk_scanner_confirm_result", params);
    }
}
