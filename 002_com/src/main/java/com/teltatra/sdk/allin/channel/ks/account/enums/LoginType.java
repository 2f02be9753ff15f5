/*
 * Defines the login methods that the login panel and the strategy factory work with. Each constant
 * carries a code string, a platform name and a type name, read through value(), platform() and
 * type(). Codes are unique across constants, but platform and type values are shared; for example,
 * five constants use the platform "game_cloud_passport".
 */
package com.teltatra.sdk.allin.channel.ks.account.enums;

public enum LoginType {
    UNKNOWN("-1", "unknown", "unknown"),
    // 跟随SDK设置，默认

    AUTO("0", "auto", "auto"),

    APP("1", "ks", "ks"),
    // 游客登录

    VISITOR("2", "ks_game_cloud", "visitor"),

    HISTORY("4", "history", "history"),
    // Wechat登录

    WECHAT("5", "wechat", "wechat"),
    // QQ登录

    QQ("6", "qq", "qq"),

    @Deprecated
    BLACK_TAG_QUICK_LOGIN("8", "passport", "phone"),

    @Deprecated
    BLACK_TAG("9", "passport", "phone"),
    // 扫码登录

    QRCODE("10", "qrcode", "qrcode"),
    // Taptap登录

    TapTap("15", "taptap", "taptap"),
    // 更多登录方式

    MORE("17", "more", "more"),
    // 手机一键登录

    PHONE_QUICK_CLICK("18", "game_cloud_passport", "phone"),

    PHONE_VERIFICATION_CODE("19", "game_cloud_passport", "phone"),
    // 用户名登录
    USERNAME("20", "game_cloud_passport", "username"),

    OPPO("22", "game_cloud_passport", "oppo"),

    PHONE_PASSWORD("23", "game_cloud_passport", "phone"),

    USERNAME_PHONE("24", "game_cloud_passport", "username");


    /**
     * value is the code string, for example "5" for WECHAT. type is the name that
     * LoginPanelController compares, ignoring case, so constants with equal type strings count as
     * the same method there.
     */
    private String value;
    private String platform;
    private String type;

    LoginType(String value, String platform, String type) {
        this.value = value;
        this.platform = platform;
        this.type = type;
    }

    public String value() {
        return this.value;
    }

    public String platform() {
        return this.platform;
    }

    public String type() {
        return this.type;
    }

}
