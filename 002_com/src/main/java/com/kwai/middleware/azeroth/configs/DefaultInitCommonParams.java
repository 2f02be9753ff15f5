/*
 * Abstract base for the host's common params. A subclass must supply getContext; every other
 * method returns a fixed fallback, reads the build constants or default locale, or asks the
 * package manager. Hosts extend it and override only the values they know.
 */
package com.kwai.middleware.azeroth.configs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

/**
 * Common params with the values a plain device gives; a host overrides what it knows.
 */
public abstract class DefaultInitCommonParams implements InitCommonParams {

  /**
   * Looks up this package's info through the context; name picks versionName, otherwise
   * versionCode as text. Any exception, a null context included, yields an empty string.
   */
  private String packageVersion(boolean name) {
    try {
      Context context = getContext();
      android.content.pm.PackageInfo info =
          context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return name ? String.valueOf(info.versionName) : String.valueOf(info.versionCode);
    } catch (Exception e) {
      return "";
    }
  }

  @Override public String getAppVersion() { return packageVersion(true); }
  @Override public String getVersion() { return packageVersion(false); }
  @Override public String getPlatform() { return "ANDROID_PHONE"; }
  @Override public String getDeviceId() { return ""; }
  @Override public String getOaid() { return ""; }
  @Override public String getGlobalId() { return ""; }
  /**
   * For example, manufacturer M and model X1 give M(X1).
   */
  @Override public String getManufacturerAndModel() { return Build.MANUFACTURER + "(" + Build.MODEL + ")"; }
  /**
   * Release 13 gives ANDROID_13.
   */
  @Override public String getSysRelease() { return "ANDROID_" + Build.VERSION.RELEASE; }
  @Override public String getChannel() { return ""; }

  @Override public String getLanguage() {
    Locale locale = Locale.getDefault();
    // Joins the language and country of the default locale with a hyphen, e.g. en-US; a locale
    // with no country gives en-.
    return locale.getLanguage() + "-" + locale.getCountry();
  }

  @Override public String getCountryIso() { return Locale.getDefault().getCountry(); }
  @Override public String getUserId() { return ""; }
  @Override public boolean isLogined() { return false; }
  @Override public boolean isDebugMode() { return false; }
  @Override public boolean isTestMode() { return false; }
  /**
   * Left null rather than false, so callers must handle null.
   */
  @Override public Boolean isArm64() { return null; }
  @Override public Boolean isSupportArm64() { return null; }
  @Override public boolean isLowPhone() { return false; }
  @Override public double getLatitude() { return 0; }
  @Override public double getLongitude() { return 0; }
  @Override public boolean isCrashFailOver() { return false; }
  @Override public String getPassportServiceToken() { return ""; }
  @Override public String getPassportServiceID() { return ""; }
  @Override public String getPassportServiceSecurity() { return ""; }
  @Override public String getPassportPassToken() { return ""; }
  @Override public boolean isDarkMode() { return false; }
  @Override public String getProductName() { return ""; }
  @Override public String getOldToken() { return ""; }
  @Override public String getWoken() { return ""; }
  /**
   * Returns null, not the empty string the other text values use.
   */
  @Override public String getMcc() { return null; }
  /**
   * Boxed, so a subclass may return null; ParamExtractor reads null as false.
   */
  @Override public Boolean isLowDiskMode() { return false; }
  @Override public boolean isLowPower() { return false; }
  @Override public float defaultSampleRatio() { return 1f; }

  @Override public SharedPreferences getSharedPreferences(String name, int mode) {
    // Needs a non-null getContext; unlike packageVersion, nothing catches a failure here.
    return getContext().getSharedPreferences(name, mode);
  }

  @Override public boolean isAgreePrivacy() { return true; }
  @Override public boolean enableSyncConfig() { return false; }
  @Override public String getHotFixPatchVersion() { return ""; }
  @Override public boolean isSensitiveParamsEncrypted() { return false; }

  @Override public Intent createIntentWithAnyUri(Context context, Uri uri) {
    // Delegates with both outer flags false, so a subclass that overrides the four-argument form
    // covers both.
    return createIntentWithAnyUri(context, uri, false, false);
  }

  @Override public Intent createIntentWithAnyUri(Context context, Uri uri, boolean isOuterUri, boolean isOuterUriAppId) {
    // By default no intent is built for any URI.
    return null;
  }
}
