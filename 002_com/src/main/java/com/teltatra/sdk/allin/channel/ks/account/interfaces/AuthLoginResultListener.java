/*
 * Callback interface that receives a LoginResult when an authorized login ends.
 */
package com.teltatra.sdk.allin.channel.ks.account.interfaces;

import com.teltatra.sdk.allin.channel.ks.account.beans.LoginResult;

/**
 * 授权登录结果回调
 */
public interface AuthLoginResultListener {

    void onResult(LoginResult result);
}
