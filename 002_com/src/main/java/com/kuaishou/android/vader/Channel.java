/*
 * The log channels, each handled on its own schedule.
 */
package com.kuaishou.android.vader;

/**
 * The log channels, each uploaded on its own schedule.
 */
public enum Channel {
  REAL_TIME,
  HIGH_FREQ,
  NORMAL,
  USER_TRACK
}
