/*
 * Writes are submitted as DBAction batches and return a Future at once; reads go through the same
 * single-thread executor and block the caller until their result is ready. The table is keyed by
 * seq_id, while queries filter by channel name and channel_seq_id and sort by the latter, so range
 * reads come back in per-channel order.
 */
package com.kuaishou.android.vader.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kuaishou.android.vader.Channel;
import com.kuaishou.android.vader.concurrent.MoreExecutors;
import com.kuaishou.android.vader.uploader.ChannelLogRange;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Keeps logs in a database until they are uploaded. Changes run in order on one thread;
 * {@link #getLogs} waits for the changes queued before it.
 */
public class LogRecordPersistor {

  private static final String TABLE = "log_record";
  private final SQLiteOpenHelper mHelper;
  private final ExecutorService mExecutor = MoreExecutors.newSingleThreadScheduledExecutor("LogRecordPersistor");

  public LogRecordPersistor(Context context, String databaseName) {
    mHelper = new SQLiteOpenHelper(context, databaseName, null, 1) {
      @Override
      public void onCreate(SQLiteDatabase db) {
        // seq_id is the primary key, which the insert's conflict rule relies on to replace a row
        // rather than add a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (seq_id INTEGER PRIMARY KEY, channel_seq_id INTEGER, "
            + "channel TEXT, custom_type TEXT, client_timestamp INTEGER, compress INTEGER, payload BLOB)");
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      }
    };
  }

  public Future<?> enqueueDBAction(DBAction action) {
    // An exception thrown while applying is held in the returned Future and surfaces only through
    // its get.
    return mExecutor.submit(() -> apply(action));
  }

  private void apply(DBAction action) {
    SQLiteDatabase db = mHelper.getWritableDatabase();
    // If any record fails, setTransactionSuccessful is never reached and endTransaction rolls the
    // whole batch back.
    db.beginTransaction();
    try {
      for (LogRecord log : action.logs()) {
        if (action.type() == DBAction.Type.Add) {
          ContentValues values = new ContentValues();
          values.put("seq_id", log.seqId());
          values.put("channel_seq_id", log.channelSeqId());
          values.put("channel", log.channel().name());
          values.put("custom_type", log.customType());
          values.put("client_timestamp", log.clientTimestamp());
          values.put("compress", log.compressAlgorithm());
          values.put("payload", log.payload());
          // Re-adding a record whose seq_id is already stored overwrites that row.
          db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
          db.delete(TABLE, "seq_id = ?", new String[] {String.valueOf(log.seqId())});
        }
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /** Up to {@code limit} stored logs of the range, oldest first. */
  public List<LogRecord> getLogs(ChannelLogRange range, int limit) throws Exception {
    // Must not be called from the persistor's own thread: the query would queue behind the waiting
    // task and never run. Failures in the query arrive wrapped in an ExecutionException.
    return mExecutor.submit(() -> query(range, limit)).get();
  }

  private List<LogRecord> query(ChannelLogRange range, int limit) {
    List<LogRecord> logs = new ArrayList<>();
    // With lower 5, upper 9, limit 2 and channel rows 5 to 8 stored, the result holds 5 and 6; no
    // matching rows gives an empty list.
    try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE,
        new String[] {"seq_id", "channel_seq_id", "channel", "custom_type", "client_timestamp", "compress", "payload"},
        "channel = ? AND channel_seq_id >= ? AND channel_seq_id < ?",
        new String[] {range.channel().name(), String.valueOf(range.lowerBound()), String.valueOf(range.upperBound())},
        null, null, "channel_seq_id ASC", String.valueOf(limit))) {
      while (cursor.moveToNext()) {
        // Indexes follow the projection order, and Channel.valueOf throws for a stored name that
        // is not in the enum.
        logs.add(new LogRecord(cursor.getInt(0), cursor.getInt(1), Channel.valueOf(cursor.getString(2)),
            cursor.getString(3), cursor.getLong(4), cursor.getInt(5), cursor.getBlob(6)));
      }
    }
    return logs;
  }
}
