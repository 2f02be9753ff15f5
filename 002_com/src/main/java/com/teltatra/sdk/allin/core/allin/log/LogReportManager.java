/*
 * Declares the two callback shapes of a log upload. One follows a single file through progress to
 * either an error or its file and CDN paths. The other receives one code and message for the whole
 * upload.
 */
package com.teltatra.sdk.allin.core.allin.log;

/**
 * The listener types of the log upload.
 */
public class LogReportManager {

    /**
     * One file's upload: progress, then an error or its place (file path and CDN path).
     */
    public interface UploadListener {
        void onResponseProgress(long current, long total, boolean completed);

        void onError(int code, String msg);

        void onComplete(String filePath, String cdnPath);
    }

    /**
     * The whole log upload's result.
     */
    public interface LogUploadListener {
        void onResult(int code, String msg);
    }
}
