/*
 * Keeps hive events in one SQLite table until upload. Callers insert rows, read a batch oldest
 * first by ascending _id with query, and after the server answers pass the accepted ids to delete.
 * A single shared instance comes from getInstance. Its data methods are synchronized on that
 * instance, so inserts, reads and deletes never interleave. Each data method catches its own
 * failure, logs it and returns -1, an empty list or 0 instead of throwing.
 */
package com.teltatra.sdk.allin.plugin.hive.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.hive.internal.HiveTrackerInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite queue of hive events waiting for upload: one row per event (_id, time_stamp, event,
 * data). Rows are read oldest first and deleted once the server accepted them.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "HiveDBHelper";
    private static final String DB_NAME = "allin_hive_tracker.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "tracker";

    /**
     * volatile, so the double-checked lock in getInstance never hands out a half-built helper.
     */
    private static volatile DBHelper sInstance;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Opened on first use with the context HiveTrackerInternal was started with.
     */
    public static DBHelper getInstance() {
        if (sInstance == null) {
            synchronized (DBHelper.class) {
                if (sInstance == null) {
                    // Takes the application context, so the helper does not hold on to whatever
                    // context HiveTrackerInternal was given.
                    sInstance = new DBHelper(HiveTrackerInternal.get().getContext().getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused, so ascending _id follows insertion order and
        // a deleted id never returns.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "time_stamp INTEGER, event TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return the new row id, or -1 on failure
     */
    public synchronized long insert(ContentValues values) {
        try {
            return getWritableDatabase().insert(TABLE, null, values);
        } catch (Exception e) {
            Flog.e(TAG, "insert failed: " + e.getMessage());
            return -1;
        }
    }

    /**
     * The oldest rows first, at most count of them.
     */
    public synchronized List<ContentValues> query(int count) {
        List<ContentValues> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // count becomes the SQL LIMIT. A count of 50 yields at most 50 rows, 0 yields none,
            // and SQLite treats a negative limit as no limit.
            cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "time_stamp", "event", "data"},
                    null, null, null, null, "_id ASC", String.valueOf(count));
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                // Columns are read by position, matching the projection order above. Changing the
                // projection means changing these indexes.
                values.put("_id", cursor.getLong(0));
                values.put("time_stamp", cursor.getLong(1));
                values.put("event", cursor.getString(2));
                values.put("data", cursor.getString(3));
                list.add(values);
            }
        } catch (Exception e) {
            // A failure mid-read still returns the rows collected before it.
            Flog.e(TAG, "query failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * @return how many rows were deleted
     */
    public synchronized int delete(List<Long> ids) {
        // Null or empty input returns 0 without opening the database.
        if (ids == null || ids.isEmpty()) {
            return 0;
        }
        // Builds one placeholder per id. For ids [4, 7, 9] this gives "_id IN (?,?,?)" with args
        // "4", "7", "9", bound rather than pasted into the SQL.
        StringBuilder where = new StringBuilder("_id IN (");
        String[] args = new String[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids.get(i));
        }
        where.append(")");
        try {
            return getWritableDatabase().delete(TABLE, where.toString(), args);
        } catch (Exception e) {
            Flog.e(TAG, "delete failed: " + e.getMessage());
            return 0;
        }
    }
}
