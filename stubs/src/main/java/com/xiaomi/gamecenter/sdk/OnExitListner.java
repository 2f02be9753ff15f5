// Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk): sign-in and billing.
package com.xiaomi.gamecenter.sdk;


public interface OnExitListner {
    void onExit(int code);
}
