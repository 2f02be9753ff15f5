/*
 * Resolves service addresses from the cached "urlConfig" JSON, parsed fresh on every call.
 * queryUrl looks up a service by name. redirect rewrites a full URL whose host has its own entry,
 * keeping its path and query. Unparsable or absent config acts as an empty object, so lookups fall
 * back to defaults and URLs pass through unchanged.
 */
package com.dh.server;

import android.content.Context;
import android.net.Uri;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;

import org.json.JSONObject;

/**
 * 服务地址：来自配置 urlConfig（JSON 对象，键为服务名或域名，值为带协议的地址）
 */
public final class DHUrl {
    private DHUrl() {
    }

    /**
     * The address configured for key, e.g. "loginHost"; defValue (or "" if null) when none.
     */
    public static String queryUrl(Context context, String key, String defValue) {
        // A missing key and an empty value are treated alike.
        String url = config().optString(key, "");
        if (DHTextUtils.isEmpty(url)) {
            Log.e("DHUrl", "no url for " + key);
            // A null default becomes "", so callers never get null from here.
            return defValue == null ? "" : defValue;
        }
        // one trailing slash is dropped, callers add paths that start with "/"
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * A fixed address whose host has an entry in urlConfig goes to that entry instead, e.g.
     * {"log.example":"http://10.0.0.2:8080"} sends https://log.example/a to http://10.0.0.2:8080/a.
     */
    public static String redirect(String url) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // URLs without a host, such as relative ones, are returned unchanged.
            String base = host == null ? "" : config().optString(host, "");
            if (DHTextUtils.isEmpty(base)) {
                return url;
            }
            Uri to = Uri.parse(base);
            // Only scheme and authority (host and port) are replaced; path, query and fragment of
            // the original stay.
            return uri.buildUpon().scheme(to.getScheme()).encodedAuthority(to.getEncodedAuthority()).build().toString();
        } catch (Exception e) {
            // Any parse or build failure returns the input URL unchanged.
            return url;
        }
    }

    private static JSONObject config() {
        try {
            return new JSONObject(CacheManager.getString("urlConfig"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
