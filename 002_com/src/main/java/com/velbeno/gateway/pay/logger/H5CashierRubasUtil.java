/*
 * Publishes each event name at most once per key while that key stays in an eight-entry LRU cache
 * of per-key name sets. An empty key publishes nothing, and a key pushed out of the cache loses
 * its set, so its events can be published again.
 */
package com.velbeno.gateway.pay.logger;

import android.text.TextUtils;
import android.util.LruCache;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class H5CashierRubasUtil {

    private static LruCache<String, Set<String>> tokenSet = new LruCache<>(8);

    public static void start(String key) {
        if (!TextUtils.isEmpty(key) && tokenSet.get(key) == null) {
            tokenSet.put(key, new HashSet<String>());
        }
    }

    public static void checkAndPublish(String eventName, Map<String, Object> dimensions, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Set<String> eventNames = tokenSet.get(key);
        // A key that never went through start still gets a fresh set here. The set is cached only
        // after its first event is published.
        if (eventNames == null) {
            eventNames = new HashSet<>();
        }
        if (!eventNames.contains(eventName)) {
            eventNames.add(eventName);
            RubasUtils.publish(eventName, dimensions);
            tokenSet.put(key, eventNames);
        }
    }

}
