/*
 * Exposes the logging component as "comp-log" and forwards each call to the LogInternal singleton.
 * init must run before any events matter, because only LogInternal.init registers the event
 * handlers. startUploadLog takes an optional listener from the params map under "uploadListener"
 * and ignores a value of any other type.
 */
package com.teltatra.sdk.allin.comp.log;

import android.content.Context;

import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.core.allin.log.LogReportManager;

import java.util.Map;

public class CompLog extends CommonCompTemplate {
    private static final CompLog sInstance = new CompLog();

    /**
     * Static but assigned in the constructor, so the eager sInstance fills it at class load.
     */
    private static LogInternal logInternal;

    public CompLog() {
        logInternal = LogInternal.getInstance();
    }

    public static CompLog getInstance() {
        return sInstance;
    }

    @Override
    public void init() {
        super.init();
        logInternal.init();
    }

    @Override
    public void attachBaseContext(Context context, String s) {

    }

    @Override
    public String getName() {
        return "comp-log";
    }

    @Override
    public String getVersion() {
        return "3.7.0";
    }

    /**
     * The params map is passed on but not read by LogInternal.uploadLog.
     */
    public void uploadLog(Map<String, Object> params) {
        logInternal.uploadLog(params);
    }

    public void log(Map<String, Object> params) {
        logInternal.log(params);
    }

    public void startUploadLog(Map<String, Object> params) {
        LogReportManager.UploadListener uploadListener = null;
        try {
            if (params != null && params.get("uploadListener") instanceof LogReportManager.UploadListener) {
                uploadListener = (LogReportManager.UploadListener) params.get("uploadListener");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logInternal.onStartUploadLog(uploadListener);
    }
}
