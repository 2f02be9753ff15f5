/*
 * Event holding one state code of the loading page.
 */
package com.velbeno.gateway.pay;

/**
 * State of the popup loading page: 1 showing, 2 failed to show, 3 closed.
 */
public class PayLoadingResultEvent {
  /**
   * Posted by PayLoadingActivity.
   */
  public final int mResultCode;

  public PayLoadingResultEvent(int resultCode) {
    mResultCode = resultCode;
  }
}
