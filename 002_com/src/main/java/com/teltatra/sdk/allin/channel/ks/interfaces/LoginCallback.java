/*
 * Single-method callback that delivers the LoginResult of a login attempt to the caller.
 */
package com.teltatra.sdk.allin.channel.ks.interfaces;

import com.teltatra.sdk.allin.channel.ks.account.beans.LoginResult;

public interface LoginCallback {

    /**
     * 登录结果回调
     * @param result 登录结果
     */
    void onResult(LoginResult result);

}
