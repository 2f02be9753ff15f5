// Stand-in for the Weibo open SDK (com.sina.weibo.sdk), which no registry serves: only the members the share plugin calls.

package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * The API counts as installed when the Weibo app's package is present. A share records its
 * message and answers done at once to an activity that takes the callback (no Weibo app to hand
 * it to); a result intent is read from its
 * "_weibo_resp_errcode" extra: 0 complete, 1 cancel, other values error.
 */
public class WBAPIFactory {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    /** The message of the last share. */
    public static WeiboMultiMessage lastMessage;

    public static IWBAPI createWBAPI(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context ctx, AuthInfo info) {
                authInfo = info;
            }

            // Does nothing here, whereas the Weibo SDK turns its own log output on or off.
            @Override
            public void setLoggerEnable(boolean enable) {
            }

            @Override
            public boolean isWBAppInstalled() {
                try {
                    appContext.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public void doResultIntent(Intent intent, WbShareCallback callback) {
                if (intent == null || callback == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return;
                }
                int code = intent.getIntExtra("_weibo_resp_errcode", -1);
                if (code == 0) {
                    callback.onComplete();
                } else if (code == 1) {
                    callback.onCancel();
                } else {
                    callback.onError(new UiError(code, intent.getStringExtra("_weibo_resp_errstr"), null));
                }
            }

            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
                lastMessage = message;
                if (activity instanceof WbShareCallback) {
                    ((WbShareCallback) activity).onComplete();
                }
            }
        };
    }
}
