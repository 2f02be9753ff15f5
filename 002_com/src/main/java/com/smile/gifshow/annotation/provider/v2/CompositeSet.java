/*
 * Set view joining two sets: contains, isEmpty and size read both live sets, while iteration goes
 * through a HashSet merged from both on first call and reused afterwards.
 */
package com.smile.gifshow.annotation.provider.v2;

import java.util.AbstractSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * CompositeSet
 * composite set
 *
 */
public class CompositeSet<V> extends AbstractSet<V> {

  @Nonnull
  Set<V> mSelf;

  @Nonnull
  Set<V> mPeer;

  @Nullable
  Set<V> mComposed;

  public CompositeSet(@Nonnull Set<V> self, @Nonnull Set<V> peer) {
    mSelf = self;
    mPeer = peer;
  }

  @Nonnull
  @Override
  public Iterator<V> iterator() {
    if (mComposed == null) {
      // Capacity is the combined size divided by 0.75, plus one: for 3 and 6 elements, 4*9/3+1 =
      // 13. The merged copy is never refreshed, so later source changes are missed by iterators.
      mComposed = new HashSet<V>(4 * (mSelf.size() + mPeer.size()) / 3 + 1);
      mComposed.addAll(mSelf);
      mComposed.addAll(mPeer);
    }
    return mComposed.iterator();
  }


  @Override
  public int size() {
    // Counts self plus the peer elements that self lacks, so shared elements count once: self
    // {a,b} and peer {b,c} give 2 + 1 = 3.
    int size = mSelf.size();
    for (V value : mPeer) {
      if (!mSelf.contains(value)) {
        size++;
      }
    }
    return size;
  }

  @Override
  public boolean isEmpty() {
    return mPeer.isEmpty() && mSelf.isEmpty();
  }

  @Override
  public boolean contains(Object object) {
    return mPeer.contains(object) || mSelf.contains(object);
  }
}
