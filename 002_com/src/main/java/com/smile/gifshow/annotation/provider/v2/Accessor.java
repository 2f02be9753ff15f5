/*
 * Subclasses must supply get(). set() fails with UnsupportedOperationException naming the concrete
 * class unless a subclass overrides it.
 */
package com.smile.gifshow.annotation.provider.v2;

/**
 * Reads, and where allowed writes, one value that a wrapper offers by key or type.
 */
public abstract class Accessor<T> {

  public abstract T get();

  /** Writes the value; read-only accessors refuse. */
  public void set(T value) {
    throw new UnsupportedOperationException("read-only accessor: " + getClass().getName());
  }
}
