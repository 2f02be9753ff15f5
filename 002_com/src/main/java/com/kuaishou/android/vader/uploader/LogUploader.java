/*
 * A single abstract method, so a lambda can implement it; each call carries one batch together
 * with its UploadInfo.
 */
package com.kuaishou.android.vader.uploader;

import com.kuaishou.android.vader.config.LogResponse;
import com.kuaishou.android.vader.persistent.LogRecord;

import java.util.List;

/**
 * Sends a batch of logs to the server and gives its answer (null or a throw when it failed).
 */
public interface LogUploader {
  LogResponse upload(List<LogRecord> logs, UploadInfo info) throws Exception;
}
