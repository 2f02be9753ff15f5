/*
 * An immutable pair of flags the channel reports for the current user. AllinDataManager replaces
 * the whole object rather than changing it.
 */
package com.teltatra.sdk.allin.core.data;

/**
 * Real-name state the channel reported for the current user.
 */
public class ChannelRealNameData {
    private final boolean certificated;
    private final boolean adult;

    public ChannelRealNameData(boolean certificated, boolean adult) {
        this.certificated = certificated;
        this.adult = adult;
    }

    public boolean isCertificated() {
        return certificated;
    }

    public boolean isAdult() {
        return adult;
    }
}
