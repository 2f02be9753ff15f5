/*
 * Pairs a fixed name with a value that can still be replaced, as mParam is not final.
 */
package com.smile.gifshow.annotation.inject;

/**
 * A value with a name, offered under that name.
 */
public class NamedParam<T> {
  public final String mName;
  public T mParam;

  public NamedParam(String name, T param) {
    mName = name;
    mParam = param;
  }
}
