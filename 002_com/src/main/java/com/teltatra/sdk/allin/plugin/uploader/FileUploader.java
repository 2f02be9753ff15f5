/*
 * Uploads one local file in two stages: it checks the file and settings, asks the configured host
 * for an upload token, then hands the token, endpoints and file to the upload kit. The builder
 * setters must be called before upload(), which reads their values and reads them again on every
 * retry. A validation failure, a token failure or the kit's final status each ends in one
 * onCompleteCallback, while kit progress is passed on through a one-second throttle. The instance
 * keeps the running kit in uploaderKit until the kit reports completion, then releases it.
 */
package com.teltatra.sdk.allin.plugin.uploader;

import android.content.Context;
import android.text.TextUtils;

import com.ks.ksuploader.KSUploaderCloseReason;
import com.kwai.video.ksuploaderkit.KSUploaderKit;
import com.kwai.video.ksuploaderkit.KSUploaderKitCommon;
import com.kwai.video.ksuploaderkit.KSUploaderKitConfig;
import com.kwai.video.ksuploaderkit.KSUploaderKitEventListener;
import com.kwai.video.ksuploaderkit.KSUploaderKitNetManager;
import com.kwai.video.ksuploaderkit.UploadResponse;
import com.kwai.video.ksuploaderkit.apicenter.ApiResponse;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.reflect.TypeToken;
import com.teltatra.sdk.allin.plugin.uploader.listener.OnUploadListener;
import com.teltatra.sdk.allin.plugin.uploader.request.UploadTokenRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 文件上传
 */
public class FileUploader {
    private final static String TAG = "FileUploader";

    /**
     * Counts retries, not attempts: a token request that keeps timing out is sent up to four times
     * in all.
     */
    private final static int MAX_RETRY_TIMES = 3;
    /**
     * Minimum gap in milliseconds between progress events passed to the listener.
     */
    private static final int INTERVAL_CALLBACK_PROGRESS = 1000;

    private Context context;

    // file taskId
    private String taskId;
    // full path local file
    private String localFilePath;
    // remote file directory
    private String remoteDir;

    /**
     * Set in doUpload and cleared once the kit reports completion, so it is null both before the
     * token arrives and after the upload ends.
     */
    private KSUploaderKit uploaderKit;
    private OnUploadListener uploadListener;
    /**
     * Wall-clock milliseconds of the last delivered progress event, shared by every progress
     * callback of this instance.
     */
    private long lastProgressTime;

    public FileUploader(Context context) {
        this.context = context;
    }

    public FileUploader setLocalFilePath(String filePath) {
        localFilePath = filePath;
        return this;
    }

    public FileUploader setRemoteDir(String remoteDir) {
        this.remoteDir = remoteDir;
        return this;
    }

    public FileUploader setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public FileUploader setUploadListener(OnUploadListener listener) {
        uploadListener = listener;
        return this;
    }

    /**
     * Starts a fresh retry counter; the same counter object is passed through every retry, so all
     * attempts share one budget.
     */
    public void upload() {
        requestUploadToken(new AtomicInteger(0));
    }

