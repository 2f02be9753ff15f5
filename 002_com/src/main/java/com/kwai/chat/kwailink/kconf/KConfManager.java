/*
 * Keeps an in-memory snapshot of key/value configuration that is stored as one JSON string in
 * shared preferences, and tells listeners which keys changed. The singleton loads the stored JSON
 * when it is created. reload re-reads it on a single background thread when the given global hash
 * differs from the current one. It then compares per-key hashes with the previous snapshot: new or
 * changed keys get onKeyUpdated, and vanished keys get onKeyRemoved. All listener callbacks run on
 * that executor thread. The typed getters read the current snapshot and fall back to the caller's
 * default.
 */
package com.kwai.chat.kwailink.kconf;

import android.text.TextUtils;
import android.util.Pair;

import com.kwai.chat.kwailink.log.KLogKlink;
import com.kwai.chat.kwailink.sp.SPManager;
import com.kwai.chat.kwailink.thread.CustomThreadFactory;
import com.kwai.chat.kwailink.utils.PropertyUtils;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态配置主类
 */
public class KConfManager {
    private static final String TAG = "KConfMain";

    /**
     * Maps each config key to its listeners; CopyOnWriteArraySet lets callbacks iterate while
     * listeners are added or removed, and changes to the map itself are made while holding a lock
     * on this map.
     */
    private final Map<String, Set<KConfKeyListener>> key2Listeners = new ConcurrentHashMap<String, Set<KConfKeyListener>>();

    private static final String PREF_FILE_NAME = "klink_kconf";
    private static final String PREF_KEY = "klink.kconf";

    private static final String GLOBAL_HASH = "globalHash";
    private static final String CONFIGS = "configs";
    private static final String APP_VERSION = "appVersion";
    private static final String CONTENT = "content";
    private static final String HASH = "hash";
    private static final String KEY = "key";
    private static final String MD5 = "md5";

    private static volatile KConfManager instance = null;

    /**
     * Created lazily with a single thread, so load and reload tasks and their listener callbacks
     * run one at a time, in the order they were queued.
     */
    private volatile ScheduledExecutorService executor;
    /**
     * Global hash of the stored data currently loaded; it is 0 when nothing is stored or the
     * stored app version does not match.
     */
    private volatile long globalHash = 0;
    /**
     * Maps key to (content, per-key hash); each load swaps in a new map, and reload's diff task
     * then empties the previous map as it compares.
     */
    private volatile Map<String, Pair<String, Long>> configs = new ConcurrentHashMap<>();

