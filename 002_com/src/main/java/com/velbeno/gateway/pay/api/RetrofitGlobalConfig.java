/*
 * Declares the HTTP client's timeout, which is 15 seconds unless an implementation overrides it.
 */
package com.velbeno.gateway.pay.api;

/**
 * Settings of the pay SDK's HTTP client.
 */
public interface RetrofitGlobalConfig {

  default long getTimeoutSeconds() {
    return 15;
  }
}
