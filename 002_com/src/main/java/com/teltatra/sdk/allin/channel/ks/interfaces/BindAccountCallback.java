/*
 * Single-method callback that receives the BindResult of a third-party account bind.
 */
package com.teltatra.sdk.allin.channel.ks.interfaces;

import com.teltatra.sdk.allin.channel.ks.account.beans.BindResult;

public interface BindAccountCallback {

    /**
     * 绑定结果回调
     * @param result 绑定结果
     */
    void onBind(BindResult result);

}
