/*
 * Carries one batch to LogRecordPersistor, which applies all its records in a single transaction,
 * inserting or replacing for Add and deleting by seq_id for Delete.
 */
package com.kuaishou.android.vader.persistent;

import java.util.List;

/**
 * A change to the stored logs: add or delete these records.
 */
public class DBAction {

  public enum Type {
    Add,
    Delete
  }

  private final List<LogRecord> mLogs;
  private final Type mType;

  public DBAction(List<LogRecord> logs, Type type) {
    mLogs = logs;
    mType = type;
  }

  public List<LogRecord> logs() {
    return mLogs;
  }

  public Type type() {
    return mType;
  }
}
