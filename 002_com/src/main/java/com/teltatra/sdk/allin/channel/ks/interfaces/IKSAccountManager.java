package com.teltatra.sdk.allin.channel.ks.interfaces;

import android.app.Activity;

import com.teltatra.sdk.allin.channel.ks.account.interfaces.IScanQrcodeListener;

/**
 * Account entry points of the channel. Every method returns void, so outcomes come back through
 * the AccountListener given to setAccountAuthListener or the listener passed to the call.
 */
public interface IKSAccountManager {

    /**
     * 账号登录接口
     *
     * @param activity 调用接口的Activity
     * @param extras   登录拓展参数
     */
    void login(Activity activity, Object extras);

    /**
     * 打开第三方账号绑定和切换界面
     */
    void bindAccount(String platform);

    /**
     * 解绑第三方账号接口
     */
    void unbindAccount(String platform);

    /**
     * 绑定手机接口
     */
    void bindPhone(String smsCode, String phone);

    /**
     * 发送验证码接口
     */
    void sendSmsCode(String phone);

    /**
     * 进入账号管理界面
     */
    void showAccountManager();

    /**
     * 登出接口
     */
    void logout(boolean isReconnent);

    /**
     * 注册回调通知
     *
     * @param listener 用于接收登录/登出通知
     */
    void setAccountAuthListener(AccountListener listener);

    /**
     * 扫码
     */
    void scanQRCode(IScanQrcodeListener scanQrcodeListener);

    /**
     * 注销
     */
    void logoff();

    /**
     * Show Account Center page.
     */
    public void showAccountCenter(Activity activity);
}
