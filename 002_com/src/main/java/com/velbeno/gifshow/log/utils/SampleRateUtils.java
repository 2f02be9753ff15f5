/*
 * nextFloat lies in [0, 1), so rate 0.25 passes about one event in four; a rate above 1 acts as 1
 * and a rate below 0 acts as 0.
 */
package com.velbeno.gifshow.log.utils;

import java.util.Random;

public final class SampleRateUtils {

  private static final Random RANDOM = new Random();

  private SampleRateUtils() {
  }

  /**
   * Whether this event is in the sample: true for a share rate of events (1 always, 0 never).
   */
  public static boolean sampleRateByEvent(float rate) {
    return RANDOM.nextFloat() < rate;
  }
}
