/*
 * Packages one metrics JSON string as a logger custom event. value() returns the string passed to
 * the constructor. biz(), key() and every common parameter are fixed constants, so each event
 * carries the same tags and asks for a sample ratio of 1.0 with non-realtime, unencrypted delivery
 * from a NATIVE container.
 */
package com.velbeno.image.metrics;

import com.google.gson.JsonObject;
import com.kwai.middleware.azeroth.logger.CommonParams;
import com.kwai.middleware.azeroth.logger.CustomEvent;

public class ImageMetricsCustomEvent extends CustomEvent {
  private static final float DEFAULT_RATIO = 1.0f;
  private static final String KEY = "VIDEO_IMAGE";
  private static final String BIZ = "VIDEO";
  private static final String SDK_NAME = "KwaiImage";
  private static final String SUB_BIZ = "IMAGE";
  private final String mValue;

  public ImageMetricsCustomEvent(String value) {
    this.mValue = value;
  }

  @Override
  public CommonParams commonParams() {
    // A new anonymous CommonParams is built on each call, but it reads no event state, so every
    // event gets identical parameters.
    return new CommonParams() {
      @Override
      public String container() {
        return "NATIVE";
      }

      @Override
      public float sampleRatio() {
        return DEFAULT_RATIO;
      }

      @Override
      public boolean realtime() {
        return false;
      }

      @Override
      public String sdkName() {
        return SDK_NAME;
      }

      @Override
      public String h5ExtraAttr() {
        return null;
      }

      @Override
      public boolean needEncrypt() {
        return false;
      }

      @Override
      public JsonObject feedLogCtx() {
        return null;
      }

      @Override
      public String subBiz() {
        return SUB_BIZ;
      }

      @Override
      public CommonParams.Builder toBuilder() {
        return null;
      }
    };
  }

  @Override
  public String value() {
    return mValue;
  }

  @Override
  public String biz() {
    return BIZ;
  }

  @Override
  public String key() {
    return KEY;
  }

  /**
   * Returns null like CommonParams.toBuilder, so events are only created through the constructor.
   */
  @Override
  public CustomEvent.Builder toBuilder() {
    return null;
  }
}
