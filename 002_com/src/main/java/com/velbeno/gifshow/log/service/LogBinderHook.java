/*
 * Tracks live pages as a set of string keys under the object's lock: create adds a key, destroy
 * removes it, and isLastPage reports one page or fewer left. beforePageCreate does nothing.
 */
package com.velbeno.gifshow.log.service;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * In-process stand-in for the log process's binder: it keeps the live page keys itself.
 */
public class LogBinderHook implements ILogBinder {
  private final Context mContext;
  private final Set<String> mPages = new LinkedHashSet<>();

  public LogBinderHook(Context context) {
    mContext = context;
  }

  @Override
  public synchronized void onPageCreate(String key) {
    // Because this is a set, a key created twice is still removed by a single destroy.
    mPages.add(key);
  }

  @Override
  public void beforePageCreate() {
  }

  @Override
  public synchronized void onPageDestroy(String key) {
    mPages.remove(key);
  }

  @Override
  public synchronized boolean isLastPage() {
    return mPages.size() <= 1;
  }
}
