/*
 * Callback reporting a user's bind type, whether it is bound, and an error code and message.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.interfaces;

import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;

public interface OnAccountManagerListener {

    /**
     *  用户的账号管理信息
     */
    void onResult(LoginType bindType, boolean isBound, int errorCode, String errorMsg);

}
