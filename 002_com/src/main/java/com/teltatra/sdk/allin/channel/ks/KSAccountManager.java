/*
 * Implements the account API by delegating to AuthLoginManager, AccountBindManager and a lazily
 * built NoUIPhoneBindPresenter. Login, bind and unbind results are routed into
 * KSAccountCallbackManager, which fans them out to registered listeners. QR scanning is loaded by
 * reflection, and any failure is reported to the caller's listener with code 10002.
 */
package com.teltatra.sdk.allin.channel.ks;

import android.app.Activity;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickUtils;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.JavaCalls;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;
import com.teltatra.sdk.allin.channel.ks.account.bind.AccountBindManager;
import com.teltatra.sdk.allin.channel.ks.account.bind.presenters.NoUIPhoneBindPresenter;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.IScanQrcodeListener;
import com.teltatra.sdk.allin.channel.ks.interfaces.AccountListener;
import com.teltatra.sdk.allin.channel.ks.interfaces.IKSAccountManager;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

public class KSAccountManager implements IKSAccountManager {

    private static final String TAG = "KSAccountManager";


    /**
     * Built on first use and shared by sendSmsCode and bindPhone, so both steps reach the same
     * presenter instance.
     */
    private NoUIPhoneBindPresenter mPresenterNoUIPhoneBind;

    protected KSAccountManager(){

    }

    /**
     * Adds to the listener list rather than replacing it, so earlier listeners keep receiving
     * events.
     */
    @Override
    public void setAccountAuthListener(AccountListener listener) {
        KSAccountCallbackManager.getInstance().registerLoginListener(listener);
    }

    @Override
    public void login(Activity act, Object data) {
        // The login result is sent into the callback manager, so it reaches every registered
        // listener, not just this caller.
        AuthLoginManager.getInstance()
            .login(act, data, result -> KSAccountCallbackManager.getInstance().onLoginResult(result));
    }

    @Override
    public void logout(boolean callbackGame) {
        AuthLoginManager.getInstance().logout(callbackGame);
    }

    @Override
    public void logoff() {
        //账号注销
        AuthLoginManager.getInstance().logoff();
    }

    @Override
    public void showAccountCenter(Activity activity) {
        // Repeated taps within the fast-click window, keyed by "platform" and "showAccountCenter",
        // are ignored.
        if (SingleClickUtils.isFastClick("platform", "showAccountCenter")) {
            Flog.d(TAG, "violent click login");
            return;
        }
        AuthLoginManager.getInstance().showUserCenter(activity);
    }

    @Override
    public void showAccountManager() {
        AuthLoginManager.getInstance().showAccountManager();
    }

    @Override
    public void bindAccount(String logintype) {
        AccountBindManager.getInstance().bindAccount(logintype, result -> {
            // Reported with true meaning bind, before listeners are notified.
            KSReport.reportBindOrUnbindResult(true, result.getCode(), result.getBindTypeEnum().value());
            KSAccountCallbackManager.getInstance().onBindResult(result);
        });
    }

    @Override
    public void unbindAccount(String logintype) {
        AccountBindManager.getInstance().unbindAccount(logintype, result -> {
            // Same as bindAccount, with false marking an unbind in the report.
            KSReport.reportBindOrUnbindResult(false, result.getCode(), result.getBindTypeEnum().value());
            KSAccountCallbackManager.getInstance().onUnbindResult(result);
        });
    }

    @Override
    public void scanQRCode(IScanQrcodeListener listener) {
        try {
            // Any exception, from loading the class or from the scanQrcode call, ends in the catch
            // below.
            Object scanQrcodeManager = JavaCalls.newInstanceOrThrow("com.teltatra.sdk.allin.channel.ks.scan_qrcode.ScanQrcodeManager");
            JavaCalls.callMethod(scanQrcodeManager, "scanQrcode", listener);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
            listener.onResult(10002, "扫码插件未集成");
        }
    }

    @Override
    public void sendSmsCode(String phone) {
        // Lazily created on first use. bindPhone applies the same check, so either call can come
        // first.
        if (mPresenterNoUIPhoneBind == null) {
            mPresenterNoUIPhoneBind = new NoUIPhoneBindPresenter();
        }
        mPresenterNoUIPhoneBind.sendSmsCode(phone);
    }

    @Override
    public void bindPhone(String phone, String code) {
        if (mPresenterNoUIPhoneBind == null) {
            mPresenterNoUIPhoneBind = new NoUIPhoneBindPresenter();
        }
        mPresenterNoUIPhoneBind.bindPhone(phone, code);
    }

}
