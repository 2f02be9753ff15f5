/*
 * Single-method callback that receives the BindResult of a third-party account unbind.
 */
package com.teltatra.sdk.allin.channel.ks.interfaces;

import com.teltatra.sdk.allin.channel.ks.account.beans.BindResult;

public interface UnbindAccountCallback {

    /**
     * 解绑结果回调
     * @param result 解绑结果
     */
    void onUnbind(BindResult result);
}
