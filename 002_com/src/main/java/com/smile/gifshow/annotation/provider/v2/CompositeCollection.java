/*
 * Collection view joining two collections: size, isEmpty and contains consult both live sources,
 * while iteration copies both into one list on first use and reuses that copy afterwards.
 */
package com.smile.gifshow.annotation.provider.v2;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Collection wrapper
 */
public class CompositeCollection<V> extends AbstractCollection<V> {
  @Nonnull
  Collection<V> mSelf;

  @Nonnull
  Collection<V> mPeer;

  @Nullable
  Collection<V> mComposed;

  public CompositeCollection(@Nonnull Collection<V> self, @Nonnull Collection<V> peer) {
    mSelf = self;
    mPeer = peer;
  }

  @Nonnull
  @Override
  public Iterator<V> iterator() {
    // The copy is made once, so elements added to either source after the first iteration are
    // missed by iterators but still counted by size; elements present in both sources appear
    // twice.
    if (mComposed == null) {
      mComposed = new ArrayList<V>(4 * (mSelf.size() + mPeer.size()) / 3 + 1);
      mComposed.addAll(mSelf);
      mComposed.addAll(mPeer);
    }
    return mComposed.iterator();
  }


  @Override
  public int size() {
    return mSelf.size() + mPeer.size();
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
