/*
 * Immutable protobuf event assembled through its Builder: callers set common params, type and
 * payload bytes, then build() copies the three builder fields into a new instance. build() checks
 * nothing, so any field left unset stays null, and one builder can go on to build more events.
 */
package com.kwai.middleware.azeroth.logger;

/**
 * An event whose data is a protobuf message: its type and serialized bytes.
 */
public final class CustomProtoEvent {
  private final CommonParams commonParams;
  private final String type;
  private final byte[] payload;

  private CustomProtoEvent(Builder builder) {
    commonParams = builder.commonParams;
    type = builder.type;
    payload = builder.payload;
  }

  public CommonParams commonParams() { return commonParams; }
  public String type() { return type; }
  /**
   * Returns the very array the builder was given; nothing is copied, so writes to that array
   * change the event.
   */
  public byte[] payload() { return payload; }

  public static Builder builder() {
    return new Builder();
  }

  /** Builds a protobuf event. */
  public static final class Builder {
    private CommonParams commonParams;
    private String type;
    private byte[] payload;

    public Builder commonParams(CommonParams v) { commonParams = v; return this; }
    public Builder type(String v) { type = v; return this; }
    public Builder payload(byte[] v) { payload = v; return this; }

    public CustomProtoEvent build() {
      return new CustomProtoEvent(this);
    }
  }
}
