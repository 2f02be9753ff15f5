/*
 * Normal upload path for one channel. Logs wait in a 2000-entry evicting queue and a 50-entry
 * immediate queue, and a single scheduledTask future, guarded by lock, tracks the pending run so
 * that enqueueing schedules only when nothing is pending. A regular batch takes up to the newest
 * 500 queued logs and is topped up from the database by MoreDBLogs, using the id range between the
 * earlier degrade's maximum and the oldest queued log. A non-NORMAL response sets the degrade
 * flags: scheduling then stops, and under DISCARD new logs are dropped. When the constructor finds
 * a delayed-log flag, the first successful NORMAL upload starts a DegradeLogChannel for the older
 * records.
 */
package com.kuaishou.android.vader.channel;

import android.content.Context;
import android.util.Log;

import com.kuaishou.android.vader.Channel;
import com.kuaishou.android.vader.Logger;
import com.kuaishou.android.vader.SharedPreferencesObtainListener;
import com.kuaishou.android.vader.collections.EvictingQueue;
import com.kuaishou.android.vader.concurrent.MoreExecutors;
import com.kuaishou.android.vader.config.LogPolicy;
import com.kuaishou.android.vader.ids.SequenceIdGenerator;
import com.kuaishou.android.vader.persistent.DBAction;
import com.kuaishou.android.vader.persistent.LogRecord;
import com.kuaishou.android.vader.persistent.LogRecordPersistor;
import com.kuaishou.android.vader.uploader.ChannelLogRange;
import com.kuaishou.android.vader.uploader.LogChannelConfig;
import com.kuaishou.android.vader.uploader.LogUploader;
import com.kuaishou.android.vader.uploader.UploadInfo;
import com.kuaishou.android.vader.uploader.UploadResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * SDK normal sending.
 */
public class LogChannel extends AbstractLogChannel {
  /**
   * Has the same value as the base class constant; the batch capacity and the offset below use
   * this one.
   */
  private static final int MAX_LOG_COUNT = 500;
  private static final int MAX_IMMEDIATELY_LOG_COUNT = 50;
  /**
   * A Evicting Queue to cache all enqueued logs. It has a max size, when reaches max size, first
   * log in the queue will be removed. This is to prevent system out of memory.
   */
  private final EvictingQueue<LogRecord> evictingQueue;
  /**
   * Guards both queues and scheduledTask; enqueueing, scheduling and batch preparation all take
   * it.
   */
  private final Object lock = new Object();
  private final LogRecordPersistor persistor;
  private final MoreDBLogs moreDBLogs;
  private final DegradeStateChecker checker;
  private final EvictingQueue<LogRecord> evictingImmediatelyQueue;
  /**
   * Both flags are set by onDegrade. degradeSending stops all further scheduling, and
   * degradeEnqueuing, true only for DISCARD, makes the enqueue methods drop logs. Nothing here
   * sets degradeSending back to false.
   */
  private volatile boolean degradeEnqueuing;
  private volatile boolean degradeSending;
  /**
   * Result of the last MoreDBLogs read in prepareLogs; together with an empty queue it stops
   * scheduling.
   */
  private boolean lastDBQueryEmpty;
  /**
   * Normal log upload scheduled task.
   */
  private ScheduledFuture<?> scheduledTask;
  /**
   * Uploads the logs delayed by an earlier degrade, once a normal policy is received.
   */
  private DegradeLogChannel degradeChannel;
  private final LogChannelConfig channelConfig;
  /**
   * Highest channel sequence id created before the earlier degrade, or 0 when none was flagged; it
   * splits stored records between DegradeLogChannel and this channel.
   */
  private final int maxChannelDelayedSeqId;

  @Inject
  public LogChannel(Context context, SharedPreferencesObtainListener sharedPreferencesObtainListener,
                    Channel channel, Logger logger, LogUploader uploader,
                    LogRecordPersistor persistor, SequenceIdGenerator seqIdGenerator, LogChannelConfig channelConfig) {
    super(channel, logger, uploader, "NORMAL",
        MoreExecutors.newSingleThreadScheduledExecutor("LogChannel_" + channel.name()), channelConfig);

    this.persistor = persistor;
    this.evictingQueue = EvictingQueue.create(2000);
    this.evictingImmediatelyQueue = EvictingQueue.create(50);
    this.moreDBLogs = new MoreDBLogs(logger, this.persistor);
    this.checker = new DegradeStateChecker(context, channel, sharedPreferencesObtainListener);
    this.channelConfig = channelConfig;

    // A no-op placeholder, so scheduledTask is never null and soon reports done, which lets the
    // first enqueueLog schedule a real upload.
    scheduledTask = sendingExecutor.schedule(new Runnable() {
      @Override
      public void run() {
      }
    }, 0, TimeUnit.MILLISECONDS);

    // When the checker reports delayed logs, the flag is cleared now and the current maximum
    // created sequence id is captured as the boundary for DegradeLogChannel.
    if (!checker.hasDelayedLog()) {
      this.maxChannelDelayedSeqId = 0;
    } else {
      checker.clearDelayState();

      this.maxChannelDelayedSeqId = seqIdGenerator.getCreationChannelMaxSeqId(channel);
      Log.d(logTag, "Degrade state detected." + "maxChannelDelayedSeqId: " + this.maxChannelDelayedSeqId);
    }
  }

