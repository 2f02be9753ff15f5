/*
 * Plain pair of an element's name and params, the shape the logger interface's buildElementPackage
 * returns; the fields are final but unchecked and may be null.
 */
package com.kwai.middleware.azeroth.logger;

/**
 * The element (view) an event happened on: its name and params.
 */
public final class ElementPackage {
  public final String name;
  public final String params;

  public ElementPackage(String name, String params) {
    this.name = name;
    this.params = params;
  }
}
