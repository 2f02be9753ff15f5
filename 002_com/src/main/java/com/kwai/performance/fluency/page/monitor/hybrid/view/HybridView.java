/*
 * Contract for views whose hybrid page performance is monitored, with defaults for every method.
 * Finish state is read from a view tag, and page id, page type and thread stages fall back to
 * null, DEFAULT and null. So a View subclass can adopt the interface without overriding anything.
 * It overrides only when it reports a real id, type or thread stages.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.view;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.kwai.performance.fluency.page.monitor.hybrid.R;
import com.kwai.performance.fluency.page.monitor.hybrid.model.ThreadStage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Hybrid View接口，只有实现了HybridView才允许使用Hybrid页面性能监控相关能力
 * 如果存在一些定制需求相关的部分，可以继承此类自行实现
 * <p>
 * 只要Class是View的子类同时又继承了此接口，PageFinish可以直接使用，不需要去自定义实现，
 * 如果有个性化的能力，可以自定义重新实现
 */
public interface HybridView {

  /**
   * 页面状态
   *
   * @return 是否结束渲染
   */
  default boolean isFinish() {
    // Non-View implementers can never be seen as finished through the tag and must override this
    // method.
    if (this instanceof View) {
      Object status = ((View) this).getTag(R.id.view_status_tag);
      // Finished only when the tag under R.id.view_status_tag is exactly the string
      // "HybridPageFinish"; a missing tag or a non-String value gives false.
      return status != null && status instanceof String && TextUtils.equals((String) status, "HybridPageFinish");
    }
    return false;
  }

  /**
   * Hybrid Page ID
   *
   * @return 页面唯一标识 id
   */
  @Nullable
  default String getPageId() {
    return null;
  }

  /**
   * 页面类型
   *
   * @return 当前页面的类型
   */
  @PageType
  default int getPageType() {
    return PageType.DEFAULT;
  }

  /**
   * 线程监控的线程列表步骤
   *
   * @return 监控的线程列表步骤
   */
  @Nullable
  default List<ThreadStage> getThreadStages() {
    return null;
  }

  /**
   * Source-only IntDef, so page-type ints are checked at compile time but leave no annotation at
   * runtime.
   */
  @IntDef({PageType.DEFAULT, PageType.NATIVE, PageType.KRN, PageType.TK, PageType.H5, PageType.MINI_APP})
  @Retention(RetentionPolicy.SOURCE)
  @interface PageType {
    int DEFAULT = 0;
    int NATIVE = 1;
    int KRN = 2;
    int TK = 3;
    int H5 = 4;
    int MINI_APP = 5;
  }
}
