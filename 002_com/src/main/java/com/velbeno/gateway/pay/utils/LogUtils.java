/*
 * Writes the pay SDK's local log through KLogger under one tag and reports task events to
 * PayLogger. v, d, i and w all write at info level, so only e stands apart.
 */
package com.velbeno.gateway.pay.utils;

import com.kwai.middleware.azeroth.logger.CommonParams;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.logger.PayLogger;
import com.velbeno.utility.KLogger;

/**
 * Local log of the pay SDK (through KLogger) and its task events.
 */
public final class LogUtils {

  private static final String TAG = "KwaiPaySdk";

  private LogUtils() {
  }

  public static void v(String msg) {
    KLogger.i(TAG, msg);
  }

  public static void d(String msg) {
    KLogger.i(TAG, msg);
  }

  public static void i(String msg) {
    KLogger.i(TAG, msg);
  }

  public static void w(String msg) {
    KLogger.i(TAG, msg);
  }

  public static void e(String msg) {
    KLogger.e(TAG, msg);
  }

  /**
   * One step of a payment (task) with its status, reported as a stat event keyed by the task when
   * the key logger is on.
   */
  public static void logTaskEvent(String task, String status, String params) {
    // The step is always logged locally, even when the key logger is off.
    i("logTaskEvent: task=" + task + ", status=" + status + ", params=" + params);
    if (!PayManager.getInstance().isEnableKeyLogger()) {
      return;
    }
    try {
      // Any Throwable is caught, Errors included, so a failing stat report cannot break the pay
      // flow that logged it.
      PayLogger.addCustomStatEvent(task, params);
    } catch (Throwable e) {
      e("logTaskEvent failed: " + e);
    }
  }

  /**
   * The params every pay stat event carries: the pay SDK's name and biz.
   */
  public static CommonParams getCommonParams() {
    // A new CommonParams is built on every call from PayLogger's constants.
    return CommonParams.builder().sdkName(PayLogger.BUSINESS).subBiz(PayLogger.BIZ).build();
  }
}
