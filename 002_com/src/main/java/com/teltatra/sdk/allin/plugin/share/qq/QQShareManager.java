/*
 * Holds the Tencent API instance and the share-image directory used by the QQ and QZone plugins
 * and by QQShareActivity. init runs once: it marks itself done, then on a worker thread creates
 * the Tencent instance with the configured app id and a file provider authority, and sets the
 * share directory. Until that thread finishes, getQQApi returns null.
 */
package com.teltatra.sdk.allin.plugin.share.qq;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.plugin.share.ShareManager;
import com.teltatra.sdk.allin.plugin.share.internal.ShareInitConfig;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class QQShareManager {

    private final static String TAG = "QQShareManager";

    /**
     * The flag is set before the background work starts, so a second init call returns even if the
     * first has not finished.
     */
    private AtomicBoolean mInit = new AtomicBoolean(false);

    private Tencent qqApi;

    private String qqShareDir;

    private QQShareManager() {

    }

    public static QQShareManager getInstance() {
        return Holder.INS;
    }

    public void init(Context context) {
        if (context == null) {
            Flog.e(TAG, "failed to init, context cannot be null");
            return;
        }
        if (mInit.get()) {
            return;
        }
        mInit.set(true);

        ThreadUtil.execute(() -> {
            String appId = getAppId();
            // The authority is the package name plus ".allin.fileprovider", for example
            // "com.example.app.allin.fileprovider".
            qqApi = Tencent.createInstance(appId, context.getApplicationContext(), context.getPackageName() + ".allin.fileprovider");
            Tencent.setIsPermissionGranted(true);
            initShareDir(context);
            Flog.d(TAG, "init QQShareManager success, appId = " + appId + ", qqApi = " + qqApi);
        });
    }

    public Tencent getQQApi() {
        return qqApi;
    }

    private String getAppId() {
        ShareInitConfig config = ShareManager.getInstance().getInitConfig();
        if (config != null) {
            return config.getQQAppId();
        }

        // Without a config the app id is empty, and that empty id is still passed to
        // createInstance.
        return "";
    }

    private void initShareDir(Context context) {
        if(context == null) {
            Flog.e(TAG, "failed to initShareDir, context cannot be null");
            return;
        }
        // This gives "<filesDir>/share/"; the trailing slash lets callers append a file name
        // directly.
        qqShareDir = context.getFilesDir().getAbsolutePath() + File.separator + "share/";
    }

    public String getQQShareDir() {
        // The path is built lazily from ShareManager's context if init's worker has not set it
        // yet.
        if (TextUtils.isEmpty(qqShareDir)) {
            Context context = ShareManager.getInstance().getContext();
            initShareDir(context);
        }
        return qqShareDir;
    }

    /**
     * The instance is created through class initialization on the first getInstance call.
     */
    private static class Holder {
        private static QQShareManager INS = new QQShareManager();
    }
}