  public EvictingQueue<LogRecord> getEvictingQueue() {
    return evictingQueue;
  }

  /**
   * Logs are dropped silently under a DISCARD degrade. A new run at the current interval is
   * scheduled only when no run is pending; otherwise the pending run picks the log up. During
   * degradeSending scheduleNextSending returns without scheduling, so logs only pile up.
   */
  public void enqueueLog(LogRecord logRecord) {
    if (degradeEnqueuing) {
      return;
    }
    synchronized (lock) {
      evictingQueue.add(logRecord);
      if (scheduledTask.isDone()) {
        scheduleNextSending(nextRequestIntervalMs);
      }
    }
  }

  /**
   * Every immediate log triggers an immediate upload attempt at once.
   */
  public void enqueueImmediatelyLog(LogRecord logRecord) {
    if (degradeEnqueuing) {
      return;
    }
    synchronized (lock) {
      evictingImmediatelyQueue.add(logRecord);
      uploadSpecialLogImmediately();
    }
  }

  public boolean degradeEnqueuing() {
    return degradeEnqueuing;
  }

  public boolean degradeSending() {
    return degradeSending;
  }

  /**
   * A pending run is cancelled without interruption and replaced by one with no delay. If cancel
   * fails because the run is already executing, nothing is added, and the running upload schedules
   * its own successor.
   */
  public void uploadLogImmediately() {
    synchronized (lock) {
      if (scheduledTask.isDone()) {
        scheduleNextSending(0);
      } else {
        if (scheduledTask.cancel(false)) {
          scheduleNextSending(0);
        }
      }
    }
  }

  public void uploadSpecialLogImmediately() {
    synchronized (lock) {
      if (scheduledTask.isDone()) {
        scheduleImmediatelyNextSending(0);
      } else {
        if (scheduledTask.cancel(false)) {
          scheduleImmediatelyNextSending(0);
        }
      }
    }
  }

  @Override
  List<LogRecord> prepareLogs() {
    List<LogRecord> bufferQueueLogs;
    synchronized (lock) {
      Log.d(logTag, "Copy evictingQueue. Size : " + evictingQueue.size());
      // The capacity is the batch size: 2000 queued gives 500, and 120 queued gives 120. The
      // database read below runs outside the lock.
      bufferQueueLogs = new ArrayList<>(Math.min(MAX_LOG_COUNT, evictingQueue.size()));
      fillLatestLogsLocked(bufferQueueLogs);
    }
    lastDBQueryEmpty = moreDBLogs.supplementLogsInDatabase(bufferQueueLogs, getDatabaseChannelLogRange());
    return bufferQueueLogs;
  }

  @Override
  List<LogRecord> prepareImmediatelyLogs() {
    List<LogRecord> bufferQueueLogs = new ArrayList<>();
    synchronized (lock) {
      // Copies the whole immediate queue, at most 50 logs, with no database top-up and without
      // touching lastDBQueryEmpty.
      for (LogRecord log : evictingImmediatelyQueue) {
        bufferQueueLogs.add(log);
      }
    }
    return bufferQueueLogs;
  }

  @Override
  boolean shouldTerminateUploading() {
    synchronized (lock) {
      // Only the regular queue and the last database read are checked; logs in the immediate queue
      // do not keep the loop running.
      boolean shouldTerminate = evictingQueue.size() == 0 && lastDBQueryEmpty;
      if (shouldTerminate) {
        Log.d(logTag, "No more data, stop scheduling");
      } else {
        Log.d(logTag, "There's more data, schedule next uploading");
      }
      return shouldTerminate;
    }
  }

  @Override
  void onDegrade(LogPolicy policy) {
    degradeSending = true;
    degradeEnqueuing = policy == LogPolicy.DISCARD;
    Log.d(logTag, "degradeEnqueuing: " + degradeEnqueuing);

    // Sets the flag that a later constructor reads through hasDelayedLog.
    checker.setHasDelayedLog();
  }

