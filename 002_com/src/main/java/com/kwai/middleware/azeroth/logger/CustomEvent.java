/*
 * Immutable custom log event holding a key, a text value and a biz name, plus the CommonParams it
 * is logged with. As in CommonParams, build snapshots the builder into final locals of an
 * anonymous subclass, and toBuilder copies them back out.
 */
package com.kwai.middleware.azeroth.logger;

/**
 * A custom event: key and value (text) of a business.
 */
public abstract class CustomEvent {
  public abstract CommonParams commonParams();

  public abstract String key();

  public abstract String value();

  public abstract String biz();

  public abstract Builder toBuilder();

  public static Builder builder() {
    return new Builder();
  }

  /** Builds a custom event. */
  public static class Builder {
    /**
     * No defaults: a field never set stays null in the built event.
     */
    private CommonParams commonParams;
    private String key;
    private String value;
    private String biz;

    public Builder commonParams(CommonParams v) { commonParams = v; return this; }
    public Builder key(String v) { key = v; return this; }
    public Builder value(String v) { value = v; return this; }
    public Builder biz(String v) { biz = v; return this; }

    public CustomEvent build() {
      final CommonParams c = commonParams;
      final String k = key;
      final String val = value;
      final String b = biz;
      return new CustomEvent() {
        @Override public CommonParams commonParams() { return c; }
        @Override public String key() { return k; }
        @Override public String value() { return val; }
        @Override public String biz() { return b; }
        // The same CommonParams instance is reused, not rebuilt.
        @Override public Builder toBuilder() { return new Builder().commonParams(c).key(k).value(val).biz(b); }
      };
    }
  }
}
