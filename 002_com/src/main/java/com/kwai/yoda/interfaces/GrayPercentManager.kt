package com.kwai.yoda.interfaces

/**
 * 业务方匹配分流实验的接口
 */
interface GrayPercentManager {
  /**
   * 获取设备的灰度值
   * @param precision 分流实验的精度
   */
  fun getDeviceGrayPercent(precision: Int?): Long
}
