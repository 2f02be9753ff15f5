/*
 * Immutable task record: the constructor stores common params, action, type, status and params as
 * given, with no checks or defaults, and the accessors return them unchanged. The logger
 * interface's addTaskEvent takes it, alone or with a PageTag.
 */
package com.kwai.middleware.azeroth.logger;

/**
 * A user or system task of a page: its action, type, status and params.
 */
public final class TaskEvent {
  private final CommonParams commonParams;
  private final String action;
  private final String type;
  private final String status;
  private final String params;

  public TaskEvent(CommonParams commonParams, String action, String type, String status, String params) {
    this.commonParams = commonParams;
    this.action = action;
    this.type = type;
    this.status = status;
    this.params = params;
  }

  public CommonParams commonParams() { return commonParams; }
  public String action() { return action; }
  public String type() { return type; }
  public String status() { return status; }
  public String params() { return params; }
}
