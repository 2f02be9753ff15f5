/*
 * Receives the outcome of a user-info query: the parsed profile, or an error code and message.
 */
package com.teltatra.sdk.allin.channel.ks.user.interfaces;

import com.teltatra.sdk.allin.channel.ks.user.infos.AllinUserInfo;

public interface QueryUserInfoListener {
    void onSuccess(AllinUserInfo mUserInfo);

    void onFailed(int errorCode, String error);
}
