/*
 * Registers, when the class loads, an init observer that starts the SmAntiFraud SDK only in the
 * app's main process and caches the device id it returns under "shumei_deviceid". The process
 * check uses getCurProcessName, and the channel is read from the cached "dh_channelId", so that
 * value must be stored before init runs.
 */
package com.dh.platform.channel.shumei;

import android.app.ActivityManager;
import android.content.Context;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.InitManager;
import com.dh.log.DHLogger;
import com.ishumei.smantifraud.SmAntiFraud;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DHPlatform2shumei {

    static {
            // The static block registers the observer once per class load; no SDK work happens
            // until InitManager calls init.
            InitManager.registerObserver(new CacheManager.Observer() {
                @Override
                public void init(Context context) {
                        // The main process is the one whose name equals the package name, so a
                        // secondary process such as "pkg:remote" skips setup, as does a null name.
                        if (DHPlatform2shumei.getCurProcessName(context) != null && DHPlatform2shumei.getCurProcessName(context).equals(context.getPackageName())) {
                        SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();

                        final String DEBUG_ORG = "YOUR_SHUMEI_ORGANIZATION";
                        Set<String> notCollect = new HashSet<String>();
                        notCollect.add("sensor");
                        notCollect.add("sensorsData");
                        option.setNotCollect(notCollect);
                        option.setOrganization(DEBUG_ORG);
                        // 设置渠道号
                        option.setChannel(CacheManager.getString("dh_channelId"));

                        SmAntiFraud.create(context,option);
                        String deviceId = SmAntiFraud.getDeviceId();
                        // A null id is cached as an empty string, so readers of "shumei_deviceid"
                        // never get null.
                        if (deviceId == null) {
                            deviceId = "";
                        }
                        CacheManager.put("shumei_deviceid", deviceId);
                    }
                    com.dh.logsdk.log.Log.d("shumei sdk success : " + SmAntiFraud.getDeviceId());
                    DHLogger.d("shumei sdk success : " + SmAntiFraud.getDeviceId());
                }

                @Override
                public int initType() {
                    return 1001;
                }
            });
    }

    public String sdkVersion(){
        return "2.9.8";
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        // When the list is null, the name stays null and the observer skips SDK setup.
        if (processes == null) {
            return processName;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();

        while(iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo process = iterator.next();
            // The loop stops at the first entry with this pid, and returns null if none matches.
            if(process.pid == pid) {
                processName = process.processName;
                break;
            }
        }

        return processName;
    }


}
