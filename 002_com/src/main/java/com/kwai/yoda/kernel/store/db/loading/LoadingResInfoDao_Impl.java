/*
 * Persists loading-resource records in yoda_loading_res_info and reads them all back. A
 * LoadingResInfoDB's four String fields map to the columns newResUrl, animationType, state and md5
 * through one insertion adapter, and getAll maps them back the other way, passing md5 to the
 * constructor. Inserts and deletes each run in their own transaction that is committed only after
 * the statement succeeds; the two delete statements are compiled once and shared through acquire
 * and release.
 */
package com.kwai.yoda.kernel.store.db.loading;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class LoadingResInfoDao_Impl implements LoadingResInfoDao {
	private final RoomDatabase __db;

	private final EntityInsertionAdapter<LoadingResInfoDB> __insertionAdapterOfLoadingResInfoDB;

	private final SharedSQLiteStatement __preparedStmtOfDeleteByMD5;

	private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

	public LoadingResInfoDao_Impl(RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfLoadingResInfoDB = new EntityInsertionAdapter<LoadingResInfoDB>(__db) {
			@Override
			public String createQuery() {
				// Field and column names differ: resUrl goes to newResUrl, resType to
				// animationType, status to state. A row clashing on a unique key replaces the
				// stored one instead of failing the insert.
				return "INSERT OR REPLACE INTO `yoda_loading_res_info` (`newResUrl`,`animationType`,`state`,`md5`) VALUES (?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, LoadingResInfoDB value) {
				// Every bound field is a String, so each one binds NULL when it is null instead of
				// calling bindString.
				if (value.resUrl == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.resUrl);
				}
				if (value.resType == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.resType);
				}
				if (value.status == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.status);
				}
				if (value.md5 == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.md5);
				}
			}
		};
		this.__preparedStmtOfDeleteByMD5 = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "delete from yoda_loading_res_info where md5 = ?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "delete from yoda_loading_res_info";
				return _query;
			}
		};
	}

	@Override
	public void insertOrReplace(LoadingResInfoDB loadingResCacheInfoDB) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// Even a single insert runs in a transaction; endTransaction in finally commits only
			// if setTransactionSuccessful was reached.
			__insertionAdapterOfLoadingResInfoDB.insert(loadingResCacheInfoDB);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void insertAll(List<LoadingResInfoDB> loadingResCacheInfoDBList) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// The whole list commits together or not at all.
			__insertionAdapterOfLoadingResInfoDB.insert(loadingResCacheInfoDBList);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void deleteByMD5(String md5) {
		__db.assertNotSuspendingTransaction();
		// The shared statement belongs to this call until release in finally, so it must not be
		// touched after that.
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMD5.acquire();
		int _argIndex = 1;
		// With a null md5 the predicate md5 = NULL matches no row, so the call deletes nothing.
		if (md5 == null) {
			_stmt.bindNull(_argIndex);
		} else {
			_stmt.bindString(_argIndex, md5);
		}
		__db.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfDeleteByMD5.release(_stmt);
		}
	}

	@Override
	public void deleteAll() {
		__db.assertNotSuspendingTransaction();
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
		__db.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfDeleteAll.release(_stmt);
		}
	}

	@Override
	public List<LoadingResInfoDB> getAll() {
		final String _sql = "select * from yoda_loading_res_info";
		// The query has no arguments, so the pooled RoomSQLiteQuery is acquired with zero bind
		// slots and released after the cursor closes.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final int _cursorIndexOfResUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "newResUrl");
			final int _cursorIndexOfResAnimationMode = CursorUtil.getColumnIndexOrThrow(_cursor, "animationType");
			final int _cursorIndexOfResState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
			final int _cursorIndexOfResMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
			// An empty table yields an empty list, never null.
			final List<LoadingResInfoDB> _result = new ArrayList<LoadingResInfoDB>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final String _tmpResMd5;
				_tmpResMd5 = _cursor.getString(_cursorIndexOfResMd5);
				// The md5 column feeds the constructor; url, type and state are set as fields
				// afterward.
				final LoadingResInfoDB _item = new LoadingResInfoDB(_tmpResMd5);
				_item.resUrl = _cursor.getString(_cursorIndexOfResUrl);
				_item.resType = _cursor.getString(_cursorIndexOfResAnimationMode);
				_item.status = _cursor.getString(_cursorIndexOfResState);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
}