  @Override
  void onUploadResult(List<LogRecord> logRecords, UploadResult result) {
    // Remove all uploaded logs from evicting queue.
    if (result.success()) {
      // Runs only on success, including a success whose response carries a degrade policy, so
      // those logs are still removed and deleted from the database.
      synchronized (lock) {
        Log.d(logTag, "EvictingQueue remove logs. Count : " + logRecords.size());
        evictingQueue.removeAll(logRecords);
      }
      Log.d(logTag, "Schedule delete DBAction");
      persistor.enqueueDBAction(new DBAction(logRecords, DBAction.Type.Delete));

      if (result.logPolicy() == LogPolicy.NORMAL) {
        startDegradeLogChannelIfNeeded();
      }
    }
  }

  @Override
  void onUploadResultImmediately(List<LogRecord> logRecords, UploadResult result) {
    // The immediate batch leaves the queue whether or not the send succeeded; the database delete
    // happens only on success.
    synchronized (lock) {
      Log.d(logTag, "EvictingQueue remove logs. Count : " + logRecords.size());
      evictingImmediatelyQueue.removeAll(logRecords);
    }

    if (result.success()) {
      Log.d(logTag, "Schedule delete DBAction");
      persistor.enqueueDBAction(new DBAction(logRecords, DBAction.Type.Delete));

      if (result.logPolicy() == LogPolicy.NORMAL) {
        startDegradeLogChannelIfNeeded();
      }
    }
  }

  @Override
  void scheduleNextSending(long delayMs) {
    synchronized (lock) {
      // This also blocks the base class's follow-up runs, so after a degrade this channel stops
      // uploading.
      if (degradeSending) {
        // When it's in degrade mode, don't do nextSending.
        return;
      }
      Log.d(logTag, "Schedule a log sending");
      scheduledTask = sendingExecutor.schedule(new Runnable() {
        @Override
        public void run() {
          upload();
        }
      }, delayMs, TimeUnit.MILLISECONDS);
    }
  }

  @Override
  void scheduleImmediatelyNextSending(long delayMs) {
    synchronized (lock) {
      if (degradeSending) {
        // When it's in degrade mode, don't do nextSending.
        return;
      }
      Log.d(logTag, "Schedule a log sending");
      scheduledTask = sendingExecutor.schedule(new Runnable() {
        @Override
        public void run() {
          uploadImmediately();
        }
      }, delayMs, TimeUnit.MILLISECONDS);
    }
  }

  @Override
  UploadInfo getUploadInfo() {
    return UploadInfo.create(false);
  }

  private void startDegradeLogChannelIfNeeded() {
    // Creates the degrade channel at most once, sharing this channel's executor and persistor, and
    // only when the constructor captured a boundary id.
    if (degradeChannel == null && maxChannelDelayedSeqId > 0) {
      Log.d(logTag, "Normal policy received, start degrading log now." + "\nMaxChannelDelaySeqId: " + maxChannelDelayedSeqId);
      degradeChannel = new DegradeLogChannel(channel, logger, uploader, persistor, sendingExecutor, maxChannelDelayedSeqId, channelConfig);
      degradeChannel.start();
    }
  }

  /**
   * Fill the latest logs from whole evicting queue.
   */
  private void fillLatestLogsLocked(List<LogRecord> list) {
    // Skips the oldest entries so that only the newest MAX_LOG_COUNT are taken. Size 2000 gives
    // offset 1500 and entries 1501 to 2000; size 300 gives offset 0 and all entries.
    int offset = Math.max(0, evictingQueue.size() - MAX_LOG_COUNT);
    Iterator<LogRecord> start = evictingQueue.iterator();
    for (int i = 0; i < offset; i++) {
      start.next();
    }
    while (start.hasNext()) {
      list.add(start.next());
    }
  }

  private int getChannelSeqIdLowerBound() {
    synchronized (lock) {
      LogRecord logRecord = evictingQueue.peek();
      // The head is the oldest queued log. With an empty queue, Integer.MAX_VALUE leaves the range
      // with no practical upper limit.
      return logRecord == null ? Integer.MAX_VALUE : logRecord.channelSeqId();
    }
  }

  /**
   * Get the channel sequence id range of the log records in database, which should range from
   * maxChannelDelayedSeqId + 1 to the first log record stored in the evicting queue.
   */
  private ChannelLogRange getDatabaseChannelLogRange() {
    // For example, a boundary of 120 and a queue head with channelSeqId 450 give the range 121 to
    // 450.
    return ChannelLogRange.create(channel, maxChannelDelayedSeqId + 1, getChannelSeqIdLowerBound());
  }
}
