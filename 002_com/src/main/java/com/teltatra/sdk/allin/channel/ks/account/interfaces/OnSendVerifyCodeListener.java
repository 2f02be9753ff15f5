package com.teltatra.sdk.allin.channel.ks.account.interfaces;

/**
 * 发送短信验证码
 */
public interface OnSendVerifyCodeListener {
    /**
     * VerifyCodeHelper saves the send time before calling this, so hasValidCode already returns
     * true here.
     */
    void onSuccess();

    /**
     * 发送验证码失败
     *
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    void onFailed(int errorCode, String msg);
}