    /**
     * Runs the checks in a fixed order, reports only the first failure and stops, then builds the
     * remote path and picks a token request by whether the config has a game token. Retries
     * re-enter here, so a file deleted between attempts is reported as not found.
     */
    private void requestUploadToken(final AtomicInteger retryTimes) {
        final UploaderInitConfig config = UploadManager.getInstance().getInitConfig();
        final String host = config.getHost();
        if (TextUtils.isEmpty(host)) {
            onCompleteCallback(Constants.ErrorCode.ERROR_EMPTY_HOST, "host cannot be empty ", null);
            return;
        }
        // remoteDir may be empty; only taskId and localFilePath are required.
        if (TextUtils.isEmpty(localFilePath) || TextUtils.isEmpty(taskId)) {
            onCompleteCallback(Constants.ErrorCode.ERROR_INVALID_PARAMS, "invalid params, "
                    + "taskId: " + taskId
                    + ", localFilePath: " + localFilePath
                    + ", remoteFilePath: " + remoteDir, null);

            return;
        }
        File file = new File(localFilePath);
        // 文件不存在
        if (!file.exists()) {
            onCompleteCallback(Constants.ErrorCode.ERROR_FILE_NOT_FOUND, " file is not exists, "
                    + "localFilePath: " + localFilePath, null);

            return;
        }
        // 不支持上传目录
        if (file.isDirectory()) {
            onCompleteCallback(Constants.ErrorCode.ERROR_NOT_SUPPORT_FOR_DIR, " directory is not support to upload , "
                            + "localFilePath: " + localFilePath, null);
            return;
        }
        // 没有读的权限
        if (!file.canRead()) {
            onCompleteCallback(Constants.ErrorCode.ERROR_PERMISSION_DENIED, " permission denied, "
                            + "localFilePath: " + localFilePath, null);
            return;
        }

        // 截取文件名
        String fileName = localFilePath.substring(localFilePath.lastIndexOf("/"));
        // 文件名不符合规范
        if (!fileName.contains(".")) {
            onCompleteCallback(Constants.ErrorCode.ERROR_INVALID_FILE_NAME_FOTMAT, " format error for "
                            + "localFilePath: " + localFilePath, null);
            return;
        }

        String dir = this.remoteDir;
        // 去除remoteDir尾部'/'
        if (!TextUtils.isEmpty(dir) && dir.endsWith(String.valueOf(File.separatorChar))) {
            dir = dir.substring(0, dir.length() - 1);
        }

        // 去除dir开头'/'
        if (!TextUtils.isEmpty(dir) && dir.startsWith(String.valueOf(File.separatorChar))) {
            dir = dir.substring(1);
        }

        // With remoteDir "/x/y/" and file "/sdcard/logs/a.txt" this gives "/AllinSDK/x/y/a.txt".
        String remoteFilePath = "/AllinSDK/" + (TextUtils.isEmpty(dir) ? fileName : dir + fileName);
        try {
            // The whole path is form-encoded, slashes included, so "/" is sent as "%2F"; if UTF-8
            // were unavailable the path would be used unencoded.
            remoteFilePath = URLEncoder.encode(remoteFilePath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Size in bytes, sent along with the token request.
        long fileSize = file.length();

        // With no game token the other request variant is used; both variants feed the same
        // doUpload and the same retry handling.
        if (TextUtils.isEmpty(config.getGameToken())) {
            requestNotUpload(host, remoteFilePath, fileSize, retryTimes);
        } else {
            requestUpload(host, remoteFilePath, fileSize, retryTimes);
        }
    }

    /**
     * Token request used when the config holds a game token.
     */
    private void requestUpload(String host, String remoteFilePath, long fileSize, final AtomicInteger retryTimes) {
        KwaiHttp.ins()
                .create(UploadTokenRequest.class)
                .requestUploadToken(host, remoteFilePath, fileSize)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override public void onResponse(JSONObject json) {
                        // A missing "result" reads as 0, and a response without a "data" object
                        // fails even when result is 1; the server's own code goes to the listener
                        // unchanged.
                        int code = json.optInt("result");
                        JSONObject data = json.optJSONObject("data");
                        if (code == Constants.ErrorCode.SUCCESS && data != null) {
                            doUpload(data);
                        } else {
                            String errorMsg = json.optString("error_msg");
                            onCompleteCallback(code, "failed to get upload token, " + "code: " + code + ", errorMsg: " + errorMsg, null);
                        }
                    }

                    @Override public void onFailure(KwaiNetException e) {
                        // Only socket timeouts are retried; any other network failure, or a
                        // timeout after three retries, reports ERROR_GET_UPLOAD_TOKEN_FAILED.
                        if (e.getException() instanceof SocketTimeoutException && retryTimes.get() < MAX_RETRY_TIMES) {
                            retryTimes.incrementAndGet();
                            // Retries restart from requestUploadToken, so validation runs again
                            // and the game token is checked again, which can switch the request
                            // variant.
                            requestUploadToken(retryTimes);
                            Flog.d(TAG, "failed to get upload token, retry: " + retryTimes);
                        } else {
                            onCompleteCallback(Constants.ErrorCode.ERROR_GET_UPLOAD_TOKEN_FAILED,
                                    "upload failed, errorMsg: " + e.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * Token request used when the config has no game token; apart from the request call it handles
     * responses and retries just as requestUpload does.
     */
    private void requestNotUpload(String host, String remoteFilePath, long fileSize, final AtomicInteger retryTimes) {
        KwaiHttp.ins()
                .create(UploadTokenRequest.class)
                .requestNotUploadToken(host, remoteFilePath, fileSize)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override public void onResponse(JSONObject json) {
                        int code = json.optInt("result");
                        JSONObject data = json.optJSONObject("data");
                        if (code == Constants.ErrorCode.SUCCESS && data != null) {
                            doUpload(data);
                        } else {
                            String errorMsg = json.optString("error_msg");
                            onCompleteCallback(code, "failed to get upload token, " + "code: " + code + ", errorMsg: " + errorMsg, null);
                        }
                    }

                    @Override public void onFailure(KwaiNetException e) {
                        if (e.getException() instanceof SocketTimeoutException && retryTimes.get() < MAX_RETRY_TIMES) {
                            retryTimes.incrementAndGet();
                            requestUploadToken(retryTimes);
                            Flog.d(TAG, "failed to get upload token, retry: " + retryTimes);
                        } else {
                            onCompleteCallback(Constants.ErrorCode.ERROR_GET_UPLOAD_TOKEN_FAILED,
                                    "upload failed, errorMsg: " + e.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * Reads the token data, builds a kit for this file and task, registers a listener that
     * forwards progress and the final status, then starts the kit; resourceId is captured here for
     * the success callback.
     */
    private void doUpload(JSONObject data) {
        String uploadToken = data.optString("token");
        // 资源地址
        final String resourceId = data.optString("resourceId");
        String serviceKey = data.optString("tokenId");
        // Both endpoint lists arrive as JSON text inside the data object; optString yields "" when
        // a key is missing.
        String uploadEndpoint = data.optString("httpEndpointList");
        String uploadExternalList = data.optString("appEndpointList");

        Gson gson = new Gson();
        List<String> httpEndpointList = null;
        List<ApiResponse.EndPoint> appEndpointList = null;
        // Both parses share one try, so if the first throws, the second list also stays null; the
        // upload still goes ahead.
        try {
            httpEndpointList = gson.fromJson(uploadEndpoint,
                    new TypeToken<List<String>>() {
                    }.getType());
            appEndpointList = gson.fromJson(uploadExternalList,
                    new TypeToken<List<ApiResponse.EndPoint>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        KSUploaderKitConfig kitConfig = new KSUploaderKitConfig(uploadToken, localFilePath, taskId,
                KSUploaderKitCommon.MediaType.File, KSUploaderKitCommon.ServiceType.General);
        uploaderKit = new KSUploaderKit(context, kitConfig);
        // appEndpointList may be null here when parsing failed; endpoints are set before
        // startUpload.
        uploaderKit.setExternalEndPoints(appEndpointList, serviceKey);
        // 有http地址时设置在线服务地址
        if (httpEndpointList != null && !httpEndpointList.isEmpty()) {
            // Only the first HTTP endpoint is used, and it is set through a static method of
            // KSUploaderKitNetManager rather than on this kit.
            KSUploaderKitNetManager.setOnlineServerAddress(httpEndpointList.get(0));
        }
        uploaderKit.setEventListener(new KSUploaderKitEventListener() {
            @Override public void onStateChanged(KSUploaderKitCommon.Status status) {

            }

            @Override public void onUploadFinished(KSUploaderCloseReason ksUploaderCloseReason, UploadResponse uploadResponse) {

            }

            // Raw kit progress; the throttling happens in onProgressCallback.
            @Override public void onProgress(double progress) {
                onProgressCallback(progress);
            }

            @Override public void onComplete(KSUploaderKitCommon.Status status, int errorCode, String errMsg) {
                Flog.d(TAG,
                        "upload complete, " + "status: " + (status != null ? status.name() : "") + ", errorCode: " + errorCode);
                // Success reports code 1 with the resource id in extra under "resourceId"; any
                // other status reports 80000 plus the kit's error code, with no extra.
                if (status == KSUploaderKitCommon.Status.Success) {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("resourceId", resourceId);
                    onCompleteCallback(Constants.ErrorCode.SUCCESS, "upload success, localFilePath: " + localFilePath, extra);
                } else {
                    onCompleteCallback(Constants.ErrorCode.CODE_FILE_UPLOAD_START + errorCode, "upload failed, "
                            + "localFilePath: "
                            + localFilePath, null);
                }

                // release
                if (uploaderKit != null) {
                    uploaderKit.release();
                    uploaderKit = null;
                }
            }
        });
        uploaderKit.startUpload();
    }

    /**
     * lastProgressTime starts at 0, so the first progress event is always delivered. The timestamp
     * advances only on a delivered event, so the one-second gap is measured from the last
     * delivered one.
     */
    private void onProgressCallback(double progress) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastProgressTime;
        // 小于1秒，不回调
        if (timeInterval < INTERVAL_CALLBACK_PROGRESS) {
            return;
        }
        lastProgressTime = currentTime;
        if (uploadListener != null) {
            uploadListener.onProgress(taskId, progress);
        } else {
            // Without a listener, progress is only logged, at error level.
            Flog.e(TAG, "taskId: " + taskId + ", progress: " + progress);
        }
    }

    /**
     * Single exit for every outcome; through UploadManager.upload the listener is always a wrapper
     * object, so the log branch is reached only when this class is used directly.
     */
    private void onCompleteCallback(int code, String msg, Map<String, Object> extra) {
        if (uploadListener != null) {
            uploadListener.onComplete(taskId, code, msg, extra);
        } else {
            Flog.e(TAG, "taskId: " + taskId + ", code: " + code + ", msg: " + msg);
        }
    }
}
