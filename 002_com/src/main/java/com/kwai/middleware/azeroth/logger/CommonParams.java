/*
 * Shared fields attached to each logged event, as an immutable value built only through its
 * Builder. build copies the builder's current fields into final locals that an anonymous subclass
 * returns, so later builder changes do not reach an object already built. toBuilder goes the other
 * way and seeds a fresh builder with every field, so a caller can change one and build again.
 */
package com.kwai.middleware.azeroth.logger;

import com.google.gson.JsonObject;

/**
 * What every logged event carries besides its own data: the SDK and sub-business it belongs to,
 * its container, sample ratio and how it is sent.
 */
public abstract class CommonParams {
  public abstract String container();

  public abstract float sampleRatio();

  public abstract boolean realtime();

  public abstract String sdkName();

  public abstract String h5ExtraAttr();

  public abstract boolean needEncrypt();

  public abstract JsonObject feedLogCtx();

  public abstract String subBiz();

  public abstract Builder toBuilder();

  public static Builder builder() {
    return new Builder();
  }

  /** Builds common params; unset values are "NATIVE", ratio 1, not realtime, not encrypted. */
  public static class Builder {
    private String container = "NATIVE";
    private float sampleRatio = 1f;
    private boolean realtime;
    private String sdkName = "";
    /**
     * Unlike container, sdkName and subBiz, this and feedLogCtx have no default and stay null
     * unless set.
     */
    private String h5ExtraAttr;
    private boolean needEncrypt;
    private JsonObject feedLogCtx;
    private String subBiz = "";

    public Builder container(String value) { container = value; return this; }
    /**
     * No range check, so any float, including values outside 0 to 1, is stored as given.
     */
    public Builder sampleRatio(float value) { sampleRatio = value; return this; }
    public Builder realtime(boolean value) { realtime = value; return this; }
    public Builder sdkName(String value) { sdkName = value; return this; }
    public Builder h5ExtraAttr(String value) { h5ExtraAttr = value; return this; }
    public Builder needEncrypt(boolean value) { needEncrypt = value; return this; }
    public Builder feedLogCtx(JsonObject value) { feedLogCtx = value; return this; }
    public Builder subBiz(String value) { subBiz = value; return this; }

    public CommonParams build() {
      // Copying into locals makes each built object a snapshot; reading the builder's fields
      // directly would let a reused builder change it.
      final Builder b = this;
      final String container = b.container;
      final float sampleRatio = b.sampleRatio;
      final boolean realtime = b.realtime;
      final String sdkName = b.sdkName;
      final String h5ExtraAttr = b.h5ExtraAttr;
      final boolean needEncrypt = b.needEncrypt;
      final JsonObject feedLogCtx = b.feedLogCtx;
      final String subBiz = b.subBiz;
      return new CommonParams() {
        @Override public String container() { return container; }
        @Override public float sampleRatio() { return sampleRatio; }
        @Override public boolean realtime() { return realtime; }
        @Override public String sdkName() { return sdkName; }
        @Override public String h5ExtraAttr() { return h5ExtraAttr; }
        @Override public boolean needEncrypt() { return needEncrypt; }
        @Override public JsonObject feedLogCtx() { return feedLogCtx; }
        @Override public String subBiz() { return subBiz; }

        // The JsonObject is shared, not copied, so a change made through one object shows in the
        // other.
        @Override public Builder toBuilder() {
          return new Builder().container(container).sampleRatio(sampleRatio).realtime(realtime)
              .sdkName(sdkName).h5ExtraAttr(h5ExtraAttr).needEncrypt(needEncrypt).feedLogCtx(feedLogCtx)
              .subBiz(subBiz);
        }
      };
    }
  }
}
