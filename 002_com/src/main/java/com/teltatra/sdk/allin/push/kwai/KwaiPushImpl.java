/*
 * One shared push plugin that forwards scheduling and cancelling of local notifications, with
 * their params unchanged, to LocalPushImpl, and reports a fixed plugin name and version.
 */
package com.teltatra.sdk.allin.push.kwai;

import com.teltatra.sdk.allin.push.PushTemplate;
import com.teltatra.sdk.allin.push.local.LocalPushImpl;

import java.util.Map;

/**
 * The configured push plugin: its functions are the local notifications of LocalPushImpl.
 */
public class KwaiPushImpl extends PushTemplate {

    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static final KwaiPushImpl sInstance = new KwaiPushImpl();

    public static KwaiPushImpl getInstance() {
        return sInstance;
    }

    private KwaiPushImpl() {
    }

    public void scheduleLocalNotification(Map<String, Object> params) {
        LocalPushImpl.getInstance().scheduleLocalNotification(params);
    }

    public void cancelLocalNotification(Map<String, Object> params) {
        LocalPushImpl.getInstance().cancelLocalNotification(params);
    }

    @Override
    public String getPluginName() {
        return "push-kwai";
    }

    @Override
    public String getPluginVersion() {
        return "3.7.0";
    }
}
