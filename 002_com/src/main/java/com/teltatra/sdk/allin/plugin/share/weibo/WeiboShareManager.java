/*
 * Holds one process-wide Weibo IWBAPI instance. init marks itself done on its first call with a
 * non-null context and creates the API on a ThreadUtil worker. getWeiboApi creates the API on the
 * caller's thread if none exists yet. createWeiboApi registers the API with the app key from
 * ShareManager's init config, or an empty key when there is no config, and enables SDK logging.
 */
package com.teltatra.sdk.allin.plugin.share.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.plugin.share.ShareManager;
import com.teltatra.sdk.allin.plugin.share.internal.ShareInitConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class WeiboShareManager {
    private static final String TAG = "WeiboShareManager";

    private static String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * Static, so each call to createWeiboApi replaces the instance for every caller.
     */
    private static IWBAPI mWeiboApi;

    /**
     * Makes repeated init calls start only one background creation. It does not stop getWeiboApi
     * from creating the API itself.
     */
    private AtomicBoolean mInit = new AtomicBoolean(false);

    /**
     * Holder idiom: INS is built the first time getInstance touches Holder.
     */
    private static class Holder {
        private static WeiboShareManager INS = new WeiboShareManager();
    }

    private WeiboShareManager() {
    }

    public static WeiboShareManager getInstance() {
        return Holder.INS;
    }

    public void init(final Context context) {
        if (context == null) {
            Flog.e(TAG, "failed to init, context cannot be null");
            return;
        }

        if (mInit.get()) {
            return;
        }
        mInit.set(true);
        ThreadUtil.execute(() -> {
            createWeiboApi(context);
        });
    }

    public IWBAPI getWeiboApi(Context context) {
        if (mWeiboApi == null) {
            createWeiboApi(context);
        }
        return mWeiboApi;
    }

    private void createWeiboApi(Context context) {
        mWeiboApi = WBAPIFactory.createWBAPI(context);
        ShareInitConfig initConfig = ShareManager.getInstance().getInitConfig();
        String weiboAppKey = "";
        if (initConfig != null) {
            weiboAppKey = initConfig.getWeiboAppKey();
        }
        mWeiboApi.registerApp(context, new AuthInfo(context.getApplicationContext(), weiboAppKey, REDIRECT_URL, ""));
        mWeiboApi.setLoggerEnable(true);
    }

}
