/*
 * Forwards metrics JSON to the Azeroth logger. report() wraps the string in an
 * ImageMetricsCustomEvent and adds it through one shared instance, reached by getInstance() or the
 * public sInstance field.
 */
package com.velbeno.image.metrics;

import com.kwai.middleware.azeroth.Azeroth;
import com.velbeno.image.ImageConfig;
import com.velbeno.image.common.log.Log;

public class ImageMetricsDefaultReporter implements ImageConfig.ImageMetricsReporter {
  private static final String TAG = ImageMetricsDefaultReporter.class.getSimpleName();
  public static final ImageMetricsDefaultReporter sInstance = new ImageMetricsDefaultReporter();

  private ImageMetricsDefaultReporter() {
  }

  public static ImageMetricsDefaultReporter getInstance() {
    return sInstance;
  }

  @Override
  public void report(String jsonString) {
    try {
      Azeroth.get().getLogger().addCustomEvent(new ImageMetricsCustomEvent(jsonString));
    } catch (IllegalStateException e) {
      Log.e(TAG, "initialize and invoke Azeroth.get().setLogger() first!!", e.getCause());
    }
  }
}
