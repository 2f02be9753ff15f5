/*
 * Fetches the current user's info by reading the app id, game id and game token, then passing them
 * to KSUserInfoManager. Results come back unchanged through the caller's QueryUserInfoListener.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.models;

import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;
import com.teltatra.sdk.allin.channel.ks.account.bind.contracts.AccountManagerContract;
import com.teltatra.sdk.allin.channel.ks.user.KSUserInfoManager;
import com.teltatra.sdk.allin.channel.ks.user.infos.AllinUserInfo;
import com.teltatra.sdk.allin.channel.ks.user.interfaces.QueryUserInfoListener;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

public class AccountManagerModel implements AccountManagerContract.Model {

    private static final String TAG = "AccountManagerModel";

    @Override
    public void queryUserInfo(final QueryUserInfoListener listener) {
        String ksAppId = KSApiProxy.getAppID();
        String gameId = AuthLoginManager.getInstance().getGameId();
        String gameToken = AuthLoginManager.getInstance().getGameToken();
        KSUserInfoManager.getInstance().requestUserInfo(ksAppId, gameId, gameToken, new QueryUserInfoListener() {
            @Override
            public void onSuccess(AllinUserInfo allinUserInfo) {
                listener.onSuccess(allinUserInfo);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                listener.onFailed(errorCode, message);
            }
        });
    }
}
