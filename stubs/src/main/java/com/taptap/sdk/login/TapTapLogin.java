// Stand-in for the game-store SDK (com.taptap.sdk): sign-in answers plainly with an account for the configured client id.
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

public class TapTapLogin {
    private static TapTapAccount currentAccount;

    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        if (TapTapSdk.getOptions() == null) {
            callback.onFail(new TapTapException("sdk not initialized"));
            return;
        }
        String clientId = TapTapSdk.getOptions().getClientId();
        // Activity and scopes are ignored and no sign-in screen appears; the real login asks the
        // user to authorize those scopes.
        currentAccount = new TapTapAccount(new AccessToken("kid-" + clientId, "mac", "key-" + clientId, "hmac-sha-1"));
        callback.onSuccess(currentAccount);
    }

    public static void logout() {
        currentAccount = null;
    }
}
