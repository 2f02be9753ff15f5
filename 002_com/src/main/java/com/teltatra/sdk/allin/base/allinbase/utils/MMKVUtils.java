/*
 * Static wrapper over MMKV key-value storage: a one-time setup under the app's files directory,
 * then typed calls that each open the store named by fileNameID in multi-process mode and read,
 * write or remove one key. The save methods discard MMKV's write result and the put methods return
 * it; the get methods return the given default when the key is absent. Calls other than
 * getMMKVOrInit rely on initializeMMKV having already run.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sp.KwaiSP;
import com.teltatra.sdk.allin.mmkv.MMKV;

public class MMKVUtils {

    private static final String TAG = "MMKVUtils";

    /**
     * true only after MMKV.initialize succeeds; it stays false after an exception, so a later call
     * tries again.
     */
    private static boolean mmkvInited = false;

    public static void initializeMMKV(Context context) {
        // 计算MMKV路径
        if (mmkvInited) {
            return;
        }
        // Stores live in an mmkv_allin folder under the app's internal files directory.
        String rootDir = context.getFilesDir()
                .getAbsolutePath() + "/mmkv_allin";
        try {
            MMKV.initialize(context, rootDir);
            mmkvInited = true;
        } catch (Exception exception) {
            mmkvInited = false;
            Flog.e(TAG, "initializeMMKV exception:" + exception.getMessage());
        }
    }

    public static MMKV getMMKV(String fileNameID) {
        // MULTI_PROCESS_MODE lets other processes of the app open the same store file.
        return MMKV.mmkvWithID(fileNameID, MMKV.MULTI_PROCESS_MODE);
    }
    public static MMKV getMMKVOrInit(Context context,String fileNameID) {
        // With a null context, initialization is skipped and the store is still opened.
        if (!mmkvInited && context != null){
            initializeMMKV(context);
        }
        return MMKV.mmkvWithID(fileNameID, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * 迁移旧 SP 数据至 MMKV 中, 保证 key 、value 、type 都相同
     *
     * @return 迁移成功的 entry 个数
     */
    public static int importFromSharedPreferences(String fileNameID, KwaiSP kwaiMMKV) {
        // Forwards the SharedPreferences that the KwaiSP object exposes; kwaiMMKV itself must not
        // be null.
        return importFromSharedPreferences(fileNameID, kwaiMMKV.getSharedPreferences());
    }

    /**
     * 迁移旧 SP 数据至 MMKV 中, 保证 key 、value 、type 都相同
     *
     * @return 迁移成功的 entry 个数
     */
    public static int importFromSharedPreferences(String fileNameID, SharedPreferences sharedPreferences) {
        // Null preferences give 0 without opening any store.
        if (sharedPreferences == null) {
            return 0;
        }

        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        // Returns the number of entries MMKV reports as imported.
        return mmkv.importFromSharedPreferences(sharedPreferences);
    }

    public static void saveString(String fileNameID, String key, String value) {
        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        // The encode result is discarded; use putString when the caller needs to know whether the
        // write succeeded.
        mmkv.encode(key, value);
    }

    public static boolean putString(String fileNameID, String key, String value) {
        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        return mmkv.encode(key, value);
    }

    public static String getString(String fileNameID, String key, String defaultValue) {

        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        // Returns defaultValue when the key is not in this store.
        return mmkv.decodeString(key, defaultValue);

    }

    public static void saveInt(String fileNameID, String key, int value) {
        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        mmkv.encode(key, value);
    }

    public static boolean putInt(String fileNameID, String key, int value) {
        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        return mmkv.encode(key, value);
    }

    public static int getInt(String fileNameID, String key, int defaultValue) {

        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        return mmkv.decodeInt(key, defaultValue);

    }

    public static void saveBoolean(String fileNameID, String key, boolean value) {
        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        mmkv.encode(key, value);
    }

    public static boolean putBoolean(String fileNameID, String key, boolean value) {
        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        return mmkv.encode(key, value);
    }

    public static boolean getBoolean(String fileNameID, String key, boolean defaultValue) {

        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        return mmkv.decodeBool(key, defaultValue);

    }

    public static void saveFloat(String fileNameID, String key, float value) {
        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        mmkv.encode(key, value);
    }

    public static boolean putFloat(String fileNameID, String key, float value) {
        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        return mmkv.encode(key, value);
    }

    public static float getFloat(String fileNameID, String key, float defaultValue) {

        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        return mmkv.decodeFloat(key, defaultValue);

    }

    public static void saveLong(String fileNameID, String key, long value) {
        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        mmkv.encode(key, value);
    }

    public static boolean putLong(String fileNameID, String key, long value) {
        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        return mmkv.encode(key, value);
    }

    public static long getLong(String fileNameID, String key, long defaultValue) {

        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        return mmkv.decodeLong(key, defaultValue);

    }

    public static void removeKey(String fileNameID, String key) {
        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        // Only this key is removed; other keys in the same store remain.
        mmkv.removeValueForKey(key);
    }

    public static void clearAll(String fileNameID) {
        MMKV mmkv = MMKVUtils.getMMKV(fileNameID);
        // Empties every key in the store named by fileNameID.
        mmkv.clearAll();
    }
}
