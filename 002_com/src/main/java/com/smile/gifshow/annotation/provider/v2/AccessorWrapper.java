/*
 * Registry of accessors keyed by string id or by class, through which values are read and written
 * without knowing where they are stored. Entries come from putAccessor, from copyFrom, which
 * copies another wrapper's entries, or from addToComposite, which layers the other wrapper's maps
 * behind this one through CompositeMap without copying. Each of these paths first runs
 * checkForDuplication, so a clashing key or class throws before anything changes. fetch, set and
 * have then look up by id or class; a missing entry yields null or is ignored.
 */
package com.smile.gifshow.annotation.provider.v2;

import com.google.common.base.Function;
import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class AccessorWrapper {
  private Map<String, Accessor> mIdAccessors = new HashMap<String, Accessor>();
  private Map<Class, Accessor> mTypeAccessors = new HashMap<Class, Accessor>();

  public AccessorWrapper copyFrom(AccessorWrapper wrapper) {
    checkForDuplication(wrapper);
    // On a tolerated duplicate, the incoming wrapper's accessor overwrites the one already here.
    mIdAccessors.putAll(wrapper.mIdAccessors);
    mTypeAccessors.putAll(wrapper.mTypeAccessors);
    return this;
  }

  public AccessorWrapper addToComposite(AccessorWrapper wrapper) {
    checkForDuplication(wrapper);
    // The other wrapper's map becomes the peer, which CompositeMap.get consults first, so on a
    // tolerated duplicate its accessor answers reads; later putAccessor calls still write into
    // this wrapper's earlier map, and later changes to the other wrapper stay visible because
    // nothing is copied.
    mIdAccessors  = new CompositeMap<String, Accessor>(mIdAccessors, wrapper.mIdAccessors);
    mTypeAccessors = new CompositeMap<Class, Accessor>(mTypeAccessors, wrapper.mTypeAccessors);
    return this;
  }

  public AccessorWrapper putAccessor(String key, Accessor acc) {
    checkForDuplication(key, acc);
    mIdAccessors.put(key, acc);
    return this;
  }

  public AccessorWrapper putAccessor(Class clazz, Accessor acc) {
    checkForDuplication(clazz, acc);
    mTypeAccessors.put(clazz, acc);
    return this;
  }

  /**
   * Returns null both when no accessor is registered and when the accessor holds null, so have is
   * needed to tell these apart; the cast is unchecked, so a wrong T surfaces only where the caller
   * uses the result.
   */
  public <T> T fetch(Class<T> cls) {
    Accessor acc = mTypeAccessors.get(cls);
    if (acc == null) return null;
    return (T) acc.get();
  }

  public <T> T fetch(String key) {
    Accessor acc = mIdAccessors.get(key);
    if (acc == null) return null;
    return (T) acc.get();
  }

  public boolean have(String key) {
    return mIdAccessors.containsKey(key);
  }

  public boolean have(Class clazz) {
    return mTypeAccessors.containsKey(clazz);
  }

  /**
   * An unknown key is ignored rather than reported.
   */
  public <T> void set(String key, T value) {
    Accessor<T> acc = mIdAccessors.get(key);
    if (acc == null) return;
    acc.set(value);
  }

  public <T> void set(Class clazz, T value) {
    Accessor acc = mTypeAccessors.get(clazz);
    if (acc == null) return;
    acc.set(value);
  }

  public Set<String> allFieldNames() {
    return mIdAccessors.keySet();
  }

  public Set <Class> allTypes() {
    return mTypeAccessors.keySet();
  }

  /**
   * Gathers the current non-null value of every accessor, id-keyed and type-keyed alike;
   * Optional.transform runs the function only for a present value, so nulls are skipped, and the
   * set folds values that are equal.
   */
  public Set<Object> allFields() {
    final Set<Object> set = new HashSet<Object>();

    for (Accessor acc : mIdAccessors.values()) {
      Optional.fromNullable(acc.get()).transform(new Function() {
        @Nullable
        @Override
        public Object apply(@Nullable Object input) {
          set.add(input);
          return set;
        }
      });
    }

    for (Accessor acc : mTypeAccessors.values()) {
      Optional.fromNullable(acc.get()).transform(new Function() {
        @Nullable
        @Override
        public Object apply(@Nullable Object input) {
          set.add(input);
          return set;
        }
      });
    }

    return set;
  }

  /**
   * After addToComposite the maps are CompositeMaps whose clear empties only the self side, so
   * entries reached through a composed wrapper are still seen afterwards.
   */
  public void clear() {
    mIdAccessors.clear();
    mTypeAccessors.clear();
  }

  /**
   * 1. allow a duplicated key or class if it has the same accessor
   * or an equal model (same toString())
   * 2. otherwise, throw IllegalArgumentException
   */
  private void checkForDuplication(AccessorWrapper wrapper) {
    {
      // Only keys present in both wrappers need checking; each one is validated exactly as a
      // single putAccessor would be.
      Set<String> commonFields = new HashSet<String>(mIdAccessors.keySet());
      commonFields.retainAll(wrapper.mIdAccessors.keySet());
      if (!commonFields.isEmpty()) {
        for (String s : commonFields) {
          checkForDuplication(s, wrapper.mIdAccessors.get(s));
        }
      }
    }

    {
      Set<Class> commonFields = new HashSet<Class>(mTypeAccessors.keySet());
      commonFields.retainAll(wrapper.mTypeAccessors.keySet());
      if (!commonFields.isEmpty()) {
        for (Class s : commonFields) {
          checkForDuplication(s, wrapper.mTypeAccessors.get(s));
        }
      }
    }
  }

  private void checkForDuplication(String key, Accessor acc) {
    if (mIdAccessors.containsKey(key)) {
      if (!sameAccessor(mIdAccessors.get(key), acc) && !isIdSameModel(key, acc)) {
        throw new IllegalArgumentException("Key 冲突 " + key);
      }
    }
  }

  private void checkForDuplication(Class clazz, Accessor acc) {
    if (mTypeAccessors.containsKey(clazz)) {
      if (!sameAccessor(mTypeAccessors.get(clazz), acc) && !isTypeSameModel(clazz, acc)) {
        throw new IllegalArgumentException("Class 冲突 " + clazz.getName());
      }
    }
  }

  /**
   * Identity test: the same accessor class and the very same object from get(), so two
   * SelfAccessors wrapping one instance match, while two equal but distinct objects fall through
   * to the toString comparison.
   */
  private boolean sameAccessor(@Nonnull Accessor acc1, @Nonnull Accessor acc2) {
    return acc1.getClass() == acc2.getClass() && acc1.get() == acc2.get();
  }

  private boolean isTypeSameModel(Class clazz, Accessor acc2) {
    Object obj1 = mTypeAccessors.get(clazz).get();
    Object obj2 = acc2.get();
    // A null on either side counts as a different model, so a clash involving a null value passes
    // only through sameAccessor.
    if (obj1 == null || obj2 == null) return false;
    return obj2.toString().equals(obj1.toString());
  }

  private boolean isIdSameModel(String key, Accessor acc2) {
    Object obj1 = mIdAccessors.get(key).get();
    Object obj2 = acc2.get();
    if (obj1 == null || obj2 == null) return false;
    return obj2.toString().equals(obj1.toString());
  }

  public <T> Accessor<T> accessor(String id) {
    return mIdAccessors.get(id);
  }

  public boolean isEmpty() {
    return mIdAccessors.isEmpty() && mTypeAccessors.isEmpty();
  }
}
