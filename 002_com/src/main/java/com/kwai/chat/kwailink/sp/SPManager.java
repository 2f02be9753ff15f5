/*
 * Wraps one named SharedPreferences file, opened lazily from the global context, with get and put
 * for longs and strings and a remove. Every operation catches any Throwable and logs it. After a
 * failure, reads return the caller's default and writes are dropped, which is also what happens
 * while no context is available. Puts use apply unless the sync overload is called with true, in
 * which case they use commit.
 */
package com.kwai.chat.kwailink.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.kwai.chat.kwailink.base.KwaiLinkGlobal;
import com.kwai.chat.kwailink.log.KLogKlink;

public class SPManager {
    private static final String TAG = "SPManager";

    private final String fileName;
    private final boolean multiProcess;

    /**
     * Cached after the first successful open; it stays null while the global context is null, so
     * each call tries to open it again.
     */
    private SharedPreferences sp;

    public SPManager(String fileName) {
        this(fileName, false);
    }

    public SPManager(String fileName, boolean multiProcess) {
        this.fileName = fileName;
        this.multiProcess = multiProcess;
    }

    private SharedPreferences getSP() {
        if (this.sp != null) {
            return this.sp;
        }
        Context ctx = KwaiLinkGlobal.getContext();
        if (ctx == null) {
            return null;
        }
        // MODE_MULTI_PROCESS is added to MODE_PRIVATE only when the instance was built with
        // multiProcess set.
        this.sp = ctx.getSharedPreferences(this.fileName, this.multiProcess ? Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS: Context.MODE_PRIVATE);
        return this.sp;
    }

    private SharedPreferences.Editor getSPEditor() {
        SharedPreferences sp = getSP();
        if (sp == null) {
            return null;
        }
        // A new editor is made on every call, so each put or remove is applied or committed on its
        // own.
        return sp.edit();
    }

    public void remove(String key) {
        try {
            SharedPreferences.Editor editor = getSPEditor();
            if (editor == null) {
                return;
            }
            editor.remove(key);
            // apply updates the in-memory values at once and writes to disk in the background.
            editor.apply();
        } catch (Throwable e) {
            KLogKlink.e(TAG, "remove failed, key=" + key + ", exception=" + e);
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            SharedPreferences sp = getSP();
            if (sp == null) {
                return defaultValue;
            }
            // Android throws ClassCastException if the key holds a non-long value; the catch below
            // turns that into the default.
            return sp.getLong(key, defaultValue);
        } catch (Throwable e) {
            KLogKlink.e(TAG, "getLong failed, key=" + key + ", defaultValue=" + defaultValue + ", exception=" + e);
            return defaultValue;
        }
    }

    public void putLong(String key, long value) {
        putLong(key, value, false);
    }

    /**
     * With sync true, commit blocks the calling thread until the write finishes; its boolean
     * result is not checked.
     */
    public void putLong(String key, long value, boolean sync) {
        try {
            SharedPreferences.Editor editor = getSPEditor();
            if (editor == null) {
                return;
            }
            editor.putLong(key, value);
            if (sync) {
                editor.commit();
            } else {
                editor.apply();
            }
        } catch (Throwable e) {
            KLogKlink.e(TAG, "putLong failed, key=" + key + ", value=" + value + ", exception=" + e);
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            SharedPreferences sp = getSP();
            if (sp == null) {
                return defaultValue;
            }
            // A key holding a non-string value also lands in the catch and yields the default.
            return sp.getString(key, defaultValue);
        } catch (Throwable e) {
            KLogKlink.e(TAG, "getString failed, key=" + key + ", defaultValue=" + defaultValue + ", exception=" + e);
            return defaultValue;
        }
    }

    public void putString(String key, String value) {
        putString(key, value, false);
    }

    public void putString(String key, String value, boolean sync) {
        try {
            SharedPreferences.Editor editor = getSPEditor();
            if (editor == null) {
                return;
            }
            editor.putString(key, value);
            if (sync) {
                editor.commit();
            } else {
                editor.apply();
            }
        } catch (Throwable e) {
            KLogKlink.e(TAG, "putString failed, key=" + key + ", value=" + value + ", exception=" + e);
        }
    }
}
