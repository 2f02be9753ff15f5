/*
 * Handles phone binding as a third-party authorizer. authorize either fails at once with code
 * 10002 or shows a phone-bind view inside the activity's frame view manager. The phone number
 * given at construction is passed to that view through the bundle. init always returns true and
 * invoke always returns null.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.auth;

import android.app.Activity;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.ks.account.bind.views.PhoneBindView;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.ThirdPartyAuthorizer;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

public class BindPhoneImpl implements ThirdPartyAuthorizer {

    private final String mPhoneNumber;

    public BindPhoneImpl(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @Override
    public boolean init(Activity activity) {
        return true;
    }

    @Override
    public Object invoke(String method, Object... args) {
        return null;
    }

    @Override
    public void authorize(Activity activity, Bundle args, final AuthCallback response) {
        // When KSApiProxy.isShowBlackTagLogin() is false, no view is shown and the failure
        // callback fires at once.
        if (!KSApiProxy.isShowBlackTagLogin()) {
            response.onFailed(10002, "loginType un support: phone");
        } else {
            showBindPhoneView(activity, args, response);
        }
    }

    private void showBindPhoneView(final Activity activity, Bundle args, AuthCallback loginResponse) {
        // A null bundle is replaced so the phone number can still be added. A caller's own bundle
        // gets the "phoneNumber" key written into it.
        if (args == null) {
            args = new Bundle();
        }
        args.putString("phoneNumber", mPhoneNumber);
        // The callback is handed to the view. On this path this class reports no result itself.
        PhoneBindView view = new PhoneBindView(args, loginResponse);
        KwaiFrameViewManager.getInstance().add(activity, view);
    }



}
