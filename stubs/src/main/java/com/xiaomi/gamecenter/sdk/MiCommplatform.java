// Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk): sign-in, billing and exit.
// Sign-in answers success (code 0) with a plain account; billing answers cancelled (-18004,
// unpaid) unless a test's own call sets paid with setPaid(true); exit answers 10001 (exit).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private boolean agreed;
    private boolean paid;
    private int logins;
    private MiBuyInfo lastBuyInfo;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        agreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (!agreed) {
            listener.finishLoginProcess(-18006, null);
            return;
        }
        // Each login creates a new uid and session (mi-uid-1, then mi-uid-2), where the real SDK
        // returns the same uid for the same account.
        logins++;
        listener.finishLoginProcess(0, new MiAccountInfo("mi-uid-" + logins, "mi-session-" + logins));
    }

    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
        lastBuyInfo = info;
        listener.finishPayProcess(paid ? 0 : -18004);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }

    /** The purchase last handed over by the game. */
    public MiBuyInfo getLastBuyInfo() {
        return lastBuyInfo;
    }

    /** Set by a test's own call: the next payments complete. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }
}
