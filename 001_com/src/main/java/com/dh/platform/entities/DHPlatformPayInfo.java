/*
 * Holds one payment request as the game described it, every field a string defaulting to empty,
 * plus the paying role. PlatformSdkConfig.createOrder sends each field as a request parameter of
 * the same name. When gameUserInfo is set, it also sends the role's name and id. Only sdk_memo and
 * gameUserInfo have setters, so only they can be changed after the object is filled.
 */
package com.dh.platform.entities;

/**
 * 支付信息（字段名与游戏传入的 JSON 一致，price 单位为分）
 */
public class DHPlatformPayInfo {
    private String uid = "";
    private String uname = "";
    private String proId = "";
    private String proName = "";
    private String proNum = "";
    private String price = "";
    private String roleId = "";
    private String areaId = "";
    private String rate = "";
    private String currency = "";
    private String memo = "";
    private String sdk_memo = "";
    /**
     * Null until set, and then createOrder sends no role fields.
     */
    private DHPlatformGameUserInfo gameUserInfo;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getProId() {
        return proId;
    }

    public String getProName() {
        return proName;
    }

    public String getProNum() {
        return proNum;
    }

    public String getPrice() {
        return price;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getRate() {
        return rate;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMemo() {
        return memo;
    }

    public String getSdk_memo() {
        return sdk_memo;
    }

    public void setSdk_memo(String sdk_memo) {
        this.sdk_memo = sdk_memo;
    }

    public DHPlatformGameUserInfo getGameUserInfo() {
        return gameUserInfo;
    }

    public void setGameUserInfo(DHPlatformGameUserInfo gameUserInfo) {
        this.gameUserInfo = gameUserInfo;
    }
}
