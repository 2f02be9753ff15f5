/*
 * Shared values for the QR scan flow: the log tag, the "qr_token=" prefix that marks a code for QR
 * login, and the result codes sent to the scan listener, where 1 means success and the others a
 * failure or cancel.
 */
package com.teltatra.sdk.allin.channel.ks.scan_qrcode;

public class Constants {

    public static final String TAG = "ScanQrcode";

    //二维码登录头部
    public static final String KEY_QR_TOKEN = "qr_token=";
    //登录类型: qrcode
    public static final String LOGIN_TYPE_QR_CODE = "qrcode";

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_TOKEN_INVALID = 10004;
    public static final int CODE_USER_CANCEL = 10001;
    public static final int CODE_LOGIN_JSON_PARSE_ERROR = 10038;
    //打开扫码页面时activity异常
    public static final int CODE_OPEN_SCAN_PAGE_FAILURE = 10039;
    public static final int CODE_SCAN_RESULT_FAILURE = 10040;

}
