/*
 * Base class for channel plugins. Subclasses must supply the version and the init, login, pay,
 * exit and game-user-info handling, while logout and the lifecycle hooks have defaults. It keeps
 * the activity and callback of the latest call DHPlatform routed to it, and DHPlatform.notifyLogin
 * reads that callback later.
 */
package com.dh.platform;

import android.app.Activity;
import android.content.Intent;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformPayInfo;

/**
 * 渠道（登录/支付）插件的基类；结果都通过 IDHSDKCallback 回调
 */
public abstract class IDHPlatformUnion {
    private Activity mUnionActivity;
    /**
     * Set by bind or setDHSDKCallback, and null until one of them runs.
     */
    private IDHSDKCallback mUnionCallback;

    public abstract String sdkVersion();

    public void setDHSDKCallback(IDHSDKCallback callback) {
        mUnionCallback = callback;
    }

    public IDHSDKCallback getDHSDKCallback() {
        return mUnionCallback;
    }

    public Activity getActivity() {
        return mUnionActivity;
    }

    /**
     * Remembers the activity and callback of the latest call (used by the web bridge's logout).
     */
    void bind(Activity activity, IDHSDKCallback callback) {
        mUnionActivity = activity;
        // A null callback, as passed by setGameUserInfo, leaves the stored one in place, while the
        // activity is always replaced.
        if (callback != null) {
            mUnionCallback = callback;
        }
    }

    public abstract void setGameUserInfo(Activity activity, String infoType, DHPlatformGameUserInfo userInfo);

    public abstract void init(Activity activity, IDHSDKCallback callback);

    public abstract void login(Activity activity, IDHSDKCallback callback);

    public abstract void pay(Activity activity, DHPlatformPayInfo payInfo, IDHSDKCallback callback);

    public abstract void exit(Activity activity, IDHSDKCallback callback);

    /**
     * Channels without an own logout report success (4, 0).
     */
    public void logout(Activity activity, IDHSDKCallback callback) {
        // Reached through DHPlatform, the callback is the track wrapper, so this success also
        // clears the config's login.
        if (callback != null) {
            callback.onDHSDKResult(4, 0, "logout");
        }
    }

    /**
     * The lifecycle hooks do nothing unless a channel overrides them.
     */
    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
