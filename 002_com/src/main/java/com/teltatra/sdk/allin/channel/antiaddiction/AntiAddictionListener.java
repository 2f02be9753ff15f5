/*
 * Host callback that AntiAddictionApiProxy.logout uses to request a logout.
 */
package com.teltatra.sdk.allin.channel.antiaddiction;

public abstract class AntiAddictionListener {
    public abstract void onLogout();
}
