/*
 * Wraps the uploader plugin for log files, reporting back through LogReportManager.UploadListener,
 * and builds the role part of the log report's query. Each upload's task id is "log_" followed by
 * the current millisecond clock.
 */
package com.teltatra.sdk.allin.core.allin.log;

import android.text.TextUtils;

import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;
import com.teltatra.sdk.allin.plugin.uploader.Constants;
import com.teltatra.sdk.allin.plugin.uploader.FileUploader;
import com.teltatra.sdk.allin.plugin.uploader.listener.OnUploadListener;

import java.io.File;
import java.util.Map;

/**
 * Uploads a log file through the uploader plugin, under the remote folder "log".
 */
public class FileUploadManager {

    /**
     * Both file and listener must be non-null; the file is used only for its absolute path.
     */
    public static void upload(final File file, final LogReportManager.UploadListener listener) {
        new FileUploader(AllinBaseManager.getInstance().getContext())
                .setLocalFilePath(file.getAbsolutePath())
                .setRemoteDir("log")
                .setTaskId("log_" + System.currentTimeMillis())
                .setUploadListener(new OnUploadListener() {
                    @Override
                    public void onProgress(String taskId, double progress) {
                        // Treats progress as a fraction of 1 and scales it to a percentage out of
                        // 100, so 0.456 becomes 45 because the cast truncates.
                        listener.onResponseProgress((long) (progress * 100), 100, false);
                    }

                    @Override
                    public void onComplete(String taskId, int success, String errMsg, Map<String, Object> uploadResult) {
                        if (success == Constants.ErrorCode.SUCCESS) {
                            // On success the listener gets the local path and the resourceId from
                            // the result map, or "" when the map or the key is absent.
                            Object resourceId = uploadResult == null ? null : uploadResult.get("resourceId");
                            listener.onComplete(file.getAbsolutePath(), resourceId == null ? "" : resourceId.toString());
                        } else {
                            // On failure the uploader's code and message are passed on unchanged.
                            listener.onError(success, errMsg);
                        }
                    }
                })
                .upload();
    }

    /**
     * The role query of the log report ("&role_id=..&server_id=..&zone_id=.."), "" before the game
     * set a role.
     */
    public static String getGameRoleParams() {
        AllinSDKGameData gameData = AllinDataManager.getInstance().getGameData();
        if (gameData == null || TextUtils.isEmpty(gameData.roleId)) {
            return "";
        }
        // With role "7", server "s1" and zone "z", the text is
        // "&role_id=7&server_id=s1&zone_id=z".
        return "&role_id=" + gameData.roleId + "&server_id=" + gameData.serverId + "&zone_id=" + gameData.zoneId;
    }
}
