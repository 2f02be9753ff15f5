/*
 * Device capability and hardware encode test values the host supplies for camera work; the boxed
 * Integer, Long and Boolean getters may return null where the int and long ones cannot.
 */
package com.kwai.middleware.azeroth.configs;

/**
 * Device capability values for the camera SDK.
 */
public interface InitCameraSdkParams {
  int getScreenWidth();

  int getScreenHeight();

  String getSocName();

  String getBoardPlatform();

  int getCpuMaxFrequency();

  int getCpuCoreCount();

  long getMemoryTotalSize();

  long getMemoryAvailableSize();

  long getRomTotalSize();

  long getRomAvailableSize();

  Integer getHardwareEncodeTestSuccessResolution();

  Long getHardwareEncodeTestSuccessAverageCostTime();

  Boolean isHardwareEncodeTestResult();

  Boolean isHardwareEncodeCrashHappened();
}
