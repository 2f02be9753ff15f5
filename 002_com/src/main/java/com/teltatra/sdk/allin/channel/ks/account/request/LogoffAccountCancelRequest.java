package com.teltatra.sdk.allin.channel.ks.account.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

/**
 * 取消账号注销网络请求
 */
public interface LogoffAccountCancelRequest {

    /**
     * 取消删除账号申请
     *
     * @param appId             AppKey
     * @param gameToken         登录态
     * @param platform          平台
     */
    @POST(path
            = "/account/cancel-delete?app_id=%1$s&game_id=%2$s&game_token=%3$s&platform=%4$s",
            paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> cancelLogoffAccount(@HostParam String hostParam,
                                                               @Param(value = "app_id", inPath = true) String appId,
                                                               @Param(value = "game_id", inPath = true) String gameId,
                                                               @Param(value = "game_token", inPath = true) String gameToken,
                                                               @Param(value = "platform", inPath = true) String platform);
}
