/*
 * Stores and reads loading configuration rows in the yoda_loading_config_info table through Room.
 * Writes go through one insertion adapter that binds a LoadingConfigInfoDB's fields to nine
 * placeholders, and deletes use two reusable compiled statements built once in the constructor.
 * Every write method asserts it is not inside a suspending transaction, opens a transaction, marks
 * it successful only after the statement runs, and ends it in finally, so an exception leaves the
 * change uncommitted. getAll maps each row back, taking the id column as the object's loadingType.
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

public final class LoadingConfigInfoDao_Impl implements LoadingConfigInfoDao {
	private final RoomDatabase __db;

	private final EntityInsertionAdapter<LoadingConfigInfoDB> __insertionAdapterOfLoadingConfigInfoDB;

	private final SharedSQLiteStatement __preparedStmtOfDeleteByLoadingType;

	private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

	public LoadingConfigInfoDao_Impl(RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfLoadingConfigInfoDB = new EntityInsertionAdapter<LoadingConfigInfoDB>(__db) {
			@Override
			public String createQuery() {
				// Placeholder order must match bind below: loadingType goes to the ninth
				// placeholder, the id column. OR REPLACE makes a row that clashes on a unique key
				// replace the stored one rather than abort the insert.
				return "INSERT OR REPLACE INTO `yoda_loading_config_info` (`loadingText`,`loadingTextColor`,`bgColor`,`timeout`,`width`,`height`,`offsetTop`,`resMd5`,`id`) VALUES (?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, LoadingConfigInfoDB value) {
				// Each nullable String field binds SQL NULL when it is null rather than calling
				// bindString with a null value.
				if (value.loadingText == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.loadingText);
				}
				if (value.loadingTextColor == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.loadingTextColor);
				}
				if (value.bgColor == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.bgColor);
				}
				// These four fields are bound as longs with no null check.
				stmt.bindLong(4, value.timeout);
				stmt.bindLong(5, value.width);
				stmt.bindLong(6, value.height);
				stmt.bindLong(7, value.offsetTop);
				if (value.resMd5 == null) {
					stmt.bindNull(8);
				} else {
					stmt.bindString(8, value.resMd5);
				}
				if (value.loadingType == null) {
					stmt.bindNull(9);
				} else {
					stmt.bindString(9, value.loadingType);
				}
			}
		};
		this.__preparedStmtOfDeleteByLoadingType = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "delete from yoda_loading_config_info where id = ?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "delete from yoda_loading_config_info";
				return _query;
			}
		};
	}

	@Override
	public void insertOrReplace(LoadingConfigInfoDB loadingCacheInfoDB) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// insert runs the adapter's statement for one object; the surrounding transaction ends
			// in finally whether the insert succeeds or throws.
			__insertionAdapterOfLoadingConfigInfoDB.insert(loadingCacheInfoDB);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void insertAll(List<LoadingConfigInfoDB> list) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// All list items are inserted in one transaction, so an exception part way through
			// leaves none of them committed; an empty list writes nothing.
			__insertionAdapterOfLoadingConfigInfoDB.insert(list);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void deleteByLoadingType(String loadingType) {
		__db.assertNotSuspendingTransaction();
		// The shared compiled statement is held until it is released in finally, which lets the
		// next caller reuse it.
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByLoadingType.acquire();
		int _argIndex = 1;
		// A null loadingType binds NULL, and because id = NULL is never true in SQL, the delete
		// then removes no rows.
		if (loadingType == null) {
			_stmt.bindNull(_argIndex);
		} else {
			_stmt.bindString(_argIndex, loadingType);
		}
		__db.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfDeleteByLoadingType.release(_stmt);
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
	public List<LoadingConfigInfoDB> getAll() {
		final String _sql = "select * from yoda_loading_config_info";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		// false means the cursor is not copied into memory first; null means no cancellation
		// signal is passed.
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			// Column indexes are looked up once by name before the loop and throw if a column is
			// absent from the result.
			final int _cursorIndexOfLoadingText = CursorUtil.getColumnIndexOrThrow(_cursor, "loadingText");
			final int _cursorIndexOfLoadingColor = CursorUtil.getColumnIndexOrThrow(_cursor, "loadingTextColor");
			final int _cursorIndexOfLoadingBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColor");
			final int _cursorIndexOfLoadingTimeout = CursorUtil.getColumnIndexOrThrow(_cursor, "timeout");
			final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
			final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
			final int _cursorIndexOfOffsetTop = CursorUtil.getColumnIndexOrThrow(_cursor, "offsetTop");
			final int _cursorIndexOfResMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "resMd5");
			final int _cursorIndexOfLoadingType = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			// The list is sized to the row count, so an empty table gives an empty list rather
			// than null.
			final List<LoadingConfigInfoDB> _result = new ArrayList<LoadingConfigInfoDB>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final String _tmpLoadingType;
				_tmpLoadingType = _cursor.getString(_cursorIndexOfLoadingType);
				// The id column supplies the constructor argument; every other field is assigned
				// after construction.
				final LoadingConfigInfoDB _item = new LoadingConfigInfoDB(_tmpLoadingType);
				_item.loadingText = _cursor.getString(_cursorIndexOfLoadingText);
				_item.loadingTextColor = _cursor.getString(_cursorIndexOfLoadingColor);
				_item.bgColor = _cursor.getString(_cursorIndexOfLoadingBgColor);
				_item.timeout = _cursor.getLong(_cursorIndexOfLoadingTimeout);
				_item.width = _cursor.getInt(_cursorIndexOfWidth);
				_item.height = _cursor.getInt(_cursorIndexOfHeight);
				_item.offsetTop = _cursor.getInt(_cursorIndexOfOffsetTop);
				_item.resMd5 = _cursor.getString(_cursorIndexOfResMd5);
				_result.add(_item);
			}
			return _result;
		} finally {
			// The cursor is closed and the pooled query released even if mapping a row throws.
			_cursor.close();
			_statement.release();
		}
	}
}
