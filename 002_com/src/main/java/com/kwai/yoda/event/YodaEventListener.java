/*
 * Called by processWebEvent once for every event a page sends.
 */
package com.kwai.yoda.event;

/**
 * Native side of the events pages send (e.g. a bind-card result): type and data (JSON text).
 */
public interface YodaEventListener {
  void processEvent(String event, String data);
}
