/*
 * Immutable pair of an id and a factory class name; toString prints them as id=className.
 */
package com.velbeno.utility.core;

/**
 * One registered IOC api: its id and the class of its factory.
 */
public class IOCState {
  public final String mId;
  public final String mClassName;

  public IOCState(String id, String className) {
    mId = id;
    mClassName = className;
  }

  @Override
  public String toString() {
    return mId + "=" + mClassName;
  }
}
