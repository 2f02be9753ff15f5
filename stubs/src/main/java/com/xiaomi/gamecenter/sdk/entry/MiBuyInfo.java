// Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk): what a payment buys.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    private int amount;
    private String cpOrderId;
    private String cpUserInfo;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public String getCpUserInfo() {
        return cpUserInfo;
    }
}
