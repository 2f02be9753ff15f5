/*
 * Carries a closed pay page's result to subscribers of the default EventBus.
 */
package com.velbeno.gateway.pay;

import android.content.Intent;

/**
 * Posted on the EventBus when a pay web page closes: the request code it was opened for, its
 * result code and result intent.
 */
public class H5PayEvent {
  public final int requestCode;
  public final int resultCode;
  /**
   * Null when the page closed without result data, which is how PayYodaWebViewActivity posts it.
   */
  public final Intent data;

  public H5PayEvent(int requestCode, int resultCode, Intent data) {
    this.requestCode = requestCode;
    this.resultCode = resultCode;
    this.data = data;
  }
}
