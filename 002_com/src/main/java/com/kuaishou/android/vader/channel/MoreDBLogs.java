/*
 * Tops up an upload batch with logs already stored for a range, until the upload limit is reached.
 */
package com.kuaishou.android.vader.channel;

import com.kuaishou.android.vader.Logger;
import com.kuaishou.android.vader.persistent.LogRecord;
import com.kuaishou.android.vader.persistent.LogRecordPersistor;
import com.kuaishou.android.vader.uploader.ChannelLogRange;

import java.util.List;

/**
 * Fills a batch up to the upload limit with stored logs of a range.
 */
class MoreDBLogs {

  private final Logger mLogger;
  private final LogRecordPersistor mPersistor;

  MoreDBLogs(Logger logger, LogRecordPersistor persistor) {
    mLogger = logger;
    mPersistor = persistor;
  }

  /** Adds stored logs not yet in the batch; answers whether the store had none to add. */
  boolean supplementLogsInDatabase(List<LogRecord> batch, ChannelLogRange range) {
    int room = AbstractLogChannel.MAX_LOG_COUNT - batch.size();
    // A full batch answers false and an empty range answers true, both without touching storage.
    if (room <= 0 || range.lowerBound() >= range.upperBound()) {
      return room > 0;
    }
    try {
      // Asks for exactly the remaining room, e.g. 3 when the batch holds MAX_LOG_COUNT minus 3.
      List<LogRecord> stored = mPersistor.getLogs(range, room);
      int added = 0;
      for (LogRecord log : stored) {
        // Duplicates are judged by contains, that is, by LogRecord.equals.
        if (!batch.contains(log)) {
          batch.add(log);
          added++;
        }
      }
      // Answers true also when every stored record was already in the batch.
      return added == 0;
    } catch (Exception e) {
      mLogger.exception(e);
      // A storage failure is reported to the logger and treated as nothing to add.
      return true;
    }
  }
}
