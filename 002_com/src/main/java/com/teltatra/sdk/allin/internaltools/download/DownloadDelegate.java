/*
 * Downloads a file from a URL into the app's private files directory and reports each stage
 * through one wrapper callback. The callback gets a JSON object whose "callback" field names the
 * event: onProgress, onPause, onComplete or onError. startDownload checks the parameters and the
 * target path, then either starts the transfer at once or, when an MD5 is given, first hashes any
 * existing file through checkLocalFile and skips the download on a match. startDownloadInternal
 * hands the job to the shared FileDownloader, whose listener turns its events into callbacks, and
 * cancelDownload pauses through that same downloader.
 */
package com.teltatra.sdk.allin.internaltools.download;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.BaseDownloadTask;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.FileDownloadLargeFileListener;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.FileDownloader;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.base.allinbase.utils.MD5Util;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDelegate {

    private static final String TAG = "DownloadDelegate";

    /**
     * Expects "url" and "fileName" in params, and any non-null value is used through toString().
     * "md5" is optional, and without it the local-file check is skipped. Each failure is reported
     * as an onError callback, and the method returns without throwing.
     */
    public static void startDownload(Map<String, Object> params) {
        Object urlObj = params.get("url");
        if (urlObj == null) {
            onErrorCallback("url不能为null");
            return;
        }
        Object fileNameObj = params.get("fileName");
        if (fileNameObj == null) {
            onErrorCallback("fileName文件名不能为null");
            return;
        }
        Object md5Obj = params.get("md5");
        String md5 = md5Obj == null ? "" : md5Obj.toString();

        String url = urlObj.toString();
        // Files always land under getFilesDir(), so fileName is a path relative to it.
        File baseDir = AllinBaseManager.getInstance().getContext().getApplicationContext().getFilesDir();
        File targetFile = new File(baseDir, fileNameObj.toString());
        // Rejects names that resolve outside the files directory, such as "../x".
        if (!isInsideDir(baseDir, targetFile)) {
            onErrorCallback("fileName文件名不合法");
            return;
        }
        String path = targetFile.getAbsolutePath();
        if (TextUtils.isEmpty(md5)) {
            startDownloadInternal(url, path);
        } else {
            checkLocalFile(path, md5, new OnCheckLocalFileListener() {
                @Override
                public void onComplete() {
                    onCompleteCallback(path);
                }

                @Override
                public void onStartDownload() {
                    startDownloadInternal(url, path);
                }
            });
        }
    }

    /**
     * pauseAll stops every task in the shared downloader, not only the ones started here, and each
     * paused task sends an onPause callback through its listener.
     */
    public static void cancelDownload() {
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the comparison. Appending the
     * separator stops a sibling such as ".../files2/a" from matching ".../files". It also rejects
     * the directory itself, for example when fileName is empty. An I/O error while resolving
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static void startDownloadInternal(String url, final String path) {
        // One automatic retry is allowed before the listener's error callback fires.
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setAutoRetryTimes(1)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        Flog.d(TAG, "pending");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        Flog.d(TAG, "progress");
                        // A total of zero or less would make the division below invalid, so no
                        // progress is sent for it.
                        if (totalBytes <= 0) {
                            return;
                        }
                        // Gives the percent of bytes so far, truncated: 512 of 2048 bytes gives
                        // 51200 / 2048 = 25.
                        int progress = (int) ((soFarBytes * 100) / totalBytes);

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("callback", "onProgress");
                            jsonObject.put("progress", progress);
                            callbackApkDownload("success", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("callback", "onPause");
                            callbackApkDownload("download paused", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Reports the downloader's target path, which is the one set with setPath
                        // above.
                        onCompleteCallback(task.getTargetFilePath());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("callback", "onError");
                            callbackApkDownload("download error：" + e.getMessage(), jsonObject);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }

                    }

                    // No callback is sent for warn events.
                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }

    // 判断本地文件是否已下载完整
    private static void checkLocalFile(final String filePath, final String md5, final OnCheckLocalFileListener listener) {
        // The check runs as a Runnable handed to ThreadUtil.execute, and either listener method is
        // called from there. A missing file and a hash mismatch both lead to a fresh download.
        // Only an exact string match of the hex digest counts as complete, so the given md5 must
        // use the same letter case as MD5Util.toHexString.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        listener.onStartDownload();
                        return;
                    }
                    String fileMd5 = MD5Util.toHexString(MD5Util.getFileMD5Digest(file));
                    if (md5.equals(fileMd5)) {
                        listener.onComplete();
                    } else {
                        listener.onStartDownload();
                    }
                } catch (NoSuchAlgorithmException | IOException e) {
                    e.printStackTrace();
                    // A hashing failure ends the flow with onError, and no download is started.
                    onErrorCallback("check local file error：" + e.getMessage());
                }
            }
        });
    }

    private static void onCompleteCallback(String filePath) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callback", "onComplete");
            jsonObject.put("filePath", filePath);
            callbackApkDownload("success", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void onErrorCallback(String message) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callback", "onError");
            callbackApkDownload(message, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every event uses status 1, the kind of event travels in the data's "callback" field, and its
     * text travels in msg.
     */
    private static void callbackApkDownload(String msg, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onDownloadListener", 1, msg, data);
    }

}
