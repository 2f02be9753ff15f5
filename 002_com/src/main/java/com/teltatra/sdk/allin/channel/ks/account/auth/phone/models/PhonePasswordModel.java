/*
 * Logs in with a phone number and password against the passport host and maps the reply to
 * PhonePasswordLoginCallback. A token is passed on only when the request succeeds and the reply's
 * login result type is 0.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.models;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans.PassportLoginResultBean;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts.PhonePasswordContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.request.PassportLoginRequest;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;

public class PhonePasswordModel implements PhonePasswordContract.Model {

    @Override
    public void phonePasswordLogin(String phoneCode, String password, PhonePasswordContract.PhonePasswordLoginCallback callback) {
        KwaiHttp.ins().create(PassportLoginRequest.class)
                .passwordLogin(ConstantHOST.HOST_PASSPORT, phoneCode, password)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<PassportLoginResultBean>() {
                    @Override
                    public void onResponse(PassportLoginResultBean ssoBean) {
                        // With no callback the reply is discarded.
                        if (callback == null) {
                            return;
                        }
                        if (!ssoBean.isSuccess()) {
                            callback.failed(ssoBean.getResult(), ssoBean.getErrorMsg());
                            return;
                        }
                        // A successful reply with any login result type other than 0 is treated as
                        // a failure: the callback gets the fixed code 10061 and a generic retry
                        // message instead of the server's own message.
                        if (ssoBean.getData().getLoginResultType() == 0) {
                            String token = ssoBean.getData().getPassportToken();
                            callback.success(token);
                        } else {
                            callback.failed(10061, "服务器异常，请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        // Transport errors pass the exception's code and message through
                        // unchanged.
                        if (callback != null) {
                            callback.failed(e.getErrorCode(), e.getMessage());
                        }
                    }
                });
    }
}
