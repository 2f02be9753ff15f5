package com.kwai.yoda.kernel.cookie;

/**
 * One cookie to write: its key and value, whether it is HttpOnly, and either whether it
 * expires now or the expiry time text to write.
 */
public class CookieModel {
  public final String key;
  public final String value;
  public final boolean httpOnly;
  public final boolean expire;
  public final String expireTime;

  public CookieModel(String key, String value, boolean httpOnly, Boolean expire) {
    this.key = key;
    this.value = value;
    this.httpOnly = httpOnly;
    this.expire = expire != null && expire;
    this.expireTime = null;
  }

  public CookieModel(String key, String value, boolean httpOnly, String expireTime) {
    this.key = key;
    this.value = value;
    this.httpOnly = httpOnly;
    this.expire = false;
    this.expireTime = expireTime;
  }
}
