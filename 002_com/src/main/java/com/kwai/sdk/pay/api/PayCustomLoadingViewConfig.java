/*
 * Hooks that let the host render its own loading view during payment. The four string constants
 * name the stages at which loading is shown. renderLoadingView builds the view for an activity and
 * reports through the callback. updateLoadingView changes it with new params, and release ends its
 * use.
 */
package com.kwai.sdk.pay.api;

import androidx.fragment.app.FragmentActivity;

import com.kwai.sdk.pay.api.callback.PayCustomLoadingViewCallback;
import com.kwai.sdk.pay.api.parmas.PayCustomLoadingViewParams;

public interface PayCustomLoadingViewConfig {
  /**
   * 在调用订单接口前加载loading界面事件key
   */
  String BEFORE_ORDER = "BEFORE_ORDER";

  /**
   * 创建订单成功后，调用支付前加载loading界面事件key
   */
  String BEFORE_PAY = "BEFORE_PAY";

  /**
   * 调用支付后加载loading界面事件key
   */
  String AFTER_PAY = "AFTER_PAY";

  /**
   * 回到商家前加载loading界面事件key
   */
  String RETURN_TO_BUSINESS = "RETURN_TO_BUSINESS";

  /**
   * 渲染loading界面
   *
   * @param activity         渲染loading依赖的activity
   * @param params           渲染参数
   * @param callback         渲染结果回调
   */
  void renderLoadingView(FragmentActivity activity, PayCustomLoadingViewParams params, PayCustomLoadingViewCallback callback);

  /**
   * Takes only params, with no activity or callback, unlike renderLoadingView.
   */
  void updateLoadingView(PayCustomLoadingViewParams params);

  void release();
}
