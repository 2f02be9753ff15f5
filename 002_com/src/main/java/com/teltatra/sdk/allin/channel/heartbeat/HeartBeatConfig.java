/*
 * Fluent holder of the game host, app id and query period; each setter returns this for chaining.
 */
package com.teltatra.sdk.allin.channel.heartbeat;

/**
 * Where and how often the heartbeat asks for the user status.
 */
public class HeartBeatConfig {
    /**
     * Default period between two status queries.
     */
    public static final long DEFAULT_INTERVAL_MILLIS = 5 * 60 * 1000L;

    /**
     * Null until set.
     */
    private String hostGame;
    private String appId;
    /**
     * Starts at 5 * 60 * 1000 = 300000 ms until setIntervalMillis replaces it.
     */
    private long intervalMillis = DEFAULT_INTERVAL_MILLIS;

    public String getHostGame() {
        return hostGame;
    }

    public HeartBeatConfig setHostGame(String hostGame) {
        this.hostGame = hostGame;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public HeartBeatConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    /**
     * The value is taken as given and read by the heartbeat each time it schedules a run.
     */
    public HeartBeatConfig setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        return this;
    }
}
