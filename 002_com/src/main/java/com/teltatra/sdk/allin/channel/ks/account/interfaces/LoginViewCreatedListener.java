/*
 * Callback invoked after a login screen is built, receiving the active login strategy and that
 * screen's content view.
 */
package com.teltatra.sdk.allin.channel.ks.account.interfaces;

import android.view.View;

import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseLoginStrategy;

public interface LoginViewCreatedListener {
    /**
     * 登录界面创建完成
     * @param loginStrategy     当前登录策略
     * @param contentView       登录界面内容View
     */
    void onLoginViewCreated(BaseLoginStrategy loginStrategy, View contentView);
}
