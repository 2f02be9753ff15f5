package com.teltatra.sdk.allin.channel.ks.account.bind.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import java.util.Map;

import org.json.JSONObject;

/**
 * 账号管理接口；
 */
public interface AccountManagerRequest {


    /**
     * 绑定账号接口；
     */
    @POST(path = "/bind?platform=%1$s&app_id=%2$s&game_id=%3$s&game_token=%4$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> bindAccount(@HostParam String host,
                                              @Param(value = "platform", inPath = true) String platform,
                                              @Param(value = "app_id", inPath = true) String app_id,
                                              @Param(value = "game_id", inPath = true) String game_id,
                                              @Param(value = "game_token", inPath = true) String game_token,
                                              @Param("") Map<String, String> params);

    /**
     * 解绑账号接口；
     */
    @POST(path = "/unbind?platform=%1$s&app_id=%2$s&game_id=%3$s&game_token=%4$s")
    KwaiHttp.KwaiHttpDescriber<JSONObject> unBindAccount(@HostParam String host,
                                              @Param(value = "platform", inPath = true) String platform,
                                              @Param(value = "app_id", inPath = true) String app_id,
                                              @Param(value = "game_id", inPath = true) String game_id,
                                              @Param(value = "game_token", inPath = true) String game_token);


}
