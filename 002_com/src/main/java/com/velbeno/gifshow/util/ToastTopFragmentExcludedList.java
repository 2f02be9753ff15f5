/*
 * Process-wide registry, created lazily by the holder class on the first getInstance call.
 */
package com.velbeno.gifshow.util;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Fragment classes over which toasts need not be raised to the top window.
 */
public final class ToastTopFragmentExcludedList {

  /**
   * Copy-on-write set: classes registered from any thread are seen by readers, and duplicates are
   * ignored. Lookup matches the exact class only, never its subclasses.
   */
  private final Set<Class<?>> mExcluded = new CopyOnWriteArraySet<>();

  private ToastTopFragmentExcludedList() {
  }

  public static ToastTopFragmentExcludedList getInstance() {
    return Holder.INSTANCE;
  }

  public void registerExcludedClass(Class<?> cls) {
    mExcluded.add(cls);
  }

  public boolean isExcluded(Class<?> cls) {
    return mExcluded.contains(cls);
  }

  private static class Holder {
    private static final ToastTopFragmentExcludedList INSTANCE = new ToastTopFragmentExcludedList();
  }
}
