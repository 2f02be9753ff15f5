/*
 * Packs the SDK and game log directories into log.zip, uploads it through FileUploadManager, then
 * reports the returned CDN path to the game server. An upload instruction from the server is saved
 * in MMKV before anything else is done, and is cleared only when the server report returns result
 * 1, so checkNeedRetryReportLog can replay it later. The volatile sIsUploading flag is shared by
 * all entry points: uploadLogFile sets it, an upload error or either report callback clears it,
 * and reportLog, the retry and uploadLogFile skip their work while it is set.
 */
package com.teltatra.sdk.allin.comp.log;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ZipUtil;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.allin.log.AllinLogManager;
import com.teltatra.sdk.allin.core.allin.log.FileUploadManager;
import com.teltatra.sdk.allin.core.allin.log.LogReportManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;

import java.io.File;

import org.json.JSONObject;

/**
 * 上传日志文件 处理上传接口逻辑
 */

public class LogUploadManager {
    private static final String TAG = "LogReportManager";

    /**
     * Written on the worker thread and read from network callbacks, hence volatile.
     */
    private static volatile boolean sIsUploading = false;

    private static final String PREF_KEY_LOG_REPORT = "pref_key_log_report";

    public static final String KV_FILE_ALLIN_SDK = "all_in_teltatra_sdk";

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the largest archive sent when not on Wi-Fi.
     */
    private static final long MAX_UPLOAD_FILE_SIZE_NO_WIFI = 5 * 1024 * 1024;


    /**
     * On a background thread: stop if busy or null, save the instruction, stop if need_upload is
     * false or there is no network, then upload directly if forced, else with the size check. E.g.
     * need_upload true, force_upload false on mobile data with a 6 MB archive is saved but not
     * sent.
     */
    public static void reportLog(final JSONObject value) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (sIsUploading) {
                    Flog.v(TAG, " 当前正在上报log,cancel next step");
                    return;
                }

                if (value == null) {
                    Flog.v(TAG, " value is null ,cancel next step");
                    return;
                }

                // 先保存标记，供之后重试
                MMKVUtils.saveString(KV_FILE_ALLIN_SDK, PREF_KEY_LOG_REPORT, value.toString());

