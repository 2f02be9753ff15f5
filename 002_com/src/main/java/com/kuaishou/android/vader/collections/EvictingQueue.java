/*
 * Wraps an ArrayDeque and evicts from its head when full, while poll, peek, size and iteration go
 * straight to the deque in oldest-first order.
 */
package com.kuaishou.android.vader.collections;

import java.util.AbstractQueue;
import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * A queue of at most a fixed number of elements: adding to a full queue drops its oldest one.
 */
public final class EvictingQueue<E> extends AbstractQueue<E> {

  private final ArrayDeque<E> mDelegate;
  private final int mMaxSize;

  private EvictingQueue(int maxSize) {
    mMaxSize = maxSize;
    mDelegate = new ArrayDeque<>(maxSize);
  }

  public static <E> EvictingQueue<E> create(int maxSize) {
    return new EvictingQueue<>(maxSize);
  }

  @Override
  public boolean offer(E e) {
    // A maximum of 0 keeps nothing, yet reports each element as accepted.
    if (mMaxSize == 0) {
      return true;
    }
    // Eviction comes first, so with a maximum of 3 holding a, b, c, offering d leaves b, c, d.
    if (mDelegate.size() == mMaxSize) {
      mDelegate.poll();
    }
    return mDelegate.offer(e);
  }

  @Override
  public E poll() {
    return mDelegate.poll();
  }

  @Override
  public E peek() {
    return mDelegate.peek();
  }

  @Override
  public Iterator<E> iterator() {
    return mDelegate.iterator();
  }

  @Override
  public int size() {
    return mDelegate.size();
  }
}
