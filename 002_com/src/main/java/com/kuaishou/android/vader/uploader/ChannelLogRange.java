/*
 * Immutable value handed to LogRecordPersistor.getLogs, which turns it into a filter on the
 * channel column and on channel_seq_id.
 */
package com.kuaishou.android.vader.uploader;

import com.kuaishou.android.vader.Channel;

/**
 * The stored logs of a channel whose channel sequence numbers lie in [lower, upper).
 */
public class ChannelLogRange {

  private final Channel mChannel;
  private final int mLowerBound;
  private final int mUpperBound;

  private ChannelLogRange(Channel channel, int lowerBound, int upperBound) {
    mChannel = channel;
    mLowerBound = lowerBound;
    mUpperBound = upperBound;
  }

  /**
   * The bounds are taken as given; equal bounds such as 7 and 7 describe an empty range, so a
   * query returns no logs.
   */
  public static ChannelLogRange create(Channel channel, int lowerBound, int upperBound) {
    return new ChannelLogRange(channel, lowerBound, upperBound);
  }

  public Channel channel() {
    return mChannel;
  }

  public int lowerBound() {
    return mLowerBound;
  }

  public int upperBound() {
    return mUpperBound;
  }
}
