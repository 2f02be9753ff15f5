/*
 * Contract for a carrier one-key phone login backend. It is initialised with a context and
 * OperatorParam, reports its OperatorType, then fetches a login token through authorize or the
 * phone number through loadPhoneNumber, with both caches clearable.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces;

import android.content.Context;

import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorParam;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorType;

public interface IOperator {

    /**
     * 初始化SDK
     */
    void init(Context context, OperatorParam operatorParam);

    /**
     * 获取运营商类型
     */
    OperatorType getType();

    /**
     * 一键登录获取token
     */
    void authorize(OnPhoneAuthorizeListener listener);

    /**
     * 获取当前登录手机号
     */
    void loadPhoneNumber(OnOperatorLoadPhoneResultListener listener);

    /**
     * 获取已加载的手机号，可能为空
     */
    String getPhoneNumber();

    /**
     * 清除手机号缓存
     */
    void clearCachePhone();

    /**
     * 清除token缓存
     */
    void clearCacheToke();
}
