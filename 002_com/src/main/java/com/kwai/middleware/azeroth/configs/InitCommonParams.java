/*
 * Contract for the device, app and user values the host hands in through InitParams; the
 * middleware reads this object everywhere. DefaultInitCommonParams fills every method except
 * getContext with fallbacks.
 */
package com.kwai.middleware.azeroth.configs;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Device, app and user values the host app supplies.
 */
public interface InitCommonParams {
  /**
   * Returns the Application itself, which Azeroth2 uses both as context and to register lifecycle
   * callbacks.
   */
  Application getContext();

  String getAppVersion();

  String getVersion();

  String getPlatform();

  String getDeviceId();

  String getOaid();

  String getGlobalId();

  String getManufacturerAndModel();

  String getSysRelease();

  String getChannel();

  String getLanguage();

  String getCountryIso();

  String getUserId();

  boolean isLogined();

  boolean isDebugMode();

  boolean isTestMode();

  Boolean isArm64();

  Boolean isSupportArm64();

  boolean isLowPhone();

  double getLatitude();

  double getLongitude();

  boolean isCrashFailOver();

  String getPassportServiceToken();

  String getPassportServiceID();

  String getPassportServiceSecurity();

  String getPassportPassToken();

  boolean isDarkMode();

  String getProductName();

  String getOldToken();

  String getWoken();

  String getMcc();

  /**
   * Boxed Boolean, so null is a possible answer; ParamExtractor reads it as false.
   */
  Boolean isLowDiskMode();

  boolean isLowPower();

  float defaultSampleRatio();

  SharedPreferences getSharedPreferences(String name, int mode);

  boolean isAgreePrivacy();

  boolean enableSyncConfig();

  String getHotFixPatchVersion();

  boolean isSensitiveParamsEncrypted();

  Intent createIntentWithAnyUri(Context context, Uri uri);

  /**
   * The two-argument form in DefaultInitCommonParams calls this one with both flags false.
   */
  Intent createIntentWithAnyUri(Context context, Uri uri, boolean isOuterUri, boolean isOuterUriAppId);
}
