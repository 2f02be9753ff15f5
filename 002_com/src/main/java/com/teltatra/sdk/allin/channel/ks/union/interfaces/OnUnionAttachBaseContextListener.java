/*
 * A single-method callback that hands the listener one string result.
 */
package com.teltatra.sdk.allin.channel.ks.union.interfaces;

/**
 * 渠道attachBaseContext监听
 */
public interface OnUnionAttachBaseContextListener {

    void onResult(String result);

}
