/*
 * Troubleshooting logger contract, with registration by tag, node marking and four level-tagged
 * log methods. Constants give a group name and two node keys.
 */
package com.kwai.sdk.pay.api;

/**
 * 对接接口
 */

public interface PayTroubleShootingConfig {
  String PAY_TROUBLE_SHOOTING_GROUP = "KWAI_PAY_SDK";
  String PAY_PROCESS_NODE_KEY = "PAY_PROCESS_NODE";
  String PAY_START_NODE_KEY = "PAY_START_NODE";

  /**
   * 增加节点
   *
   * @param nodeName
   */
  void addFrameWorkNode(String nodeName);

  void register(String TAG);

  void unRegister(String TAG);

  void e(String TAG, String MESSAGE, String LEVEL);

  void w(String TAG, String MESSAGE, String LEVEL);

  void i(String TAG, String MESSAGE, String LEVEL);

  void k(String TAG, String MESSAGE, String LEVEL);

  boolean isPayTroubleShootingInit();
}
