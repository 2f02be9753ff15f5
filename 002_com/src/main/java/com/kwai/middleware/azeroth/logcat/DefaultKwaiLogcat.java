/*
 * Logcat that writes straight to android.util.Log and drops anything below the level given at
 * construction; every overload funnels into one private method. A null tag falls back to the
 * constructor's tag, and a throwable's stack trace is appended after a newline.
 */
package com.kwai.middleware.azeroth.logcat;

import android.util.Log;

/**
 * Logcat used until the host sets a factory: writes to android.util.Log at or above a level.
 */
public class DefaultKwaiLogcat implements IKwaiLogcat {
  private final String mTag;
  private final int mLevel;

  public DefaultKwaiLogcat(String tag, int level) {
    mTag = tag;
    mLevel = level;
  }

  private void log(int priority, String tag, String msg, Throwable throwable) {
    // Android priorities rise from VERBOSE to ERROR, so with level DEBUG a VERBOSE call is dropped
    // and the rest pass.
    if (priority < mLevel) {
      return;
    }
    // A null message logs as empty text, so e(throwable) prints only the stack trace after a
    // leading newline.
    String text = msg == null ? "" : msg;
    if (throwable != null) {
      text = text + "\n" + Log.getStackTraceString(throwable);
    }
    // println takes the priority as a value, so one call covers every level.
    Log.println(priority, tag == null ? mTag : tag, text);
  }

  @Override public void v(String tag, String msg, Throwable throwable) { log(Log.VERBOSE, tag, msg, throwable); }
  @Override public void d(String tag, String msg, Throwable throwable) { log(Log.DEBUG, tag, msg, throwable); }
  @Override public void i(String tag, String msg, Throwable throwable) { log(Log.INFO, tag, msg, throwable); }
  @Override public void w(String tag, String msg, Throwable throwable) { log(Log.WARN, tag, msg, throwable); }
  @Override public void e(String tag, String msg, Throwable throwable) { log(Log.ERROR, tag, msg, throwable); }
  @Override public void v(String tag, String msg) { log(Log.VERBOSE, tag, msg, null); }
  @Override public void d(String tag, String msg) { log(Log.DEBUG, tag, msg, null); }
  @Override public void i(String tag, String msg) { log(Log.INFO, tag, msg, null); }
  @Override public void w(String tag, String msg) { log(Log.WARN, tag, msg, null); }
  @Override public void e(String tag, String msg) { log(Log.ERROR, tag, msg, null); }
  @Override public void v(String msg) { log(Log.VERBOSE, null, msg, null); }
  @Override public void d(String msg) { log(Log.DEBUG, null, msg, null); }
  @Override public void i(String msg) { log(Log.INFO, null, msg, null); }
  @Override public void w(String msg) { log(Log.WARN, null, msg, null); }
  @Override public void e(String msg) { log(Log.ERROR, null, msg, null); }
  @Override public void e(String msg, Throwable throwable) { log(Log.ERROR, null, msg, throwable); }
  @Override public void e(Throwable throwable) { log(Log.ERROR, null, "", throwable); }
}
