/*
 * Subclasses fill a wrapper with one root's accessors. getWrapper makes a new wrapper on every
 * call and fills it through addToWrapper. init() does nothing but answer this, so calls can be
 * chained.
 */
package com.smile.gifshow.annotation.provider.v2;

/**
 * Offers the values of one kind of root object through a wrapper.
 */
public abstract class AccessorFactory<T> {

  /** Puts this root's accessors into the wrapper. */
  public abstract void addToWrapper(AccessorWrapper wrapper, T root);

  /** Prepares the factory for use; answers itself. */
  public AccessorFactory<T> init() {
    return this;
  }

  /** A new wrapper holding this root's accessors. */
  public AccessorWrapper getWrapper(T root) {
    AccessorWrapper wrapper = new AccessorWrapper();
    addToWrapper(wrapper, root);
    return wrapper;
  }
}
