/*
 * Carries an authorizer's output as two maps that both start empty, so readers can use them
 * without a null check; the setters replace the map itself, so passing null makes the matching
 * getter return null.
 */
package com.teltatra.sdk.allin.channel.ks.account.beans;

import java.util.HashMap;
import java.util.Map;

/**
 * What an authorizer hands back: the token fields sent to the game-center login, and user info.
 */
public class ThirdPartyAuthResult {
    private Map<String, String> tokenInfo = new HashMap<>();
    private Map<String, Object> userInfo = new HashMap<>();

    public ThirdPartyAuthResult() {
    }

    public Map<String, String> getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(Map<String, String> tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public Map<String, Object> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Map<String, Object> userInfo) {
        this.userInfo = userInfo;
    }
}
