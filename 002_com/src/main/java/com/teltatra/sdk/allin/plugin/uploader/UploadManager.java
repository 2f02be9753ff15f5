/*
 * Process-wide entry point for uploads: init stores the shared settings and routes the upload
 * kit's log output to Flog, and upload turns a loose parameter map into one new FileUploader per
 * call. FileUploader reads the settings back through getInstance().getInitConfig(), so init must
 * come before an upload that needs a host.
 */
package com.teltatra.sdk.allin.plugin.uploader;

import android.content.Context;

import com.kwai.video.ksuploaderkit.KSUploaderKitLog;
import com.kwai.video.ksuploaderkit.KSUploaderKitLogger;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.uploader.listener.OnUploadListener;
import com.teltatra.sdk.allin.plugin.uploader.listener.OnUploadListenerWrapper;

import java.util.Map;

/**
 * 文件上传管理类
 */
public class UploadManager {

    private UploadManager() {}

    /**
     * The holder class delays creating the instance until the first call, and JVM class
     * initialization ensures it is created once.
     */
    public static UploadManager getInstance() {
        return Holder.INS;
    }

    private static class Holder {
        private final static UploadManager INS = new UploadManager();
    }

    private UploaderInitConfig initConfig;

    /**
     * Replaces any earlier config; each call also installs a new log adapter.
     */
    public void init(UploaderInitConfig config) {
        initConfig = config;

        // 设置上传日志
        setLogger();
    }


    private void setLogger() {
        KSUploaderKitLog.setKSUploaderKitLogger(new KSUploaderKitLogger() {
            @Override
            public void v(String s, String s1) {
                Flog.v(s, s1);
            }

            @Override
            public void d(String s, String s1) {
                Flog.d(s, s1);
            }

            @Override
            public void i(String s, String s1) {
                Flog.i(s, s1);
            }

            @Override
            public void w(String s, String s1) {
                Flog.w(s, s1);
            }

            @Override
            public void e(String s, String s1, Throwable throwable) {
                Flog.e(s, s1);
            }
        });
    }

    public UploaderInitConfig getInitConfig() {
        // Before init this returns an empty config whose host is null, so an upload then fails
        // with ERROR_EMPTY_HOST.
        if (initConfig == null) {
            initConfig = new UploaderInitConfig();
        }
        return initConfig;
    }

    /**
     * params可传入以下参数
     * taskId: 每次上传任务的唯一id{@link String}
     * localFilePath: 本地文件路径{@link String}
     * remoteDir: 远端资源相对路径，可不传{@link String}
     */
    public void upload(Context context, Map<String, Object> params, OnUploadListener listener) {
        // Each key is read in its own try: a non-String value leaves that variable as "", a
        // missing key yields null, and a null map leaves all three as "". In each of these cases
        // FileUploader rejects an empty taskId or path with ERROR_INVALID_PARAMS.
        String taskId = "";
        try {
            taskId = (String) params.get("taskId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String localFilePath = "";
        try {
            localFilePath = (String) params.get("localFilePath");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String remoteDir = "";
        try {
            remoteDir = (String) params.get("remoteDir");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The caller's listener is always wrapped, so FileUploader never holds a null listener; a
        // new FileUploader per call keeps each task's progress timer and kit apart.
        listener = new OnUploadListenerWrapper(listener);
        FileUploader uploader = new FileUploader(context);
        uploader.setTaskId(taskId)
                .setLocalFilePath(localFilePath)
                .setRemoteDir(remoteDir)
                .setUploadListener(listener)
                .upload();
    }
}
