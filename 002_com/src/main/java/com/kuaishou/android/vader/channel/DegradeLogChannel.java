/*
 * Uploads records left in the database by an earlier degrade. Each run reads stored records for
 * this channel in the channel sequence id range from 0 to maxChannelDegradeSeqId + 1 through
 * MoreDBLogs, sends them with upload info flagged true, and queues a database delete for them on
 * success. It keeps no in-memory queue, and runs repeat until the last database read reports
 * empty.
 */
package com.kuaishou.android.vader.channel;

import android.util.Log;

import com.kuaishou.android.vader.Channel;
import com.kuaishou.android.vader.Logger;
import com.kuaishou.android.vader.config.LogPolicy;
import com.kuaishou.android.vader.persistent.DBAction;
import com.kuaishou.android.vader.persistent.LogRecord;
import com.kuaishou.android.vader.persistent.LogRecordPersistor;
import com.kuaishou.android.vader.uploader.ChannelLogRange;
import com.kuaishou.android.vader.uploader.LogChannelConfig;
import com.kuaishou.android.vader.uploader.LogUploader;
import com.kuaishou.android.vader.uploader.UploadInfo;
import com.kuaishou.android.vader.uploader.UploadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DegradeLogChannel extends AbstractLogChannel {
  private LogRecordPersistor persistor;
  /**
   * Result of the most recent MoreDBLogs read; it alone decides whether uploading stops.
   */
  private boolean lastDBQueryEmpty;
  private final MoreDBLogs moreDBLogs;
  private final int maxChannelDegradeSeqId;

  DegradeLogChannel(Channel channel,
                    Logger logger,
                    LogUploader uploader,
                    LogRecordPersistor persistor,
                    ScheduledExecutorService delayedLogExecutor,
                    int maxChannelDegradeSeqId,
                    LogChannelConfig channelConfig) {
    super(channel, logger, uploader, "DEGRADE", delayedLogExecutor, channelConfig);

    this.persistor = persistor;
    this.maxChannelDegradeSeqId = maxChannelDegradeSeqId;
    this.moreDBLogs = new MoreDBLogs(logger, this.persistor);
  }

  @Override
  List<LogRecord> prepareLogs() {
    List<LogRecord> dbLogs = new ArrayList<>();
    lastDBQueryEmpty = moreDBLogs.supplementLogsInDatabase(dbLogs, getDatabaseChannelLogRange());
    return dbLogs;
  }

  @Override
  List<LogRecord> prepareImmediatelyLogs() {
    // There is no immediate queue here, so the immediate path always gets an empty batch, which
    // uploadLogs treats as a success without sending.
    return new ArrayList<>();
  }

  @Override
  void onDegrade(LogPolicy policy) {
  }

  @Override
  void onUploadResult(List<LogRecord> logRecords, UploadResult result) {
    if (result.success()) {
      Log.d(logTag, "Schedule delete DBAction");
      persistor.enqueueDBAction(new DBAction(logRecords, DBAction.Type.Delete));
    }
  }

  @Override
  void onUploadResultImmediately(List<LogRecord> logRecords, UploadResult result) {
    if (result.success()) {
      Log.d(logTag, "Schedule delete DBAction");
      persistor.enqueueDBAction(new DBAction(logRecords, DBAction.Type.Delete));
    }
  }

  @Override
  boolean shouldTerminateUploading() {
    return lastDBQueryEmpty;
  }

  @Override
  void scheduleNextSending(long delayMs) {
    Log.d(logTag, "Schedule a log sending");
    sendingExecutor.schedule(new Runnable() {
      @Override
      public void run() {
        upload();
      }
    }, delayMs, TimeUnit.MILLISECONDS);
  }

  @Override
  void scheduleImmediatelyNextSending(long delayMs) {
    Log.d(logTag, "Schedule a log sending");
    sendingExecutor.schedule(new Runnable() {
      @Override
      public void run() {
        uploadImmediately();
      }
    }, delayMs, TimeUnit.MILLISECONDS);
  }

  @Override
  UploadInfo getUploadInfo() {
    return UploadInfo.create(true);
  }

  private ChannelLogRange getDatabaseChannelLogRange() {
    // The upper bound is the same value LogChannel uses as the lower bound of its database range,
    // so the two ranges meet there. For example, a stored maximum of 120 gives 0 to 121 here and
    // 121 onward there.
    return ChannelLogRange.create(channel, 0, maxChannelDegradeSeqId + 1);
  }
}
