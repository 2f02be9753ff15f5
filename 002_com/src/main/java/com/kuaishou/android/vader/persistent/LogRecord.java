/*
 * The record is the unit stored, queried and uploaded; LogRecordPersistor keeps each field in its
 * own column, the channel by its enum name, and rebuilds records from those columns.
 */
package com.kuaishou.android.vader.persistent;

import com.kuaishou.android.vader.Channel;

/**
 * One log: its global and channel sequence numbers, channel, type, compression and payload.
 */
public class LogRecord {

  private final int mSeqId;
  private final int mChannelSeqId;
  private final Channel mChannel;
  private final String mCustomType;
  private final long mClientTimestamp;
  /**
   * Only compression and payload can change after construction, each through its own setter.
   */
  private int mCompressAlgorithm;
  private byte[] mPayload;

  public LogRecord(int seqId, int channelSeqId, Channel channel, String customType,
      long clientTimestamp, int compressAlgorithm, byte[] payload) {
    mSeqId = seqId;
    mChannelSeqId = channelSeqId;
    mChannel = channel;
    mCustomType = customType;
    mClientTimestamp = clientTimestamp;
    mCompressAlgorithm = compressAlgorithm;
    mPayload = payload;
  }

  public int seqId() {
    return mSeqId;
  }

  public int channelSeqId() {
    return mChannelSeqId;
  }

  public Channel channel() {
    return mChannel;
  }

  public String customType() {
    return mCustomType;
  }

  public long clientTimestamp() {
    return mClientTimestamp;
  }

  public int compressAlgorithm() {
    return mCompressAlgorithm;
  }

  public void setCompressAlgorithm(int compressAlgorithm) {
    mCompressAlgorithm = compressAlgorithm;
  }

  /**
   * Returns the array itself, so writes into it alter the record.
   */
  public byte[] payload() {
    return mPayload;
  }

  public void setPayload(byte[] payload) {
    mPayload = payload;
  }

  /**
   * Equality rests on seqId alone: records with the same seqId are equal whatever their other
   * fields, matching the persistor's one row per seq_id.
   */
  @Override
  public boolean equals(Object o) {
    return o instanceof LogRecord && ((LogRecord) o).mSeqId == mSeqId;
  }

  @Override
  public int hashCode() {
    return mSeqId;
  }
}
