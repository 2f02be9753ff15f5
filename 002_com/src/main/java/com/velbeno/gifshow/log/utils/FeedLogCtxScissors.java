/*
 * Cuts a stid down to its leading fields by locating the third divider.
 */
package com.velbeno.gifshow.log.utils;

import com.velbeno.gifshow.log.stid.StidConsts;

public final class FeedLogCtxScissors {

  private static final int STID_KEPT_FIELDS = 3;

  private FeedLogCtxScissors() {
  }

  /**
   * The first three '|'-separated fields (A, B, C) of a stid; null stays null.
   */
  public static String getStidABC(String stid) {
    if (stid == null) {
      return null;
    }
    int end = -1;
    // Taking | as the divider: a|b|c|d has dividers at 1, 3 and 5, so a|b|c is returned; a|b|c has
    // only two dividers, so the whole stid comes back.
    for (int i = 0; i < STID_KEPT_FIELDS; i++) {
      end = stid.indexOf(StidConsts.STID_FIELD_DIVIDER, end + 1);
      if (end < 0) {
        return stid;
      }
    }
    return stid.substring(0, end);
  }
}
