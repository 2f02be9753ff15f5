/*
 * Lazily keeps one instance from create(), using double-checked locking on the factory itself.
 */
package com.smile.gifshow.annotation.plugin;

/**
 * Makes the implementation of one API: {@link #getInstance()} keeps and answers one instance,
 * {@link #create()} makes a new one each time.
 */
public abstract class Factory<T> {

  private volatile T mInstance;

  /** A new instance. */
  public abstract T create();

  /** The one kept instance, made on first use. */
  public T getInstance() {
    // Reading the volatile field once into a local saves a second volatile read on the fast path.
    // If create() answers null, nothing is kept and the next call creates again.
    T instance = mInstance;
    if (instance == null) {
      synchronized (this) {
        instance = mInstance;
        if (instance == null) {
          instance = create();
          mInstance = instance;
        }
      }
    }
    return instance;
  }
}
