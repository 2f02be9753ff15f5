/*
 * No-op implementation of NativePageEventListener: each of the four callbacks has an empty body,
 * so a subclass overrides only the page or config events it needs.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.nativepage;

import com.kwai.performance.fluency.page.monitor.hybrid.model.HybridConfig;

/**
 * 默认的 NativePageEventListener 实现类，对于大多数使用方来说，只需要关注特定时机的调用即可，
 * 对于不关注的时机，就可以使用这个默认的实现类。
 */
public class SimpleNativePageEventListener implements NativePageEventListener {
  @Override
  public void onPageCreate(String pageId) {
  }

  @Override
  public void onPageFinishDraw(String pageId) {
  }

  @Override
  public void onPageDestroy(String pageId) {
  }

  @Override
  public void onConfigReceive(String pageId, HybridConfig hybridConfig) {
  }
}
