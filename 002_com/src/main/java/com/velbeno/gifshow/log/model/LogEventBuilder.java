/*
 * A holder class: the private constructor blocks instances, and the two nested builders are
 * static, so they need no outer object.
 */
package com.velbeno.gifshow.log.model;

/**
 * Builders of the task and search events the log manager records.
 */
public final class LogEventBuilder {
  private LogEventBuilder() {
  }

  /**
   * Builds a task event.
   */
  public static class TaskEventBuilder {
  }

  /**
   * Builds a search event.
   */
  public static class SearchEventBuilder {
  }
}
