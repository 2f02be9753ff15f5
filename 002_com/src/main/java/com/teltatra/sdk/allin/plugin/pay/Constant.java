/*
 * Shared keys and codes for the payment flow: Bundle keys for passing parameters to the cashier
 * panels, provider names matched against order config, and int result codes handed to
 * KwaiPayListener.fail.
 */
package com.teltatra.sdk.allin.plugin.pay;

public class Constant {

    /**
     * PARAM_PAY_BEAN carries the serialized params for both panels, while PARAM_PAY_OPTIONS
     * carries the option list only for the unified panel.
     */
    public static final String PARAM_PAY_OPTIONS = "pay_options";
    public static final String PARAM_PAY_BEAN = "pay_params_bean";
    public static final String PARAM_SHOW_BACK = "show_back_btn";

    //支付渠道
    public static final String WECHAT_PAY = "WECHAT";
    /**
     * Compared with equals against each cashierConfigList provider, so the case must match
     * exactly.
     */
    public static final String ALIPAY_PAY = "ALIPAY";
    /**
     * supportPay never accepts this value, so a QRCODE entry never becomes an option in the
     * self-built cashier.
     */
    public static final String QR_PAY = "QRCODE";

    //参数异常
    public static final int PAY_PARAM_ERROR = 10015;
    //activity异常
    public static final int ERROR_ACTIVITY = 10003;
    //用户取消
    public static final int PAY_FAIL_CANCEL = 10001;
    //支付成功
    public static final int PAY_SUCCESS = 1;
    //支付服务器异常
    public static final int PAY_FAIL_SERVER = 10024;
    //支付超时
    public static final int PAY_FAIL_TIMEOUT = 10025;
    //支付json解析异常
    public static final int PAY_FAIL_JSON = 10026;
    //用户未登录
    public static final int PAY_FAIL_UN_LOGIN = 10027;
    //支付商家无权限
    public static final int PAY_MERCHANT_PERMISSIONS_DENIED = 10028;
    //商户非法
    public static final int PAY_INVALID_MERCHANT = 10029;
    //网络异常
    public static final int PAY_FAIL_NET_ERROR = 10030;
    //校验失败
    public static final int PAY_FAIL_CHECK = 10031;
    //未知错误
    public static final int PAY_RESULT_UNKNOWN = 10032;
    //支付失败
    public static final int PAY_FAIL = 10033;
    //验签失败
    public static final int PAY_FAIL_SIGN = 10034;
    //获取二维码失败
    public static final int PAY_GET_QRCODE_FAIL = 10062;
}
