/*
 * Process-wide holder of the application context and a copy of the manifest meta-data. getConf is
 * the only place either is set: it reloads the meta-data on first sight of a context or of a new
 * Application, and otherwise returns the cached config, so callers may pass any context each time.
 * It is synchronized because mContext, mApp and the bundle change together.
 */
package com.dh.framework;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 框架入口：持有应用上下文和配置（AndroidManifest 中的 meta-data）
 */
public final class DHFramework {
    private static final DHFramework instance = new DHFramework();

    private final DHConfig conf = new DHConfig();
    private Context mContext;
    private Application mApp;

    private DHFramework() {
    }

    public static DHFramework getInstance() {
        return instance;
    }

    /**
     * Called first from Application.attachBaseContext, when the base context has no application
     * yet: that start of the app (re)loads the meta-data. A later context of the same application
     * keeps the loaded bundle and its rewritten values.
     */
    public synchronized DHConfig getConf(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            if (app == null) {
                // A context without an application reloads only if it differs from the last one,
                // and clears mApp so the real Application arriving later is taken up.
                if (context != mContext) {
                    mApp = null;
                    mContext = context;
                    conf.load(context);
                }
            } else if (app != mApp && app instanceof Application) {
                // adopt is true when the first Application follows a successful early load; the
                // bundle, with values written since, is then kept instead of reread.
                boolean adopt = mApp == null && conf.isInit();
                mApp = (Application) app;
                mContext = app;
                if (!adopt) {
                    conf.load(app);
                }
            } else if (mContext == null) {
                mContext = app;
                conf.load(app);
            }
        }
        return conf;
    }

    public Context getContext() {
        return mContext;
    }

    public static class DHConfig {
        public Bundle DATA = new Bundle();
        private boolean init = false;

        void load(Context context) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // DATA is a copy, so writes to it leave the package manager's bundle alone;
                // missing meta-data or a failed read leaves an empty bundle and init false.
                DATA = info.metaData != null ? new Bundle(info.metaData) : new Bundle();
                init = info.metaData != null;
            } catch (Exception e) {
                DATA = new Bundle();
                init = false;
            }
        }

        /**
         * True once the app's meta-data has been read.
         */
        public boolean isInit() {
            return init;
        }
    }
}
