/*
 * Application subclass that, as the base context is attached, optionally enables multidex and then
 * runs the framework's app-level configuration through ConfigManager.initApp.
 */
package com.dh.framework.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.dh.framework.DHFramework;
import com.dh.framework.manager.ConfigManager;

/**
 * 继承自Application,在app启动时初始化配置
 */
public class DHApplication extends Application {

    public DHApplication() {
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        Log.d("DHApplication", "attachBaseContext");

        //配置项dh_multidex为true时启用multidex
        if (DHFramework.getInstance().getConf(base).DATA.getBoolean("dh_multidex")) {
            // Installed before ConfigManager.initApp so classes it loads from secondary dex files
            // are reachable; a missing dh_multidex key reads as false.
            MultiDex.install(base);
            Log.i("DHApplication","multidex completed");
        }

        //初始化app
        ConfigManager.initApp(base);
    }

    public DHApplication(int i) {
    }
}
