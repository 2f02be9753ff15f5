/*
 * Holds one saved login and defines account identity by game id alone, so collections treat
 * entries with equal game ids as one account whatever their tokens, names or counts.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.history.beans;

import android.text.TextUtils;

/**
 * One saved account of the login history (stored as Gson JSON). Two entries are the same account
 * when their game ids are equal.
 */
public class AccountHistoryBean {
    private String loginType;
    private String refreshToken;
    private String userName;
    /**
     * Has no setter, so the identity used by equals and hashCode stays fixed after construction.
     */
    private String gameId;
    private String kwaiLoginType;
    /**
     * 0 until setTimestamp is called.
     */
    private long timestamp;
    /**
     * A new entry counts its first login.
     */
    private int loginCount = 1;
    /**
     * transient, so Gson leaves it out when saving and it reads back as false.
     */
    private transient boolean showLabel;

    /**
     * timestamp and loginCount keep their defaults here.
     */
    public AccountHistoryBean(String loginType, String refreshToken, String userName, String gameId, String kwaiLoginType) {
        this.loginType = loginType;
        this.refreshToken = refreshToken;
        this.userName = userName;
        this.gameId = gameId;
        this.kwaiLoginType = kwaiLoginType;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGameId() {
        return gameId;
    }

    public String getKwaiLoginType() {
        return kwaiLoginType;
    }

    public void setKwaiLoginType(String kwaiLoginType) {
        this.kwaiLoginType = kwaiLoginType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getLoginCount() {
        return loginCount;
    }

    /**
     * Taken as given; nothing here increments it.
     */
    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccountHistoryBean)) {
            return false;
        }
        // TextUtils.equals treats two null game ids as equal.
        return TextUtils.equals(gameId, ((AccountHistoryBean) o).gameId);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal game ids give equal hashes, and a null id hashes to 0.
        return gameId == null ? 0 : gameId.hashCode();
    }
}
