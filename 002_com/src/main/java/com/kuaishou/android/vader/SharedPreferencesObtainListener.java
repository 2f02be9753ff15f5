/*
 * Lets the app choose how the log SDK obtains its preferences by name and mode.
 */
package com.kuaishou.android.vader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gives the log SDK the preferences it keeps its state in.
 */
public interface SharedPreferencesObtainListener {
  SharedPreferences obtain(Context context, String name, int mode);
}
