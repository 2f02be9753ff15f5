// Stand-in for the relocated native key-value store (MMKV) whose native library can't load here: a small
// file-backed store with the members the SDK calls. Each id is one properties file under the root folder.
package com.teltatra.sdk.allin.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static String sRootDir;
    private static final Map<String, MMKV> sInstances = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException ignored) {
            }
        }
    }

    public static synchronized String initialize(Context context, String rootDir) {
        sRootDir = rootDir;
        new File(rootDir).mkdirs();
        sInstances.clear();
        return rootDir;
    }

    /**
     * The mode argument is ignored, so every mode returns the same cached in-process instance per
     * id, whereas the real MMKV's MULTI_PROCESS_MODE adds locking so several processes can share
     * one file.
     */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode) {
        if (sRootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = sInstances.get(mmapID);
        if (kv == null) {
            kv = new MMKV(new File(sRootDir, mmapID));
            sInstances.put(mmapID, kv);
        }
        return kv;
    }

    private synchronized boolean put(String key, String value) {
        values.setProperty(key, value);
        return save();
    }

    /**
     * Every write rewrites the whole properties file in one go, whereas the real MMKV appends to a
     * memory-mapped file; if the write fails, put answers false while the new value stays in
     * memory.
     */
    private boolean save() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private synchronized String get(String key) {
        return values.getProperty(key);
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public String decodeString(String key, String defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : value;
    }

    public int decodeInt(String key, int defaultValue) {
        String value = get(key);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public float decodeFloat(String key, float defaultValue) {
        String value = get(key);
        try {
            return value == null ? defaultValue : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long decodeLong(String key, long defaultValue) {
        String value = get(key);
        try {
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        return decodeString(key, defaultValue);
    }

    public MMKV putString(String key, String value) {
        encode(key, value);
        return this;
    }

    public long getLong(String key, long defaultValue) {
        return decodeLong(key, defaultValue);
    }

    public MMKV putLong(String key, long value) {
        encode(key, value);
        return this;
    }

    public synchronized String[] allKeys() {
        Set<String> keys = values.stringPropertyNames();
        return keys.toArray(new String[0]);
    }

    public MMKV remove(String key) {
        removeValueForKey(key);
        return this;
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
        save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    /**
     * Copies every entry of the preferences (as text), answering how many were copied.
     */
    public synchronized int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        int count = 0;
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                values.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
                count++;
            }
        }
        save();
        return count;
    }
}
