/*
 * Immutable record of one API request's URL, HTTP status code and total cost, set once in the
 * constructor.
 */
package com.kwai.middleware.azeroth.logger;

/**
 * The costs of one API request: its url, status code and total time (ms).
 */
public final class ApiCostDetailStatEvent {
  public final String url;
  public final int httpCode;
  public final long totalCost;

  public ApiCostDetailStatEvent(String url, int httpCode, long totalCost) {
    this.url = url;
    this.httpCode = httpCode;
    this.totalCost = totalCost;
  }
}
