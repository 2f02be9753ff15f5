/*
 * Logging contract the SDKs write through: five levels, each with tag, message and optional
 * throwable forms, plus forms without a tag. DefaultKwaiLogcat uses its own tag when none is
 * given.
 */
package com.kwai.middleware.azeroth.logcat;

/**
 * Logcat facade of the middleware; the host app supplies one through {@link ILogcatFactory}.
 */
public interface IKwaiLogcat {
  void v(String tag, String msg, Throwable throwable);

  void d(String tag, String msg, Throwable throwable);

  void i(String tag, String msg, Throwable throwable);

  void w(String tag, String msg, Throwable throwable);

  void e(String tag, String msg, Throwable throwable);

  void v(String tag, String msg);

  void d(String tag, String msg);

  void i(String tag, String msg);

  void w(String tag, String msg);

  void e(String tag, String msg);

  void v(String msg);

  void d(String msg);

  void i(String msg);

  void w(String msg);

  void e(String msg);

  void e(String msg, Throwable throwable);

  void e(Throwable throwable);
}
