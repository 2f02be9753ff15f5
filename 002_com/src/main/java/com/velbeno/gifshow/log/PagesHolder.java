/*
 * Tracks page records in two views keyed by page2 + "/" + extraName. One is an insertion-ordered
 * map whose last entry is the most recently added or moved page. The other is a stack where
 * revisiting a page pops every record above it and reports each one to StackViewCallback. Two LRU
 * caches of 20 entries serve recent-page lookups by full key or by page2 alone. After each change
 * the views are copied into immutable lists in volatile fields, and the getters return those
 * lists.
 */
package com.velbeno.gifshow.log;

import android.util.LruCache;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.velbeno.gifshow.log.model.LogPage;
import com.velbeno.utility.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PagesHolder {
  /**
   * Readers get these snapshots, never the mutable map or list.
   */
  private volatile ImmutableList<PageRecord> mListMirror = ImmutableList.of();
  private volatile ImmutableList<PageRecord> mStackMirror = ImmutableList.of();

  //按 page2 + extraName 缓存最近的页面
  private final LruCache<String, PageRecord> mRecentPages = new LruCache<>(20);
  //仅按 page2 缓存最近的页面
  private final LruCache<String, PageRecord> mRecentPagesByPage = new LruCache<>(20);

  /**
   * put on an existing key keeps its old position, so only moveToLatest, which removes first,
   * moves a record to the end.
   */
  private final LinkedHashMap<String, PageRecord> mPages = new LinkedHashMap<>();

  //页面入栈、出栈用
  private final List<PageRecord> mPagesStackView = new ArrayList<>();
  private StackViewCallback mStackViewCallback;

  public interface StackViewCallback {
    void onPagePop(PageRecord record);
  }

  PagesHolder(StackViewCallback stackViewCallback) {
    mStackViewCallback = stackViewCallback;
  }

  public void add(LogPage logPage, PageRecord pageRecord) {
    mPages.put(getKey(logPage), pageRecord);
    mRecentPages.put(getKey(logPage), pageRecord);
    cacheRecentPageRecordByPage(logPage.page2(), pageRecord);
    mListMirror = ImmutableList.copyOf(mPages.values());

    addOrPopTo(pageRecord);
  }

  public void moveToLatest(PageRecord pageRecord) {
    mPages.remove(getKey(pageRecord));
    mPages.put(getKey(pageRecord), pageRecord);
    mListMirror = ImmutableList.copyOf(mPages.values());
    cacheRecentPageRecordByPage(pageRecord.mPage2, pageRecord);
    addOrPopTo(pageRecord);
  }

  private void cacheRecentPageRecordByPage(String page2, PageRecord pageRecord) {
    if (!TextUtils.isEmpty(page2)) {
      mRecentPagesByPage.put(page2, pageRecord);
    }
  }

  public boolean contains(LogPage logPage) {
    return mPages.containsKey(getKey(logPage));
  }

  public Optional<PageRecord> get(LogPage logPage) {
    return Optional.fromNullable(mPages.get(getKey(logPage)));
  }

  public Optional<PageRecord> get(PageRecord pageRecord) {
    return Optional.fromNullable(mPages.get(getKey(pageRecord)));
  }

  /**
   * When the full key misses, falls back to the page2-only cache, but only for container types 1
   * and 2.
   */
  public Optional<PageRecord> getRecentPage(ILogPage iLogPage) {
    PageRecord pageRecord = mRecentPages.get(getKey(iLogPage));
    if (pageRecord == null && (iLogPage.getPageContainerType() == 1
      || iLogPage.getPageContainerType() == 2)) {
      return Optional.fromNullable(mRecentPagesByPage.get(iLogPage.getPage2()));
    }
    return Optional.fromNullable(pageRecord);
  }

  public Optional<PageRecord> getLatest() {
    return Optional.fromNullable(
      Iterables.getLast(mListMirror, null));
  }

  public ImmutableList<PageRecord> getListView() {
    return mListMirror;
  }

  public ImmutableList<PageRecord> getPages() {
    return mListMirror;
  }

  public ImmutableList<PageRecord> getStackView() {
    return mStackMirror;
  }

  /**
   * Stack [A, B, C] receiving B again pops C, calling onPagePop(C) and leaving [A, B], and the B
   * already in the stack stays. An unseen D is pushed instead, giving [A, B, C, D]. Pops run from
   * the top down.
   */
  private void addOrPopTo(PageRecord pageRecord) {
    int index = findIndexFromStackView(pageRecord);
    if (index >= 0) {
      for (int i = mPagesStackView.size() - 1; i > index; i--) {
        PageRecord record = mPagesStackView.get(i);
        mStackViewCallback.onPagePop(record);
        mPagesStackView.remove(record);
      }
    } else {
      mPagesStackView.add(pageRecord);
    }
    mStackMirror = ImmutableList.copyOf(mPagesStackView);
  }

  private int findIndexFromStackView(PageRecord pageRecord) {
    String key = getKey(pageRecord);
    for (int i = 0; i < mPagesStackView.size(); i++) {
      if (getKey(mPagesStackView.get(i)).equals(key)) {
        return i;
      }
    }
    return -1;
  }

  protected static String getKey(LogPage logPage) {
    return getKey(logPage.page2(), logPage.extraName());
  }

  protected static String getKey(ILogPage iLogPage) {
    return getKey(iLogPage.getPage2(), iLogPage.getLogExtraName());
  }

  protected static String getKey(PageRecord pageRecord) {
    return getKey(pageRecord.mPage2, pageRecord.mExtraName);
  }

  /**
   * page2 "FEED" with extraName "hot" gives "FEED/hot"; a null page2 becomes the text "null"
   * through string concatenation.
   */
  protected static String getKey(String page2, String extraName) {
    return page2 + "/" + TextUtils.sanityCheckNull(extraName);
  }
}
