/*
 * Names the keys under which channel switches, login panel order and sorting, and the permission
 * for each third-party login method are read or stored. Each constant is only a string name;
 * nothing here holds or checks the values behind it.
 */
package com.teltatra.sdk.allin.channel.ks.constants;

public class KSParamsConstant {
    // 账号开关方式
    public static final String PARAM_NAME_ACCOUNT_SWITCH = "kwai_account_switch";
    // 快手渠道ID
    public static final String PARAMS_KWAI_CHANNEL_ID = "kwai_channel_id";
    // line 客户端 ID
    public static final String PARAMS_LINE_CLIENT_ID = "line_client_id";
    public static final String KEY_USERNAME_SWITCH = "kwai_username_allow";
    public static final String KEY_LOGIN_PANEL_SORT = "login_panel_sort_new";
    // 快手账号开关方式
    public static final String KEY_KWAI_ACCOUNT_SWITCH = "is_show_kwai_quick_login";
    // 展示黑标方式
    public static final String KEY_BLACK_TAG_ACCOUNT_SWITCH = "is_show_black_tag_login";
    // 黑标类型
    public static final String PARAM_TAG_TYPE = "tagType";
    /**
     * Deprecated alias that holds the same "tagType" string as PARAM_TAG_TYPE, so a lookup with
     * either constant reaches the same entry; new code should use PARAM_TAG_TYPE.
     */
    @Deprecated
    public static final String KEY_TAG_TYPE = PARAM_TAG_TYPE;
    public static final String KEY_BRAND_LOGO_STATUS = "kwai_brand_logo_status";
    public static final String KEY_PUBLISH_APP_MARKER = "publish_app_market";

    // 是否支持游客登录
    public static final String PARAM_NAME_TOURIST_ALLOW = "kwai_tourist_allow";
    // 是否支持 QQ 登录
    public static final String PARAM_NAME_QQ_ALLOW = "kwai_qq_allow";
    // 是否支持扫码登录
    public static final String PARAM_NAME_QECODE_ALLOW = "kwai_qrcode_allow";
    // 是否支持微信登录
    public static final String PARAM_NAME_WX_ALLOW = "kwai_wx_allow";
    // 是否支持 tap 登录
    public static final String PARAM_NAME_TAP_ALLOW = "kwai_taptap_allow";

    // 是否展示 OPPO 的快捷登录
    public static final String KEY_HEYTAP_PHONE_SWITCH = "heytap_phone_allow";

    // 是否手机号绑定游戏通行证成功
    public static final String KEY_PHONE_BIND_PASSPORT_SUCCESS = "phoneBindPassportSuccess";
}
