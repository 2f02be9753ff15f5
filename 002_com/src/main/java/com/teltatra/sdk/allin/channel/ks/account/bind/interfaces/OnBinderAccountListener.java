package com.teltatra.sdk.allin.channel.ks.account.bind.interfaces;

/**
 * 操作结果回调
 */
public interface OnBinderAccountListener {

    /**
     * 当前操作的返回结果
     */
    void onResult(int code, String msg);

}
