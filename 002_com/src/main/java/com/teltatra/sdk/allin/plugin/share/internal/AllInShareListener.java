package com.teltatra.sdk.allin.plugin.share.internal;

/**
 * 分享结果监听类
 */
public interface AllInShareListener {
    /**
     * 回调分享结果
     * @param code
     * @param message
     */
    void onResult(int code, String message);
}
