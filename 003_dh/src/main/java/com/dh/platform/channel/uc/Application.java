/*
 * Runs the framework's onCreate, then logs an error when SDKHelper.isBackground(this) returns
 * false; no setup is skipped.
 */
package com.dh.platform.channel.uc;

import cn.uc.gamesdk.SDKHelper;

import com.dh.framework.app.DHApplication;
import com.dh.logsdk.log.Log;

public class Application extends DHApplication {

    public Application() {
    }

    /**
     * The flag is ignored; the superclass always gets 0.
     */
    public Application(int flag) {
        super(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        boolean result = SDKHelper.isBackground(this);
        if (!result) {
            com.dh.logsdk.log.Log.e("当前为SDK所属的子进程，不应该再执行其他游戏相关的初始化");
        }

    }
}
