/*
 * Map view over two maps in which reads consult the peer first and fall back to self, while put,
 * putAll, remove and clear change only self. The key and entry views are CompositeSets and the
 * values a CompositeCollection, built afresh on each call over the maps' live views.
 */
package com.smile.gifshow.annotation.provider.v2;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * CompositeMap
 * takes a map (self) and a readonly un-modifiable map (peer)
 * and composite them together
 *
 */
public class CompositeMap<K, V> implements Map<K, V> {

  @Nonnull
  Map<K, V> mSelf;

  @Nonnull
  Map<K, V> mPeer;


  public CompositeMap(@Nonnull Map<K, V> self, @Nonnull Map<K, V> peer) {
    mSelf = self;
    mPeer = peer;
  }

  @Override
  public int size() {
    // Counts distinct keys through the composed key set, so a key held by both maps counts once;
    // each call scans the peer's keys.
    return keySet().size();
  }

  @Override
  public boolean isEmpty() {
    return mPeer.isEmpty() && mSelf.isEmpty();
  }

  @Override
  public boolean containsKey(Object key) {
    return mPeer.containsKey(key) || mSelf.containsKey(key);
  }

  @Override
  public boolean containsValue(Object value) {
    return mPeer.containsValue(value) || mSelf.containsValue(value);
  }

  @Override
  public V get(Object key) {
    // A key mapped to null in peer falls through to self: with peer {a=1} and self {a=2, b=3},
    // get(a) is 1 and get(b) is 3.
    V v = mPeer.get(key);
    if (v == null) {
      return mSelf.get(key);
    }
    return v;
  }

  @Override
  public V put(K key, V value) {
    return mSelf.put(key, value);
  }

  @Override
  public V remove(Object key) {
    // Removal touches only self, so a key still held by peer stays visible afterwards.
    return mSelf.remove(key);
  }

  @Override
  public void putAll(@Nonnull Map<? extends K, ? extends V> m) {
    mSelf.putAll(m);
  }

  @Override
  public void clear() {
    mSelf.clear();
  }

  @Nonnull
  @Override
  public Set<K> keySet() {
    return new CompositeSet<K>(mPeer.keySet(), mSelf.keySet());
  }

  @Nonnull
  @Override
  public Collection<V> values() {
    return new CompositeCollection<V>(mPeer.values(), mSelf.values());
  }

  @Nonnull
  @Override
  public Set<Entry<K, V>> entrySet() {
    // Entries compare by both key and value, so a key mapped to different values in the two maps
    // appears as two entries.
    return new CompositeSet<Entry<K, V>>(mPeer.entrySet(), mSelf.entrySet());
  }
}
