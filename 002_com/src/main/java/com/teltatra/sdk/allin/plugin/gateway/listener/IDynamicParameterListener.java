/*
 * Reads game-supplied values through getParams and triggers game-side actions through invoke, each
 * selected by a string name such as the constants below.
 */
package com.teltatra.sdk.allin.plugin.gateway.listener;

/*
 * 游戏需要动态改变的参数
 * */
public interface IDynamicParameterListener {
    String FUN_SERVER_LIST_PAGE_SIZE = "getServerListPageSize";
    String FUNC_GAME_HOST = "getGameHost";
    String FUNC_GAME_TOKEN = "getGameToken";
    String FUNC_GAME_ID = "getGameId";

    String FUNC_UPDATE_GAME_ZONE_ID = "updateGameZoneId";

    Object getParams(String funName);

    void invoke(String funName, Object... params);
}
