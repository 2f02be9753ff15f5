/*
 * Runs the SDK's start-up inside the host application's two callbacks, in an order that later
 * steps depend on. Storage, the activity registry, skins and hosts are set up before any module
 * attaches. Values that read module data, such as the oversea flag and the HTTP interceptors, come
 * only after the modules attach. On create, the application replaces the base context before the
 * modules' appOnCreate runs.
 */
package com.teltatra.sdk.allin.core.app;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.entry.ApplicationLike;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttpConfig;
import com.teltatra.sdk.allin.base.allinbase.skin.SkinHelper;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.SharedDataManager;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.config.HttpConfigCollector;
import com.teltatra.sdk.allin.core.azeroth.AzerothInit;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.plugin.skin_loader.SkinManager;

/**
 * The SDK's application delegate, which AllinApplication loads by name. Before any module
 * attaches it sets the application, key-value storage, the activity registry, the skin loader of
 * the resource lookups and the host table;
 * then the modules attach (the tracking module becomes the report sink) and the HTTP client gets
 * the interceptors they handed in. On create every module's appOnCreate runs, then the middleware
 * (Azeroth) gets its params and logger.
 */
public class AllinApplicationDelegate extends ApplicationLike {
    private static final String TAG = "AllinApplicationDelegate";

    public AllinApplicationDelegate(Application application, long applicationStartElapsedTime, long applicationStartMillisTime) {
        super(application, applicationStartElapsedTime, applicationStartMillisTime);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        Application app = getApplication();
        AllinBaseManager.getInstance().setApplication(app);
        // This holds the base context only until onCreate, which stores the application in its
        // place.
        AllinBaseManager.getInstance().setContext(base);
        MMKVUtils.initializeMMKV(base);
        ActivityLifeCycleManager.ins().register(app);
        SkinHelper.loadSkin(base, SkinManager.getInstance(), null);
        // Runs before the modules attach and before the HTTP client is built; the log line at the
        // end reads the host this step prepares.
        AllinHostConstant.getINS().parseAllHost(null);
        BaseWrapperManager.getInstance().attachBaseContext(app, base);
        // isOverseaEnv reads the properties through BaseWrapperManager, so this comes after the
        // modules attach. Until those properties are there, it gives false.
        SharedDataManager.getInstance().putData("isOversea", AllinDataManager.getInstance().isOverseaEnv());
        // Built after the modules attach, so HttpConfigCollector hands over every interceptor they
        // registered. Built any earlier, it would hold only the ones present at that moment.
        KwaiHttp.ins().init(new KwaiHttpConfig.Builder()
                .setAppInterceptors(HttpConfigCollector.Ins().getAppInterceptors())
                .setNetworkInteceptors(HttpConfigCollector.Ins().getNetworkInterceptors())
                .build());
        Flog.d(TAG, "SDK attached, host " + AllinHostConstant.getINS().getHost());
    }

    @Override
    public void onCreate() {
        // Switches the stored context from the base context to the application before any module's
        // appOnCreate runs.
        AllinBaseManager.getInstance().setContext(getApplication());
        BaseWrapperManager.getInstance().appOnCreate(getApplication());
        AzerothInit.safeInit();
    }
}
