/*
 * Callback type that KwaiPayConfig.addSpbGlobalSubscriber registers under a name.
 */
package com.velbeno.gateway.pay.api;

/**
 * Receives the data of an event sent by a pay web page.
 */
public interface IListener {
  void call(String data);
}
