/*
 * Retrofit raises HttpException for answers outside 2xx. Network, timeout and parse errors are
 * other types and give 0.
 */
package com.velbeno.gateway.pay.utils;

import retrofit2.HttpException;

public final class NetworkUtils {

  private NetworkUtils() {
  }

  /**
   * The HTTP status of a failed request, or 0 when the error is no HTTP error.
   */
  public static int getHttpCode(Throwable throwable) {
    return throwable instanceof HttpException ? ((HttpException) throwable).code() : 0;
  }
}
