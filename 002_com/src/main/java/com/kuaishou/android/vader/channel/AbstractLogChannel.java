/*
 * Base of an upload loop that drains log records to a LogUploader on a scheduled executor. start
 * schedules the first run after the configured initial delay, and each run of upload or
 * uploadImmediately asks the subclass for a batch, gunzips GZIP payloads, sends them and hands the
 * result back to the subclass. After that, a response with a non-NORMAL policy shuts the executor
 * down; otherwise the next run is scheduled unless the subclass says to stop. Server responses
 * update nextRequestIntervalMs, while a failed send replaces the delay with the RetryState
 * backoff, which is reset on success.
 */
package com.kuaishou.android.vader.channel;

import android.util.Log;

import com.kuaishou.android.vader.Algorithm;
import com.kuaishou.android.vader.Channel;
import com.kuaishou.android.vader.Logger;
import com.kuaishou.android.vader.config.LogPolicy;
import com.kuaishou.android.vader.config.LogResponse;
import com.kuaishou.android.vader.persistent.LogRecord;
import com.kuaishou.android.vader.uploader.LogChannelConfig;
import com.kuaishou.android.vader.uploader.LogUploader;
import com.kuaishou.android.vader.uploader.UploadInfo;
import com.kuaishou.android.vader.uploader.UploadResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public abstract class AbstractLogChannel {
  /**
   * Maximum log count each uploading.
   */
  static final int MAX_LOG_COUNT = 500;

  /**
   * Shared by every channel instance; it counts all failed GZIP decompressions, and its running
   * total goes into each failure event.
   */
  public static volatile AtomicInteger decompressFailCount = new AtomicInteger(0);

  static final int MAX_FAILURE_NUM = 100;

  /**
   * Executor to run log uploading.
   */
  final ScheduledExecutorService sendingExecutor;
  /**
   * Set by start, which throws on a second call.
   */
  volatile boolean started = false;
  final Channel channel;
  final String logTag;
  final Logger logger;
  final LogUploader uploader;
  /**
   * Time interval of next request. Value will be updated if server response with a specific value.
   */
  volatile long nextRequestIntervalMs;
  /**
   * Backoff for failed sends, built from the configured initial and maximum retry intervals; after
   * each failure its delay becomes the delay of the next run.
   */
  private final RetryState retryState;
  /**
   * For debug purpose, to show log sending frequency.
   */
  private static int globalUploadCount = 0;
  /**
   * For debug purpose, to show log sending frequency.
   */
  private static int globalFailedCount = 0;
  private final LogChannelConfig channelConfig;

  AbstractLogChannel(Channel channel,
                     Logger logger,
                     LogUploader uploader,
                     String channelMode,
                     ScheduledExecutorService sendingExecutor,
                     LogChannelConfig channelConfig) {
    this.channel = channel;
    // For example channel USER_TRACK in mode NORMAL gives the tag LogChannel_USER_TRACK(NORMAL).
    this.logTag = "LogChannel_" + channel.name() + "(" + channelMode + ")";
    this.logger = logger;
    this.sendingExecutor = sendingExecutor;
    this.uploader = uploader;
    this.channelConfig = channelConfig;

    this.nextRequestIntervalMs = channelConfig.defaultRequestIntervalMs();
    this.retryState = new RetryState(channelConfig.initRetryIntervalMs(), channelConfig.maxRetryIntervalMs());
  }

  abstract List<LogRecord> prepareLogs();

  abstract List<LogRecord> prepareImmediatelyLogs();

  abstract void onDegrade(LogPolicy policy);

  abstract void onUploadResult(List<LogRecord> logRecords, UploadResult result);

  abstract void onUploadResultImmediately(List<LogRecord> logRecords, UploadResult result);

  abstract boolean shouldTerminateUploading();

  abstract void scheduleNextSending(long delayMs);

  abstract void scheduleImmediatelyNextSending(long delayMs);

  abstract UploadInfo getUploadInfo();

  /**
   * Only schedules: the first upload runs on the executor after initUploadDelayMs, and each run
   * then schedules its own successor.
   */
  public void start() {
    if (started) {
      throw new IllegalStateException("Shouldn't start LogDataChannel twice.");
    }
    started = true;
    scheduleNextSending(channelConfig.initUploadDelayMs());
  }

  @SuppressWarnings("unused")
  public static int getGlobalUploadCountUnsafe() {
    return globalUploadCount;
  }

  @SuppressWarnings("unused")
  public static int getGlobalFailedCountUnsafe() {
    return globalFailedCount;
  }

  /**
   * Order matters. The subclass sees the result before the degrade check, so records acknowledged
   * by a response that also carries a non-NORMAL policy are still handled as a success. A degrade
   * shuts down sendingExecutor, which LogChannel also passes to the DegradeLogChannel it creates,
   * so both stop. Otherwise the next run uses the interval from the result, which after a failure
   * is the retry backoff.
   */
  void upload() {
    List<LogRecord> logs = prepareLogs();
    UploadResult result = uploadLogs(logs);
    onUploadResult(logs, result);

    if (result.logPolicy() != LogPolicy.NORMAL) {
      Log.d(logTag, "Degrade received! Call onDegrade().");
      onDegrade(result.logPolicy());
      sendingExecutor.shutdown();
      Log.d(logTag, "ExecutorService is shutdown.");

    } else if (!shouldTerminateUploading()) {
      scheduleNextSending(result.nextRequestIntervalMs());
    }
  }

  /**
   * Same flow as upload but with the subclass's immediate batch and result hook; its follow-up run
   * goes through scheduleNextSending, so it continues with the regular batch.
   */
  void uploadImmediately() {
    List<LogRecord> logs = prepareImmediatelyLogs();
    UploadResult result = uploadLogs(logs);
    onUploadResultImmediately(logs, result);

    if (result.logPolicy() != LogPolicy.NORMAL) {
      Log.d(logTag, "Degrade received! Call onDegrade().");
      onDegrade(result.logPolicy());
      sendingExecutor.shutdown();
      Log.d(logTag, "ExecutorService is shutdown.");

    } else if (!shouldTerminateUploading()) {
      scheduleNextSending(result.nextRequestIntervalMs());
    }
  }

  /**
   * An empty batch counts as a success without any network call. It keeps the current interval and
   * leaves the counters and backoff untouched.
   */
  private UploadResult uploadLogs(List<LogRecord> logRecords) {
    if (logRecords.isEmpty()) {
      Log.d(logTag, "No logs to send, mark as success.");
      return UploadResult.create(true, nextRequestIntervalMs, LogPolicy.NORMAL);
    }

    // Decompress all compressed payload.
    for (LogRecord logRecord : logRecords) {
      // Records are changed in place. After a successful decompression the plain payload and the
      // NO_COMPRESS flag replace the originals, so the same objects held in LogChannel's queue are
      // not decompressed again on a retry. If decompression fails, the record is sent still
      // compressed.
      if (logRecord.compressAlgorithm() == Algorithm.GZIP.getValue()) {
        byte[] decompressPayload = gzipDecompress(
            logRecord.payload(), logRecord.customType(), logRecord.seqId());
        if (decompressPayload != null) {
          logRecord.setPayload(decompressPayload);
          logRecord.setCompressAlgorithm(Algorithm.NO_COMPRESS.getValue());
        }
      }
    }

    UploadResult result = realSendLogs(logRecords);
    Log.d(logTag, "Log upload success ? " + result.success());
    globalUploadCount++;
    if (result.success()) {
      // Reset next retry time
      retryState.reset();
      return result;
    } else {
      globalFailedCount++;
      // Set next retry time
      retryState.increaseDelay();
      Log.d(logTag, "Schedule retry after : " + retryState.getDelay());
      // A failed result keeps its policy, which realSendLogs sets to NORMAL on failure, but the
      // server interval is swapped for the backoff delay.
      return UploadResult.create(result.success(), retryState.getDelay(), result.logPolicy());
    }
  }

  /**
   * Any non-null response counts as a success, whatever its policy. A null response, or any
   * exception reported through logger.exception, gives a failure with the current interval and
   * NORMAL policy.
   */
  private UploadResult realSendLogs(List<LogRecord> logs) {
    try {
      Log.d(logTag, "Upload logs. Count : " + logs.size());
      LogResponse logResponse = uploader.upload(logs, getUploadInfo());
      if (logResponse != null) {
        Log.d(logTag, "LogResponse.nextInterval: " + logResponse.nextRequestPeriodInMs + ", logPolicy: " + logResponse.getLogPolicy());
        Long nextInterval = logResponse.nextRequestPeriodInMs;
        // A missing interval keeps the previous value.
        if (nextInterval != null) {
          // For USER_TRACK a zero or negative interval becomes 1000 ms: 0 gives 1000 and 3000
          // stays 3000. Other channels take the server value as given.
          if (this.channel == Channel.USER_TRACK) {
            nextRequestIntervalMs = nextInterval <= 0 ? 1000 : nextInterval;
          } else {
            nextRequestIntervalMs = logResponse.nextRequestPeriodInMs;
          }
        }
        return UploadResult.create(true, nextRequestIntervalMs, logResponse.getLogPolicy());
      }
    } catch (Exception exp) {
      this.logger.exception(exp);
    }
    return UploadResult.create(false, nextRequestIntervalMs, LogPolicy.NORMAL);
  }

  public final void shutdownAndAwait(int timeout, TimeUnit timeUnit) throws InterruptedException {
    sendingExecutor.shutdown();
    // The boolean returned by awaitTermination is ignored, so returning after the timeout does not
    // mean all runs have finished.
    sendingExecutor.awaitTermination(timeout, timeUnit);
  }

  /**
   * Reads the whole GZIP stream into memory in 512-byte chunks. On an IOException it counts the
   * failure and emits a custom event with the reason, type, sequence id, size and the raw payload
   * as a string, then returns null; any error while building or sending that event is ignored.
   */
  private byte[] gzipDecompress(byte[] payload, String customType, int seqId) {
    try {
      ByteArrayInputStream bi = new ByteArrayInputStream(payload);
      GZIPInputStream gi = new GZIPInputStream(bi);
      ByteArrayOutputStream bo = new ByteArrayOutputStream();
      byte[] buf = new byte[512];

      int n;
      while ((n = gi.read(buf)) >= 0) {
        bo.write(buf, 0, n);
      }

      bi.close();
      gi.close();
      bo.close();

      return bo.toByteArray();
    } catch (IOException exp) {
      AbstractLogChannel.decompressFailCount.incrementAndGet();
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("fail_count", "" + AbstractLogChannel.decompressFailCount.get());
        jsonObject.put("fail_reason", exp.getMessage());
        jsonObject.put("custom_type", customType);
        jsonObject.put("fail_data", new String(payload));
        jsonObject.put("fail_seq_id", "" + seqId);
        jsonObject.put("fail_size", "" + payload.length);
        this.logger.logCustomEvent("V2_VADER_DECOMP_E", jsonObject.toString());
      } catch (Exception exception) {
      }
    }
    return null;
  }
}
