/*
 * Plain triple of page name, identity and params, the shape returned by the logger interface's
 * buildUrlPackage and buildReferUrlPackage; the fields are final but unchecked.
 */
package com.kwai.middleware.azeroth.logger;

/**
 * The page an event happened on: its name, identity and params.
 */
public final class UrlPackage {
  public final String page;
  public final String identity;
  public final String params;

  public UrlPackage(String page, String identity, String params) {
    this.page = page;
    this.identity = identity;
    this.params = params;
  }
}
