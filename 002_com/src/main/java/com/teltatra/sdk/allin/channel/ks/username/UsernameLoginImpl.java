/*
 * Shows a username login view and turns its outcomes into AuthCallback calls. authorize builds a
 * UsernameLoginView from the caller's options, attaches a listener, and hands the view to
 * KwaiFrameViewManager for display. A success wraps the passport token in a ThirdPartyAuthResult
 * and closes the view. Switching to phone login and cancelling forward their data through named
 * invoke calls. init always returns true and invoke returns null, so all work happens in
 * authorize.
 */
package com.teltatra.sdk.allin.channel.ks.username;

import android.app.Activity;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.ks.account.beans.ThirdPartyAuthResult;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.ThirdPartyAuthorizer;
import com.teltatra.sdk.allin.channel.ks.username.interfaces.OnUsernameLoginListener;
import com.teltatra.sdk.allin.channel.ks.username.views.UsernameLoginView;

import java.util.HashMap;
import java.util.Map;

public class UsernameLoginImpl implements ThirdPartyAuthorizer {

    private static final String TAG = "UsernameAuthLoginImpl";

    public UsernameLoginImpl() {
    }

    @Override
    public boolean init(Activity context) {
        return true;
    }

    @Override
    public Object invoke(String method, Object... args) {
        return null;
    }

    @Override
    public void authorize(Activity context, Bundle options, final AuthCallback authCallback) {
        final UsernameLoginView view = new UsernameLoginView(options);

        view.setOnUsernameLoginListener(new OnUsernameLoginListener() {
            @Override
            public void onSuccess(String passportToken, boolean status) {
                if (authCallback != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("passportToken", passportToken);
                    ThirdPartyAuthResult result = new ThirdPartyAuthResult();
                    // The token map carries one key, passportToken, which is the name readers of
                    // the result must use.
                    result.setTokenInfo(map);
                    authCallback.onSuccess(result);
                }
                // Only the success path calls finish from this listener; the phone-switch and
                // cancel paths leave the view alone here.
                if (view != null) {
                    view.finish();
                }
            }

            @Override
            public void onChangPhoneLogin(boolean isPrivacyStatus, String passportUid, String phoneNumber) {
                if (authCallback != null) {
                    authCallback.invoke("changPhoneLogin", passportUid, phoneNumber);
                    // The privacy flag goes out after the phone-switch event, as a separate invoke
                    // under its own key.
                    authCallback.invoke("changPrivacyStatus", isPrivacyStatus);
                }
            }

            @Override
            public void onCancel(boolean isPrivacyStatus) {
                if (authCallback != null) {
                    authCallback.onCancel();
                    // onCancel comes first, then the privacy flag under the same key the
                    // phone-switch path uses.
                    authCallback.invoke("changPrivacyStatus", isPrivacyStatus);
                }
            }
        });

        // The listener is attached before the view is added, so every outcome the view reports
        // reaches it.
        KwaiFrameViewManager.getInstance().add(context, view);
    }
}
