/*
 * Implementations receive one JsEmitParameter per event. Its mType names the event and its mData
 * carries the payload as a string.
 */
package com.velbeno.gateway.pay.webview;

import com.velbeno.gateway.pay.params.webview.JsEmitParameter;

/**
 * Native side that listens to events emitted by pay web pages.
 */
public interface JsNativeEventCommunication {
  void onEvent(JsEmitParameter parameter);
}
