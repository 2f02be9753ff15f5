/*
 * Process-wide key-value store behind one eagerly created singleton; a ConcurrentHashMap lets any
 * thread read and write without extra locking.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values shared between the SDK's parts in this process (env, host, role, oaid, ...).
 */
public class SharedDataManager {

    private static final SharedDataManager sInstance = new SharedDataManager();

    /**
     * ConcurrentHashMap rejects null keys and values, so putData turns a null value into a removal
     * and a null key throws NullPointerException.
     */
    private final Map<String, Object> mData = new ConcurrentHashMap<>();

    public static SharedDataManager getInstance() {
        return sInstance;
    }

    private SharedDataManager() {
    }

    /**
     * A null value removes the key.
     */
    public void putData(String key, Object value) {
        if (value == null) {
            mData.remove(key);
        } else {
            mData.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(String key) {
        // The cast is unchecked: a wrong T shows up as ClassCastException where the caller uses
        // the value, and a missing key gives null.
        return (T) mData.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(String key, T defaultValue) {
        Object value = mData.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return (T) value;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * A missing entry gives ""; any other stored object is turned into its toString.
     */
    public String getOaId() {
        Object oaid = mData.get("oaid");
        return oaid == null ? "" : oaid.toString();
    }
}
