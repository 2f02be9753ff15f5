/*
 * Stores gateway JSON responses as strings in one MMKV file under five fixed keys and reads them
 * back, giving "" when nothing is stored. The class is a lazily created singleton. Every cache
 * method ignores a null argument, so passing null never clears a stored value. The all-server list
 * is saved inside a wrapper object keyed by zone id, and each save writes a fresh wrapper, so only
 * the most recently saved zone's list survives.
 */
package com.teltatra.sdk.allin.plugin.gateway;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关服务缓存管理类
 */
public class GatewayCacheManager {

    private static final String TAG = "GatewayCacheManager";

    private GatewayCacheManager() {

    }

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe without locking.
     */
    private static class InstanceHolder {
        private static final GatewayCacheManager INSTANCE = new GatewayCacheManager();
    }

    public static GatewayCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * All five keys live in this one file name, so the file name and the key together identify a
     * cached entry.
     */
    private final static String FILE_NAME = "allin_sdk_gateway_data";
    private final static String GAME_ZONE_KEY = "game_zone_info";
    private final static String GAME_SERVER_LIST_KEY = "game_server_list";

    private final static String ALL_ZONE_KEY = "all_zone_list";

    private final static String ALL_SERVER_KEY = "all_server_list";

    private final static String ENTIRE_ZONE_KEY = "entire_zone_list";

    /**
     * 缓存获取游戏分区的数据
     */
    public void cacheGameZoneData(JSONObject gameZoneData) {
        if (gameZoneData != null) {
            Flog.d(TAG, "cache game zone info");
            MMKVUtils.saveString(FILE_NAME, GAME_ZONE_KEY, gameZoneData.toString());
        }
    }

    /**
     * 读取缓存的获取游戏分区的数据
     */
    public String getCacheGameZoneData() {
        // Like the other getters, this returns the raw stored text, or the "" default, and leaves
        // parsing to the caller.
        return MMKVUtils.getString(FILE_NAME, GAME_ZONE_KEY, "");
    }

    /**
     * 缓存游戏分区下的服务器信息
     */
    public void cacheGameServerListData(JSONObject serverListData) {
        if (serverListData != null) {
            MMKVUtils.saveString(FILE_NAME, GAME_SERVER_LIST_KEY, serverListData.toString());
        }
    }

    /**
     * 读取缓存的游戏分区下服务器信息
     */
    public String getCacheGameServerListData() {
        return MMKVUtils.getString(FILE_NAME, GAME_SERVER_LIST_KEY, "");
    }

    /**
     * 缓存所有分区
     */
    public void cacheAllZoneListData(JSONObject allZoneListData) {
        if (allZoneListData != null) {
            MMKVUtils.saveString(FILE_NAME, ALL_ZONE_KEY, allZoneListData.toString());
        }
    }

    /**
     * 获取缓存的所有分区
     */
    public String getCacheAllZoneListData() {
        return MMKVUtils.getString(FILE_NAME, ALL_ZONE_KEY, "");
    }

    /**
     * 缓存所有服列表
     */
    public void cacheAllServerListData(long zoneId, JSONObject allServerListData) {
        if (allServerListData == null) {
            return;
        }
        // Example: caching zone 5 and then zone 7 leaves only {"7":{...}} stored, and a later read
        // for zone 5 returns "".
        JSONObject json = new JSONObject();
        try {
            json.put(String.valueOf(zoneId), allServerListData);
        } catch (JSONException ignore) {

        }
        MMKVUtils.saveString(FILE_NAME, ALL_SERVER_KEY, json.toString());
    }

    /**
     * 获取缓存的所有服列表
     */
    public String getCacheAllServerListData(long zoneId) {

        // Nothing is cached yet, so this yields "", and the JSONObject constructor throws on that
        // text just as on malformed text. The exception is logged, and the method falls through to
        // "", the same as for a missing zone.
        String data = MMKVUtils.getString(FILE_NAME, ALL_SERVER_KEY, "");
        try {
            JSONObject json = new JSONObject(data);
            // optJSONObject gives null when the zone key is absent or holds a non-object value,
            // and both cases end in "".
            JSONObject result = json.optJSONObject(String.valueOf(zoneId));
            if (result != null) {
                return result.toString();
            }
        } catch (Exception e) {
            Flog.d(TAG, "cache all_server_list data string to json exception:" + e.getMessage());
        }
        return "";
    }

    /**
     * 缓存双服大区信息
     */
    public void cacheEntireZoneListData(JSONObject entireZoneListData) {
        if (entireZoneListData != null) {
            MMKVUtils.saveString(FILE_NAME, ENTIRE_ZONE_KEY, entireZoneListData.toString());
        }
    }

    /**
     * 获取缓存的双服大区信息
     */
    public String getCacheEntireZoneListData() {
        return MMKVUtils.getString(FILE_NAME, ENTIRE_ZONE_KEY, "");
    }
}
