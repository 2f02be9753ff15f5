/*
 * Implemented by the app and passed as the one value PayInitConfig.newBuilder requires, giving pay
 * requests device, location, app and login values. Every value is a String except the Context and
 * the location model, so numbers such as latitude arrive as text.
 */
package com.velbeno.gateway.pay.api;

import android.content.Context;

import com.velbeno.retrofit.model.LocationConfigModel;

/**
 * Device, app and user values the pay requests carry.
 */
public interface NetWorkGlobalConfig {
  Context getContext();

  String getAcceptLanguage();

  String getAndroidPlatform();

  String getApp();

  String getAppGlobalId();

  String getAppVersion();

  String getChannel();

  String getClientKey();

  String getCountryIso();

  String getDeviceID();

  String getLatitude();

  String getKpn();

  String getLocationTime();

  String getLongitude();

  String getManufacturer();

  String getOriginChannel();

  String getPatchVersion();

  LocationConfigModel getPrivacyLocationModel();

  String getRelease();

  String getUserAgent();

  String getUserApiServiceToken();

  String getUserH5ServiceToken();

  String getUserID();

  String getUserToken();

  String getUserTokenClientSalt();

  String getVersion();
}