    private ScheduledExecutorService getExecutor() {
        if (executor == null) {
            synchronized (KConfManager.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadScheduledExecutor(new CustomThreadFactory(TAG));
                }
            }
        }
        return executor;
    }

    /**
     * load runs in the constructor, so the first getInstance call reads shared preferences on the
     * caller's thread.
     */
    private KConfManager() {
        load();
    }

    public static KConfManager getInstance() {
        if (instance == null) {
            synchronized (KConfManager.class) {
                if (instance == null) {
                    instance = new KConfManager();
                }
            }
        }

        return instance;
    }

    /**
     * Reports whether getInstance has already created the singleton; it does not create one.
     */
    public static boolean isLoaded() {
        return instance != null;
    }

    /**
     * The snapshot is published before the task is queued, so getters see it at once. The task
     * reports every loaded key as updated, because there is no earlier snapshot to compare
     * against.
     */
    private void load() {
        Pair<Long, Map<String, Pair<String, Long>>> result = loadInternal();
        globalHash = result.first;
        configs = result.second;
        KLogKlink.i(TAG, "load, globalHash=" + globalHash);
        getExecutor().execute(() -> {
            for (Map.Entry<String, Pair<String, Long>> entry : result.second.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue().first;
                for (KConfKeyListener listener: getListenerSet(key)) {
                    listener.onKeyUpdated(key, value);
                }
            }
        });
    }

    /**
     * Only writes the raw JSON string; memory and listeners see it after a reload with a different
     * global hash.
     */
    public static void saveValue(String value) {
        SPManager mSharedPreferenceManager = new SPManager(PREF_FILE_NAME, true);
        mSharedPreferenceManager.putString(PREF_KEY, value, true);
    }

    public static String loadValue() {
        SPManager mSharedPreferenceManager = new SPManager(PREF_FILE_NAME, true);
        return mSharedPreferenceManager.getString(PREF_KEY, "");
    }

    /**
     * Returns an empty set for keys with no listeners, so callers can loop without a null check.
     */
    private Set<KConfKeyListener> getListenerSet(String key) {
        Set<KConfKeyListener> set = key2Listeners.get(key);
        return set != null ? set : Collections.emptySet();
    }

    /**
     * Expects an object with globalHash (long), appVersion, and configs (read as a string and
     * parsed as an array of {key, content, hash}). It returns the global hash together with the
     * parsed entries.
     */
    private Pair<Long, Map<String, Pair<String, Long>>> loadInternal() {
        Map<String, Pair<String, Long>> result = new ConcurrentHashMap<>();
        String value = loadValue();
        if (TextUtils.isEmpty(value)) {
            return new Pair<>(0L, result);
        }

        long hash = 0L;
        try {
            JSONObject jsonObject = new JSONObject(value);
            hash = jsonObject.getLong(GLOBAL_HASH);
            String oldAppVersion = jsonObject.getString(APP_VERSION);
            String appVersion = PropertyUtils.getAppVersion();
            // On a version mismatch the result is hash 0 with no entries; the stored string is
            // left in preferences.
            if (TextUtils.isEmpty(oldAppVersion) || !oldAppVersion.equals(appVersion)) {
                KLogKlink.e(TAG, "loadInternal, appVersion mismatch, clear configs, oldAppVersion=" + oldAppVersion
                        + ", newAppVersion=" + appVersion);
                return new Pair<>(0L, result);
            }

            String configStr = jsonObject.getString(CONFIGS);
            if (TextUtils.isEmpty(configStr)) {
                return new Pair<>(hash, result);
            }
            JSONArray jsonArray = new JSONArray(configStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject configObject = jsonArray.getJSONObject(i);
                if (configObject != null) {
                    String key = configObject.getString(KEY);
                    String content = configObject.getString(CONTENT);
                    long h = configObject.getLong(HASH);

                    if (key != null && content != null) {
                        result.put(key, new Pair<>(content, h));
                    }
                }
            }
            return new Pair<>(hash, result);
        } catch (JSONException e) {
            KLogKlink.e(TAG, "loadInternal, JSONException, e=" + e);
            return new Pair<>(hash, result);
        }
    }

    /**
     * Both the hash check and the load run on the executor, so concurrent reload calls are
     * serialized. Example: reload(42) while globalHash is 42 does nothing.
     */
    public void reload(long newGlobalHash) {
        getExecutor().execute(() -> {
            if (newGlobalHash == globalHash) {
                return;
            }

            long oldGlobalHash = globalHash;
            Map<String, Pair<String, Long>> oldConfigs = this.configs;
            Pair<Long, Map<String, Pair<String, Long>>> pair = loadInternal();
            globalHash = pair.first;
            this.configs = pair.second;
            KLogKlink.i(TAG, "reload, oldGlobalHash=" + oldGlobalHash + ", newGlobalHash=" + newGlobalHash);

            // The diff runs as a separate queued task and uses the old and new maps captured here,
            // not the fields.
            getExecutor().execute(() -> {
                for (Map.Entry<String, Pair<String, Long>> entry : pair.second.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue().first;
                    Long hash = entry.getValue().second;

                    boolean same = false;
                    // Each new key is removed from the old map, so after this loop only removed
                    // keys remain. Example: old {a:(x,1), b:(y,2)} and new {a:(x,1), c:(z,3)}: a
                    // gets no callback, c is updated and b is removed. Only the hash is compared,
                    // so new content with the same hash triggers no callback.
                    Pair<String, Long> oldPair = oldConfigs.remove(key);
                    if (oldPair != null && oldPair.second.equals(hash)) {
                        same = true;
                    }

                    if (!same) {
                        for (KConfKeyListener listener : getListenerSet(key)) {
                            listener.onKeyUpdated(key, value);
                        }
                    }
                }

                for (Map.Entry<String, Pair<String, Long>> entry : oldConfigs.entrySet()) {
                    String key = entry.getKey();
                    for (KConfKeyListener listener : getListenerSet(key)) {
                        listener.onKeyRemoved(key);
                    }
                }
            });
        });
    }

    /**
     * Duplicate registrations are ignored because of set semantics; current values are not
     * replayed to the new listener.
     */
    public void setKConfKeyListener(KConfKeyListener listener, Set<String> keys) {
        synchronized (key2Listeners) {
            for (String key : keys) {
                Set<KConfKeyListener> set = key2Listeners.get(key);
                if (set == null) {
                    set = new CopyOnWriteArraySet<>();
                    key2Listeners.put(key, set);
                }
                set.add(listener);
            }
        }
    }

    /**
     * Removes a key once its set is empty, so key2Listeners only holds keys that have listeners.
     */
    public void unsetKConfKeyListener(KConfKeyListener listener, Set<String> keys) {
        synchronized (key2Listeners) {
            for (String key : keys) {
                Set<KConfKeyListener> set = key2Listeners.get(key);
                if (set != null) {
                    set.remove(listener);
                    if (set.isEmpty()) {
                        key2Listeners.remove(key);
                    }
                }
            }
        }
    }

    /**
     * Reads the snapshot without a lock, so during a reload it sees either the old map or the new
     * one.
     */
    public String getString(String key, String defaultValue) {
        Pair<String, Long> pair = configs.get(key);
        return pair == null ? defaultValue : pair.first;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any case; any other present value, such
     * as "1", returns false rather than the default.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        Pair<String, Long> pair = configs.get(key);
        if (pair != null) {
            try {
                return Boolean.parseBoolean(pair.first);
            } catch (Exception e) {
                KLogKlink.e(TAG, "getBoolean exception, e=" + e);
            }
        }

        return defaultValue;
    }

    /**
     * Values that do not parse, such as "1.5" or "2147483648", are logged and the default is
     * returned.
     */
    public int getInt(String key, int defaultValue) {
        Pair<String, Long> pair = configs.get(key);
        if (pair != null) {
            try {
                return Integer.parseInt(pair.first);
            } catch (Exception e) {
                KLogKlink.e(TAG, "getInt exception, e=" + e);
            }
        }

        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        Pair<String, Long> pair = configs.get(key);
        if (pair != null) {
            try {
                return Long.parseLong(pair.first);
            } catch (Exception e) {
                KLogKlink.e(TAG, "getLong exception, e=" + e);
            }
        }

        return defaultValue;
    }

    public float getFloat(String key, float defaultValue) {
        Pair<String, Long> pair = configs.get(key);
        if (pair != null) {
            try {
                return Float.parseFloat(pair.first);
            } catch (Exception e) {
                KLogKlink.e(TAG, "getFloat exception, e=" + e);
            }
        }

        return defaultValue;
    }

    public double getDouble(String key, double defaultValue) {
        Pair<String, Long> pair = configs.get(key);
        if (pair != null) {
            try {
                return Double.parseDouble(pair.first);
            } catch (Exception e) {
                KLogKlink.e(TAG, "getDouble exception, e=" + e);
            }
        }

        return defaultValue;
    }
}
