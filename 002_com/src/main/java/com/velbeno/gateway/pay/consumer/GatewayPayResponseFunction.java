/*
 * Rx mapper that returns the envelope's data and turns a failed or empty response into an
 * IOException, which the stream reports as an error.
 */
package com.velbeno.gateway.pay.consumer;

import com.velbeno.gateway.pay.response.GatewayPayResponse;

import java.io.IOException;

import io.reactivex.functions.Function;

/**
 * Unwraps the server envelope; a result other than 1 or a missing data becomes an error.
 */
public class GatewayPayResponseFunction<T> implements Function<GatewayPayResponse<T>, T> {
  @Override
  public T apply(GatewayPayResponse<T> response) throws Exception {
    // A null response throws an IOException with a null message.
    if (response == null || response.mResult != 1 || response.mData == null) {
      throw new IOException(response != null ? response.mErrorMsg : null);
    }
    return response.mData;
  }
}
