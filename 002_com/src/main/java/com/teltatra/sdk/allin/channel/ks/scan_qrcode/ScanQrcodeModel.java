/*
 * Drives the scan-to-log-in flow on the scanning side: it opens the capture screen, sends a
 * scanned token to the server for verification, and reports both the screen opening and the scan
 * outcome. qrCodeLogin reads the current game id and game token from AuthLoginManager and sends
 * them as cookies, together with the host and app id from KSApiProxy. Each outcome of qrCodeLogin
 * ends in one call to the listener set through setQrcodeListener, including a bad response, a
 * network failure and a missing login. That listener must be set before qrCodeLogin or onCallback
 * runs.
 */
package com.teltatra.sdk.allin.channel.ks.scan_qrcode;

import android.app.Activity;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.IScanQrcodeListener;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.scan_qrcode.request.QRLoginRequest;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.plugin.qrcode.android.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanQrcodeModel {

    private static final String TAG = "ScanQrcode";

    /**
     * Receives each result as a code plus message; it is used without a null check, so it must be
     * set first.
     */
    private IScanQrcodeListener mQrcodeListener;

    public void setQrcodeListener(IScanQrcodeListener listener) {
        mQrcodeListener = listener;
    }

    /**
     * 打开二维码页面
     */
    public void openScanQRCodePage(Activity activity) {
        Flog.d(TAG, "打开扫码页面");
        CaptureActivity.start(activity);
        // The open event is reported as soon as the capture screen is started, whether or not a
        // code is scanned later.
        reportOpenPage();
    }

    /**
     * @param qrToken 扫码返回值
     */
    public void qrCodeLogin(String qrToken) {
        String gameId = AuthLoginManager.getInstance().getGameId();
        String gameToken = AuthLoginManager.getInstance().getGameToken();
        String host = KSApiProxy.mKSConfig.getHost();
        String appID = KSApiProxy.getAppID();

        // The request needs both the game id and the game token as cookies. If either is empty,
        // nothing is sent and the listener gets 10004 with a log-in-first message.
        if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(gameToken)) {
            KwaiHttp.ins().create(QRLoginRequest.class).qrLogin(host, appID, qrToken, gameId, gameToken)
                    .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject data) {
                            try {
                                // getInt throws when result is missing or not a number, which
                                // lands in the catch below with code 10038. A missing error_msg
                                // only falls back to an empty string.
                                int result = data.getInt("result");
                                String error_msg = data.optString("error_msg", "");
                                Flog.d(TAG, String.format("扫码结果 code:%s  msg:%s", result, error_msg));
                                // A result of 1 means success, and the message is replaced so that
                                // the report below records the fixed success text instead of the
                                // server's. Any other code is passed on with the server message.
                                if (result == 1) {
                                    error_msg = "扫码成功";
                                    mQrcodeListener.onResult(1, "扫码成功");
                                } else {
                                    mQrcodeListener.onResult(result, error_msg);
                                }
                                // Only parsed responses are reported; parse errors and network
                                // failures are not.
                                reportScanResult(error_msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mQrcodeListener.onResult(10038, "扫码json解析失败");
                            }
                        }

                        @Override
                        public void onFailure(KwaiNetException e) {
                            // Network-level failures pass on the exception's own code and message
                            // unchanged.
                            mQrcodeListener.onResult(e.getErrorCode(), e.getMessage());
                        }
                    });
        } else {
            mQrcodeListener.onResult(10004, "请先登录");
        }
    }

    /**
     * Delivers a result to the same listener without making a request.
     */
    public void onCallback(int result, String msg) {
        mQrcodeListener.onResult(result, msg);
    }

    public void requestScanResult(String qrcode) {
        // Tells the fixed host that this code has been scanned. No subscriber is passed, so
        // nothing here reads the response.
        KwaiHttp.ins().create(QRLoginRequest.class).scanning(ConstantHOST.HOST, qrcode).subscribe(null);
    }

    public void reportScanResult(String result) {
        Map<String, Object> param = new HashMap<>();
        param.put("appId", KSApiProxy.getAppID());
        param.put("gameId", AuthLoginManager.getInstance().getGameId());
        param.put("result", result);
        param.put("loginType", LoginType.QRCODE.value());
        report("allin_sdk_QRcode_scan_result", param);
    }

    private void reportOpenPage() {
        Map<String, Object> param = new HashMap<>();
        param.put("appId", KSApiProxy.getAppID());
        param.put("gameId", AuthLoginManager.getInstance().getGameId());
        param.put("loginType", LoginType.QRCODE.value());
        report("allin_sdk_QRcode_scan_show", param);
    }


    /**
     * Every event from this class goes through here and is tagged with the scan_qrcode module name
     * and a fixed version string.
     */
    public void report(String tag, Map<String, Object> params) {
        Reporter.report("scan_qrcode", "3.7.0", tag, params);
    }

}
