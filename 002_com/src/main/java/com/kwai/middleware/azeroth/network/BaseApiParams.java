package com.kwai.middleware.azeroth.network;

import java.util.Map;

/**
 * Params every middleware API request carries; a host subclass adds its own to the maps.
 */
public class BaseApiParams {
  /** Adds the cookies each API request (and the web container's HttpOnly cookies) carry. */
  public void processCookieMap(Map<String, String> cookieMap) {
  }

  /** Adds the query params each API request carries. */
  public void processUrlParams(Map<String, String> urlParams) {
  }

  /** Adds the body params each API request carries. */
  public void processBodyParams(Map<String, String> bodyParams) {
  }
}
