/*
 * Groups integer result codes from the server and from the SDK, string keys for server responses
 * and stored values, and the agreement pages of the mobile carriers. shouldDeleteLoginHistory is
 * the only logic here: it tells callers which server codes mean a saved login entry should be
 * dropped.
 */
package com.teltatra.sdk.allin.channel.ks.constants;

public class Constant {

    // 服务器服务端错误码
    public static final int CODE_HTTP_ERROR_NO_NETWORK = -1000;
    /**
     * The 0 and 1 values are the two basic server outcomes, 1 for success and 0 for a server
     * error; the long nine-digit values are specific server error codes.
     */
    public static final int CODE_HTTP_ERROR_PARAMETER_ERROR = -1001;
    public static final int CODE_HTTP_NETWORK_TIMEOUT = -10002;
    public static final int CODE_HTTP_SERVER_ERROR = 0;
    public static final int CODE_SERVER_SUCCESS = 1;
    public static final int CODE_GET_PHONE_NUMBER_FAILED = 100201140;
    public static final int CODE_ACCOUNT_BIND_OTHER_ACCOUNTS = 100202101;
    // 账号已被删除
    public static final int CODE_ACCOUNT_DELETED = 100230006;

    // 账号已提交注销申请
    public static final int ACCOUNT_SUBMITTED_DELETE = 10051;
    public static final int NOT_REFRESH_TOKEN_AUTHORIZATION = 100201002;

    /**
     * 是否需要删除登录历史
     */
    public static boolean shouldDeleteLoginHistory(int code) {
        // True for exactly six codes: the token-authorization and account-deleted constants plus
        // four literal codes that have no named constant. For example 100230006 returns true,
        // while USER_BANNED (100201116) returns false, so a banned user's history entry is kept.
        return code == NOT_REFRESH_TOKEN_AUTHORIZATION || code == CODE_ACCOUNT_DELETED
                || code == 100202000 || code == 100202001 || code == 100202004 || code == 100202005;
    }

    /**
     * 验证码已被使用
     */
    public static final int CODE_VERIFICATION_CODE_ALREADY_USED = 100213000;

    // SDK内部错误码
    public static final int CODE_USER_CANCEL = 10001;
    /**
     * The bind-cancel codes are negative like the network codes, which keeps them apart from the
     * positive SDK codes that start at 10001.
     */
    public static final int CODE_BIND_CANCEL_NO_TOKEN = -1003;
    public static final int CODE_BIND_CANCEL_TOKEN_EXPIRED = -1004;


    /**
     * The SDK's own codes fall between 10001 and 10099, and 10099 is the code for an unknown
     * failure.
     */
    public static final int ERROR_PLUGIN_NOT_ROUND = 10002;
    public static final int ERROR_ACTIVITY = 10003;
    public static final int ERROR_UN_LOGIN = 10004;
    public static final int CODE_BIND_ACCOUNT_ALREADY_BIND = 10005;
    public static final int CODE_UNBIND_ACCOUNT_UN_BIND = 10006;

    public static final int ERROR_ADDICTION = 10036; // 防沉迷限制登录

    public static final int CODE_MULTI_USER_TOKEN = 100110031;
    // 多端登录-tag参数
    public static final String SPECIFY_LOGIN_KEY = "specify_login";

    // 未知错误代码
    public static final int CODE_OPERATION_FAILED = 10099;

    // 第三方授权失败-TAP
    public static final int CODE_TAP_LOGIN_FAILURE = 10040;

    // 第三方授权失败-QQ
    public static final int CODE_QQ_LOGIN_FAILURE = 10041;
    // 第三方授权失败-微信
    public static final int CODE_WECHAT_LOGIN_FAILURE = 10042;
    // 第三方授权失败-快手APP
    public static final int CODE_KWAI_APP_LOGIN_FAILURE = 10043;
    // 第三方授权失败-OPPO
    public static final int CODE_OPPO_LOGIN_FAILURE = 10056;
    // OPPO 获取校验信息失败
    public static final int CODE_OPPO_GET_VERIFY_INFO_FAILURE = 10057;
    // OPPO 账号过期
    public static final int CODE_OPPO_ACCOUNT_EXPIRED = 10058;
    // 快手账号未登录
    public static final int CODE_UNION_ACCOUNT_NOT_LOGIN = 10060;
    // 手机登录-密码认证
    public static final int CODE_PHONE_PASSWORD_LOGIN_FAILURE = 10061;

    // tap 授权
    public static final String TAP_SCOPE_LOGOUT = "tap_logout";
    public static final String TAP_SCOPE_LOGIN = "tap_login";

    public static final String TAP_REQUEST_PARAMS_SCOPE = "tap_request_scope";

    // 后台返回部分key
    public static final String RESPONSE_KEY_REFRESH_TOKEN = "refresh_token";
    public static final String RESPONSE_KEY_UID = "uid";
    public static final String RESPONSE_KEY_GAME_TOKEN = "game_token";
    public static final String RESPONSE_KEY_DATA = "data";
    public static final String RESPONSE_KEY_RESULT = "result";
    public static final String RESPONSE_KEY_GAME_ID = "game_id";
    public static final String RESPONSE_KEY_ERROR_MSG = "error_msg";
    // 用户被封禁
    public static final int USER_BANNED = 100201116;
    /**
     * Both ban codes lie outside the set checked by shouldDeleteLoginHistory.
     */
    public static final int USER_BANNED2 = 100201128;
    public static final int CODE_PASSPORT_AUTH_LOGIN_EXPIRED = 100201135;
    // 多账号登录，存储的oppo渠道的账号
    public static final String UNION_PLATFORM_OPP_ACCOUNT_ID_KEY = "union_oppo_account_id";

    // 用户未注册游戏
    public static final int GAME_CLOUD_USER_NOT_EXISTS = 201113;
    // 账号或密码错误
    public static final int GAME_CLOUD_USER_PASSWORD_NOT_CORRECT = 201114;
    // 游客被封
    public static final int GAME_CLOUD_USER_TOURIST_BANNED = 100202111;
    // 配置参数
    public static final String ALLIN_SDK_SET_KEY = "allin_sdk_set";

    // gm 政策地址
    public static final String CMCC_ABOUT_GMPOLICY = "https://wap.cmpassport.com/resources/html/contract.html";
    /**
     * The carrier agreement pages are fixed addresses and do not follow the configurable hosts in
     * ConstantHOST.
     */
    public static final String CTCC_ABOUT_GMPOLICY = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
    public static final String CUCC_ABOUT_GMPOLICY = "https://msv6.wosms.cn/html/oauth/protocol2.html";
}
