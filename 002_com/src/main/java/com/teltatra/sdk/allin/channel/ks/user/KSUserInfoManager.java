/*
 * Fetches the user's profile from the /user_info endpoint on the game host, caches the parsed
 * AllinUserInfo in a process-wide singleton and passes it to the caller's listener. A response
 * counts as a success only when its "result" field equals 1. Any other value, or a network
 * failure, goes to onFailed and leaves the cache untouched. getUserInfo reads the cache, and
 * clearUserInfo empties it.
 */
package com.teltatra.sdk.allin.channel.ks.user;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.user.infos.AllinUserInfo;
import com.teltatra.sdk.allin.channel.ks.user.interfaces.QueryUserInfoListener;
import com.teltatra.sdk.allin.channel.ks.user.request.QueryUserInfoRequest;

import org.json.JSONObject;

/**
 * 查询用户信息管理类
 */
public class KSUserInfoManager {
    private static final String TAG = "KSUserInfoManager";

    private KSUserInfoManager() {

    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes it a single instance across threads.
     */
    private static class SingletonHolder {
        private static final KSUserInfoManager INSTANCE = new KSUserInfoManager();
    }

    public static KSUserInfoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The last successfully parsed profile; it is null until a request succeeds and again after
     * clearUserInfo.
     */
    private AllinUserInfo mUserInfo;


    public void requestUserInfo(String appId, String gameId, String gameToken, final QueryUserInfoListener listener) {
        KwaiHttp.ins().create(QueryUserInfoRequest.class).requestUserInfo(ConstantHOST.getHostGame(), appId, gameId, gameToken)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        Flog.d(TAG, "queryUserInfo: onResponse:" + result);
                        // optInt yields 0 when "result" is missing, so such a response is reported
                        // to onFailed with code 0.
                        int errorCode = result.optInt("result");
                        if (errorCode == 1) {
                            mUserInfo = new AllinUserInfo(result);
                            if (listener != null) {
                                listener.onSuccess(mUserInfo);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed(errorCode, result.optString("error_msg"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        Flog.d(TAG, "queryUserInfo: onFailure:" + e.getMessage());
                        if (listener != null) {
                            listener.onFailed(e.getErrorCode(), e.getMessage());
                        }
                    }
                });
    }

    public AllinUserInfo getUserInfo() {
        if (mUserInfo == null) {
            // Never returns null. With no cache it returns a fresh object with empty fields, and
            // that object is not stored, so a later successful request still fills the cache.
            return new AllinUserInfo();
        }
        return mUserInfo;
    }

    public void clearUserInfo() {
        mUserInfo = null;
    }

}
