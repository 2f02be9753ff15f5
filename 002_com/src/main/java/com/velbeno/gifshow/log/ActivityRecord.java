/*
 * A PageRecord for one activity, built with only the LogPage passed up to the superclass and the
 * other three arguments null. It adds a map of identities waiting for the activity's pages and the
 * Transferable the activity was started with.
 */
package com.velbeno.gifshow.log;

import com.velbeno.gifshow.log.model.LogPage;
import com.velbeno.gifshow.log.utils.Transferable;

import java.util.HashMap;
import java.util.Map;

/**
 * The page record of an activity: it also keeps identities handed to the pages it will show and
 * what the activity was started with.
 */
public class ActivityRecord extends PageRecord {
  private final Map<String, String> mPendingIdentities = new HashMap<>();
  /**
   * Final, and possibly null, since the constructor does not check it.
   */
  private final Transferable mActivityTransferable;

  public ActivityRecord(LogPage logPage, Transferable activityTransferable) {
    super(null, logPage, null, null);
    mActivityTransferable = activityTransferable;
  }

  /**
   * Identities by page key, used once by the page created under that key.
   */
  public Map<String, String> getPendingIdentities() {
    // The live map is returned, not a copy, so callers add and remove entries directly. It is a
    // plain HashMap with no locking.
    return mPendingIdentities;
  }

  public Transferable getActivityTransferable() {
    return mActivityTransferable;
  }
}
