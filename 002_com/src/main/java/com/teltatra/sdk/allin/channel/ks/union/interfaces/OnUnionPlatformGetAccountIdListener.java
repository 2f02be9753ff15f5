/*
 * Callback through which getAccountId delivers its outcome as one string.
 */
package com.teltatra.sdk.allin.channel.ks.union.interfaces;

/**
 * 渠道获取渠道账号id监听
 */
public interface OnUnionPlatformGetAccountIdListener {

    void onResult(String result);

}
