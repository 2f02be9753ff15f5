/*
 * Immutable record of a logged exception: common params, an int type and a message, stored by the
 * constructor with no checks. The same int type also appears in the logger interface's
 * addExceptionEvent(sdkName, key, msg, type) overload.
 */
package com.kwai.middleware.azeroth.logger;

/**
 * An exception an SDK logs: its type and message.
 */
public final class ExceptionEvent {
  private final CommonParams commonParams;
  private final int type;
  private final String message;

  public ExceptionEvent(CommonParams commonParams, int type, String message) {
    this.commonParams = commonParams;
    this.type = type;
    this.message = message;
  }

  public CommonParams commonParams() { return commonParams; }
  public int type() { return type; }
  public String message() { return message; }
}
