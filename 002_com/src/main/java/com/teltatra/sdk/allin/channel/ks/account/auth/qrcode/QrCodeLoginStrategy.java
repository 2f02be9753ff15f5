/*
 * Provides QR-code login on the shared third-party strategy base, with no panel view of its own:
 * createLoginView is empty, and the layout, icon and text getters return 0 or empty strings. login
 * starts the base auth flow directly, without a privacy-policy check. authSuccess turns the
 * returned token info into a LoginResult for the listener.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.qrcode;

import android.os.Bundle;

import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseThirdPartyLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.beans.LoginResult;
import com.teltatra.sdk.allin.channel.ks.account.beans.ThirdPartyAuthResult;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

import org.json.JSONObject;

/**
 * 扫码登陆策略实现
 */
public class QrCodeLoginStrategy extends BaseThirdPartyLoginStrategy {

    public QrCodeLoginStrategy(KSLoginPanelView frameView) {
        super(frameView);
    }

    @Override
    public void createLoginView() {
    }


    @Override
    public int quickLoginLayoutId() {
        return 0;
    }

    @Override
    public void login(boolean autoLogin) {
        Bundle bundle = new Bundle();
        // Passes the auth flow a flag saying whether the device counts as a simulator.
        bundle.putBoolean("isSimulator", KSApiProxy.isSimulator());
        executeAuthLogin(autoLogin,bundle);
    }

    @Override
    public void authSuccess(boolean autoLogin,ThirdPartyAuthResult authResult) {
        LoginResult loginResult = null;
        try {
            // Token info must hold a JSON string under data; a missing or non-string value, or bad
            // JSON, throws and is caught below. Example: {"result":2,"error_msg":"x"} gives code 2
            // and message x, and an absent result reads as 0.
            String data = (String) authResult.getTokenInfo().get("data");
            JSONObject dataJson = new JSONObject(data);
            int code = dataJson.optInt("result");
            String msg = dataJson.optString("error_msg","");
            loginResult =  new LoginResult(code, msg, dataJson, getLoginType());
        }catch (Exception e){
            // Any failure while reading the token yields code 10055 with the exception message and
            // no data.
            loginResult = new LoginResult(10055,e.getMessage(),null,getLoginType());
        }
        loginResult.setNoUiLogin(autoLogin);
        // Without a listener the result is dropped.
        if (mAuthLoginResultListener != null) {
            mAuthLoginResultListener.onResult(loginResult);
        }
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.QRCODE;
    }

    @Override
    public String drawableIconId() {
        return "";
    }

    @Override
    public String loadPluginClassName() {
        return "com.teltatra.sdk.allin.channel.ks.qrcode.QrCodeLoginImpl";
    }

    @Override
    public String mainLoginText() {
        return "";
    }
}
