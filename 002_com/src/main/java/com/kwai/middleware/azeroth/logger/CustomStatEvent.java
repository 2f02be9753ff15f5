/*
 * Immutable statistics event assembled through its Builder: the setters fill commonParams, key,
 * value and biz, and build() copies them into a new instance for the logger interface's
 * addCustomStatEvent. No field is checked, so any field not set stays null.
 */
package com.kwai.middleware.azeroth.logger;

/**
 * A statistics event: key and value (text) of a business.
 */
public final class CustomStatEvent {
  private final CommonParams commonParams;
  private final String key;
  private final String value;
  private final String biz;

  private CustomStatEvent(Builder builder) {
    commonParams = builder.commonParams;
    key = builder.key;
    value = builder.value;
    biz = builder.biz;
  }

  public CommonParams commonParams() { return commonParams; }
  public String key() { return key; }
  public String value() { return value; }
  public String biz() { return biz; }

  public static Builder builder() {
    return new Builder();
  }

  /** Builds a statistics event. */
  public static final class Builder {
    private CommonParams commonParams;
    private String key;
    private String value;
    private String biz;

    public Builder commonParams(CommonParams v) { commonParams = v; return this; }
    public Builder key(String v) { key = v; return this; }
    public Builder value(String v) { value = v; return this; }
    public Builder biz(String v) { biz = v; return this; }

    /**
     * Each call makes a separate event from the builder's current values, so setter calls after a
     * build do not change events already built.
     */
    public CustomStatEvent build() {
      return new CustomStatEvent(this);
    }
  }
}
