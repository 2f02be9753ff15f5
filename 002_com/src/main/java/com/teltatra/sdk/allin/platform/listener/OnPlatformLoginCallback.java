/*
 * Success carries the game login bean; failure carries a code and message, in the same shape as
 * ICallback.
 */
package com.teltatra.sdk.allin.platform.listener;

import com.teltatra.sdk.allin.platform.bean.GameLoginBean;

/**
 * Result of the platform server login.
 */
public interface OnPlatformLoginCallback {
    void onSuccess(GameLoginBean gameLoginBean);

    void onError(int code, String msg);
}
