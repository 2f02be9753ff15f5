/*
 * Gives each upgrade route the integer code that the version response carries in
 * download_url_type.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.model;

public enum UpgradeMode {
    /**
     * 0 : 啥也没有
     */
    NONE(0),

    /**
     * 1 : apk下载更新
     */
    APK(1),

    /**
     * 2 : 应用商店跳转
     */
    APPSTORE(2),

    /**
     * 3 : 浏览器跳转
     */
    BROWSER(3),

    /**
     * 4 : TapTap跳转
     */
    TAPTAP(4),

    /**
     * 5 : 协议跳转
     */
    PROTOCOL(5);


    /**
     * The code that is compared with HttpVersionInfo.getUpgradeType().
     */
    private final int mode;

    UpgradeMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
