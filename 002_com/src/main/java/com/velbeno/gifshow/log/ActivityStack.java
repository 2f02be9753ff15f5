/*
 * Holds one mutable list that callers change in place through getActivityRecords, with no locking.
 */
package com.velbeno.gifshow.log;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities alive, oldest first.
 */
public class ActivityStack {
  private final List<ActivityRecord> mActivityRecords = new ArrayList<>();

  public List<ActivityRecord> getActivityRecords() {
    return mActivityRecords;
  }
}
