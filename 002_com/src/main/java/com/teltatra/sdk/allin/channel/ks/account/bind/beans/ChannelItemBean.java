/*
 * Mutable row describing one login channel: its name, whether an account is bound to it, that
 * account's name and login type, plus unbind, passport and bottom-button flags. It reports itself
 * as TYPE_ITEM, and value equality lets two rows built from the same data compare equal.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.beans;

import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;

import java.util.Objects;

public class ChannelItemBean extends BaseItemBean {
    private String channelName;
    private boolean isBind;
    private String bindAccountName;
    /**
     * Login type of the bound account; equals compares it by reference with ==.
     */
    private LoginType bindType;
    // 能否一键解绑
    private boolean canUnbind = true;
    // 是否为passport账号
    private boolean isPassport = false;
    /**
     * 底部按钮
     */
    private boolean needBottomButton = false;

    public LoginType getBindType() {
        return bindType;
    }

    public void setBindType(LoginType bindType) {
        this.bindType = bindType;
    }

    public boolean isCanUnbind() {
        return canUnbind;
    }

    public void setCanUnbind(boolean canUnbind) {
        this.canUnbind = canUnbind;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public String getBindAccountName() {
        return bindAccountName;
    }

    public void setBindAccountName(String bindAccountName) {
        this.bindAccountName = bindAccountName;
    }

    public boolean isPassport() {
        return isPassport;
    }

    public void setPassport(boolean passport) {
        isPassport = passport;
    }

    public boolean isNeedBottomButton() {
        return needBottomButton;
    }

    public void setNeedBottomButton(boolean needBottomButton) {
        this.needBottomButton = needBottomButton;
    }

    /**
     * Equality needs the same concrete class, matching bind, unbind and passport flags, the same
     * bind type, and null-safe matches on the channel and account names.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ChannelItemBean that = (ChannelItemBean) o;
        return  isBind == that.isBind &&
                canUnbind == that.canUnbind &&
                isPassport == that.isPassport &&
                Objects.equals(channelName, that.channelName) &&
                Objects.equals(bindAccountName, that.bindAccountName) &&
                bindType == that.bindType;
    }

    /**
     * Hashes the same six fields that equals compares, so equal rows always produce equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(channelName, bindAccountName, bindType, isBind, canUnbind, isPassport);
    }

    /**
     * Always a plain item row, never a header.
     */
    @Override
    public int getType() {
        return TYPE_ITEM;
    }
}
