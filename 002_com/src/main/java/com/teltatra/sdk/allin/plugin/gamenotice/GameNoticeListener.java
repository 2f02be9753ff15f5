/*
 * GameNoticeManager reports a missing init through onFail with code 20000.
 */
package com.teltatra.sdk.allin.plugin.gamenotice;

import org.json.JSONArray;

/**
 * Result of a game notice fetch: the notice list, or the server's / network's code and message.
 */
public interface GameNoticeListener {
    void onSuccess(JSONArray noticeData);

    void onFail(int code, String msg);
}