                try {
                    boolean needUpload = value.optBoolean("need_upload", false);
                    boolean forceUpload = value.optBoolean("force_upload", false);

                    if (!needUpload) {
                        Flog.v(TAG, " 不需要上传 ,cancel next step");
                        return;
                    }

                    if (!NetworkUtil.hasNetwork(AllinBaseManager.getInstance().getContext())) {
                        Flog.v(TAG, " 没有网络，cancel next step");
                        return;
                    }

                    if (forceUpload) {
                        Flog.v(TAG, " 当前标记为强制上传，准备上传");
                        uploadLogFile(null);
                    } else {
                        uploadLogUnderCheck(null);
                    }

                } catch (Exception e) {
                    Flog.e(TAG, e.getMessage());
                }

            }
        });

    }
    /**
     * Runs on the caller's thread and needs a logged-in user id; the stored instruction is parsed
     * and replayed through reportLog, which saves it again.
     */
    public static void checkNeedRetryReportLog() {
        if (sIsUploading) {
            Flog.v(TAG, " 当前正在上报log,cancel next step");
            return;
        }
        if (TextUtils.isEmpty(AllinDataManager.getInstance().getUserData().getSdkUserId())) {
            Flog.v(TAG, " user not login ,cancel next step");
            return;
        }

        String json = MMKVUtils.getString(KV_FILE_ALLIN_SDK, PREF_KEY_LOG_REPORT, "");
        if (TextUtils.isEmpty(json)) {
            Flog.v(TAG, " 无上次上次失败的记录 cancel next step");
            return;
        }
        try {
            JSONObject value = new JSONObject(json);
            boolean needUpload = value.optBoolean("need_upload", false);
            if (!needUpload) {
                Flog.v(TAG, " 不需要上传log,cancel next step ");
                return;
            }
            reportLog(value);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    /**
     * When set to an existing directory it is zipped as a second entry; empty means only the SDK
     * log root is packed.
     */
    private static String sGameLogDir = "";

    public static void uploadLogUnderCheck(LogReportManager.LogUploadListener listener) {
        boolean wifi = NetworkUtil.isWIFIConnected(AllinBaseManager.getInstance().getContext());
        if (wifi) {
            Flog.v(TAG, " 当前标记为非强制上传，但当前为wifi，准备上传");
            uploadLogFile(listener);
        } else {
            // The archive made here stays as log.zip and is reused by startUploadLog; if zipping
            // fails the path is "", whose length reads 0, so the upload goes ahead and zips again.
            String zipPath = zipLogs();
            long zipSize = new File(zipPath).length();
            if (zipSize > MAX_UPLOAD_FILE_SIZE_NO_WIFI) {
                Flog.v(TAG, " 当前标记为非强制上传，当前为非wifi，zip文件过大：" + zipSize + " ，cancel next step");
                return;
            }
            Flog.v(TAG, " 当前标记为非强制上传，当前为非wifi，zip文件大小为："
                    + zipSize + " ，直接上传");
            uploadLogFile(listener);
        }
    }

    /**
     * 打包log文件，并上传CDN, 最后上报CDN地址
     * - CDN上传日志文件
     * - 返回CDN地址
     * - 上报日志文件的CDN地址
     */
    public static void uploadLogFile(LogReportManager.LogUploadListener resultListener) {
        // Fully qualified because this package has its own class of the same simple name.
        com.teltatra.sdk.allin.core.allin.log.LogUploadListenerWrapper listener =
                new com.teltatra.sdk.allin.core.allin.log.LogUploadListenerWrapper(resultListener);
        if (sIsUploading) {
            // When busy the caller gets 20400 at once, and the flag is left unchanged.
            listener.onResult(20400, "log file is uploading now");
            return;
        }

        // Set before the async upload; cleared in onError below or in the report callbacks once
        // onComplete passes the CDN path on.
        sIsUploading = true;
        startUploadLog(new LogReportManager.UploadListener() {
            @Override
            public void onResponseProgress(long current, long total, boolean completed) {

            }

            @Override
            public void onError(int code, String msg) {
                sIsUploading = false;
                if (listener != null) {
                    listener.onResult(code, msg);
                }
                Flog.e(TAG, "上传log 失败:" + code + "  " + msg);
            }

            @Override
            public void onComplete(String filePath, String cdnPath) {
                Flog.v(TAG, " log upload success " +
                        filePath + cdnPath);
                uploadLogCDNPath(cdnPath, listener);
            }
        });
    }

    /**
     * Logged out: hostGame + "/log/device?app_id=A&deviceId=D". Logged in: hostGame +
     * "/log?app_id=A" followed by the role parameters exactly as FileUploadManager returns them.
     */
    public static void uploadLogCDNPath(String logPath, LogReportManager.LogUploadListener listener) {
        String url;// 如果已经登录使用登陆那边接口  如果未登陆 用设备那边接口
        if (TextUtils.isEmpty(AllinDataManager.getInstance().getUserData().getSdkUserId())) {
            url = AllinHostConstant.getINS().getHostGame() + "/log/device"
                    + "?" + "app_id" + "=" + AllinDataManager.getInstance().getAppId()
                    + "&" + "deviceId" + "=" + AllinSystemUtils.getDeviceID();
        } else {
            url = AllinHostConstant.getINS().getHostGame() + "/log"
                    + "?" + "app_id" + "=" + AllinDataManager.getInstance().getAppId();
            // 添加角色信息到url
            String roleInfo = FileUploadManager.getGameRoleParams();
            if (!TextUtils.isEmpty(roleInfo)) {
                url = url + roleInfo;
            }
        }

        KwaiHttp
                .ins()
                .create(ILogRequest.class)
                .uploadLogCDNPath(url, logPath)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only result 1 clears the stored instruction, so any other result leaves
                        // it for a later retry.
                        sIsUploading = false;
                        int result = response.optInt("result");
                        String errorMsg = response.optString("error_msg", "");
                        if (result == 1) {
                            MMKVUtils.saveString(KV_FILE_ALLIN_SDK, PREF_KEY_LOG_REPORT, "");
                        }
                        if (listener != null) {
                            listener.onResult(result, errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        sIsUploading = false;
                        if (listener != null) {
                            listener.onResult(e.getErrorCode(), e.getMessage());
                        }
                    }
                });
    }

    /**
     * Reuses an existing log.zip and only zips when none is there; a failed zip reports 20408. The
     * archive is deleted after success or error, so the next upload packs fresh logs.
     */
    public static void startUploadLog(final LogReportManager.UploadListener uploadListener) {
        final File logFile = new File(AllinBaseManager.getInstance().getAllinRootDir(), "log.zip");
        if (!logFile.exists()) {
            String logPath = zipLogs();
            Flog.d(TAG, "zip log path:" + logPath);
            if (TextUtils.isEmpty(logPath)) {
                if (uploadListener != null) {
                    uploadListener.onError(20408, "log压缩文件不存在");
                }
                return;
            }
        }

        Flog.v(TAG,  " 准备上传log文件");
        // 上传的是APP日志和游戏日志
        FileUploadManager.upload(logFile, new LogReportManager.UploadListener() {

            @Override
            public void onError(int code, String msg) {
                logFile.delete();
                if (uploadListener != null) {
                    uploadListener.onError(code, msg);
                }
            }

            @Override
            public void onComplete(String filePath, String cdnPath) {
                logFile.delete();
                if (uploadListener != null) {
                    uploadListener.onComplete(filePath, cdnPath);
                }
            }

            @Override
            public void onResponseProgress(long current, long total, boolean completed) {

            }
        });
    }

    /**
     * Always packs the SDK log root, adds sGameLogDir when it exists, and writes the archive into
     * the SDK root directory.
     */
    public static String zipLogs() {
        File[] files;
        if (!TextUtils.isEmpty(sGameLogDir) && new File(sGameLogDir).exists()) {
            files = new File[2];
            files[0] = new File(AllinLogManager.getInstance().getLogRootPath());
            files[1] = new File(sGameLogDir);
        } else {
            files = new File[1];
            files[0] = new File(AllinLogManager.getInstance().getLogRootPath());
        }
        return zipLogs(files, new File(AllinBaseManager.getInstance().getAllinRootDir()));
    }

    /**
     * Deletes an old log.zip first, so the archive holds only the current logs; returns the
     * absolute path, or "" when the target is null or zipping fails.
     */
    private static String zipLogs(File[] files, File targetDirFile) {
        if (targetDirFile != null) {
            File targetFile = new File(targetDirFile, "log.zip");
            if (targetFile.exists()) {
                targetFile.delete();
            }
            boolean zipResult = ZipUtil.zip(files, targetFile);
            if (zipResult) {
                return targetFile.getAbsolutePath();
            }
        }
        return "";
    }

}
