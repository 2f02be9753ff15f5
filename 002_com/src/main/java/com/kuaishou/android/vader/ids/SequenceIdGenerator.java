/*
 * Counters live in SharedPreferences under one global key and one key per channel name, so
 * renaming a Channel constant restarts its count. The snapshot array is filled once, in the
 * constructor, and later numbers never move it.
 */
package com.kuaishou.android.vader.ids;

import android.content.SharedPreferences;

import com.kuaishou.android.vader.Channel;

/**
 * Numbers the logs: one sequence over all logs and one per channel, kept across restarts. The
 * channel numbers reached when this generator was made mark which stored logs predate it.
 */
public class SequenceIdGenerator {

  private static final String KEY_SEQ = "seq_id";
  private static final String KEY_CHANNEL_PREFIX = "channel_seq_id_";

  private final SharedPreferences mPreferences;
  private final int[] mCreationChannelMax = new int[Channel.values().length];

  public SequenceIdGenerator(SharedPreferences preferences) {
    mPreferences = preferences;
    for (Channel channel : Channel.values()) {
      mCreationChannelMax[channel.ordinal()] = preferences.getInt(KEY_CHANNEL_PREFIX + channel.name(), 0);
    }
  }

  public synchronized int nextSeqId() {
    return next(KEY_SEQ);
  }

  public synchronized int nextChannelSeqId(Channel channel) {
    return next(KEY_CHANNEL_PREFIX + channel.name());
  }

  /** The channel's last number when this generator was made. */
  public int getCreationChannelMaxSeqId(Channel channel) {
    return mCreationChannelMax[channel.ordinal()];
  }

  private int next(String key) {
    // With 41 stored this returns 42 and stores it, and a key never written starts at 1; apply
    // updates the in-memory preferences at once, so the next call sees 42 even before the disk
    // write ends.
    int id = mPreferences.getInt(key, 0) + 1;
    mPreferences.edit().putInt(key, id).apply();
    return id;
  }
}
