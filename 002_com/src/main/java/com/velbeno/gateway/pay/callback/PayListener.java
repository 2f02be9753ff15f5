/*
 * Receives the end of a web payment; result is absent when the provider gave none.
 */
package com.velbeno.gateway.pay.callback;

/**
 * End of a web payment: the result code (0 unknown) and the provider's answer if any.
 */
public interface PayListener {
  void onPayFinish(int resultCode, String result);
}
