/*
 * Helpers for classifying URL-like strings, building an android.resource Uri from a resource id,
 * and appending query parameters. The three appending methods share one pattern: cut off any
 * fragment at the first '#', add the parameters after '?' or '&' depending on whether a '?' is
 * already present, then reattach the fragment.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UrlUtils {

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        // Prefix test only: any string starting with "http" passes, and that already covers
        // "https".
        if (url.startsWith("http") || url.startsWith("https")) {
            return true;
        }
        return false;
    }

    public static boolean isResUrl(String url) {
        if (url == null) {
            return false;
        }
        try {
            // True only when the whole string parses as an int, e.g. "2131230890". "12a" or a
            // value beyond the int range gives false.
            Integer.parseInt(url);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isLocalFileUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("file://")) {
            return true;
        }
        return false;
    }

    public static Uri getUriFromDrawableRes(Context context, int resId) {
        Resources resources = context.getResources();
        String path =
                ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                        resources.getResourcePackageName(resId) + '/' +
                        resources.getResourceTypeName(resId) + '/' +
                        resources.getResourceEntryName(resId);
        return Uri.parse(path);
    }

    public static String appendParams(String url, String key, String value) {
        if (TextUtils.isEmpty(url) ||
                TextUtils.isEmpty(key) ||
                TextUtils.isEmpty(value)) {
            return url;
        }
        try {
            // Key and value are form-encoded in UTF-8, so spaces become '+'. For example,
            // "p?x=1#top" with key "k" and value "v w" becomes "p?x=1&k=v+w#top".
            key = URLEncoder.encode(key, "UTF-8");
            value = URLEncoder.encode(value, "UTF-8");
            int hashTagPosition = url.indexOf('#');
            String hashtagOnwards = "";
            if (hashTagPosition != -1) {
                hashtagOnwards = url.substring(hashTagPosition);
                url = url.substring(0, hashTagPosition);
            }
            url += (url.contains("?") ? "&" : "?") + key + "=" + value + hashtagOnwards;
        } catch (Exception ignore) {
        }
        return url;
    }

    /**
     * Entries are joined as given, with no encoding and no duplicate check. For example, "p#f"
     * with ["a=1","b=2"] becomes "p?a=1&b=2#f".
     */
    public static String appendParams(String originalUrl, List<String> params) {
        if (TextUtils.isEmpty(originalUrl) ||
                params == null || params.isEmpty()) {
            return originalUrl;
        }

        String url = originalUrl;
        int hashTagPosition = url.indexOf('#');
        String hashtagOnwards = "";
        if (hashTagPosition != -1) {
            hashtagOnwards = url.substring(hashTagPosition);
            url = url.substring(0, hashTagPosition);
        }
        url += (url.contains("?") ? "&" : "?") + TextUtils.join("&", params) + hashtagOnwards;
        return url;
    }

    public static String appendParamsWithoutDuplicate(String originalUrl, List<String> parameters) {
        if (TextUtils.isEmpty(originalUrl) || parameters == null || parameters.isEmpty()) {
            return originalUrl;
        }

        String url = originalUrl;
        int hashTagPosition = url.indexOf('#');
        String hashtagOnwards = "";
        if (hashTagPosition != -1) {
            hashtagOnwards = url.substring(hashTagPosition);
            url = url.substring(0, hashTagPosition);
        }

        // Collects the keys already in the query, taking the text before the first '=' of each
        // '&'-separated pair. For example, "p?a=1&flag" yields a and flag.
        Set<String> existingParams = new HashSet<>();
        int questionMarkPosition = url.indexOf('?');
        if (questionMarkPosition != -1 && questionMarkPosition + 1 < url.length()) {
            String queryString = url.substring(questionMarkPosition + 1);
            String[] pairs = queryString.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length > 0) {
                    String key = keyValue[0];
                    existingParams.add(key);
                }
            }
        }

        // Keeps only new entries of the form key=value; keys are compared as raw text, and entries
        // without '=' are dropped. For example, "p?a=1#f" with ["a=2","b=3","c"] becomes
        // "p?a=1&b=3#f".
        List<String> filteredParams = new ArrayList<>();
        for (String parameter : parameters) {
            String[] keyValue = parameter.split("=", 2);
            if (keyValue.length == 2) {
                String key = keyValue[0];
                if (!existingParams.contains(key)) {
                    filteredParams.add(parameter);
                }
            }
        }

        StringBuilder resultUrlBuilder = new StringBuilder(url);
        // When no entries are left to add, the URL comes back as it was, fragment included.
        if (!filteredParams.isEmpty()) {
            resultUrlBuilder.append(url.contains("?") ? "&" : "?");
            resultUrlBuilder.append(TextUtils.join("&", filteredParams));
        }
        resultUrlBuilder.append(hashtagOnwards);

        return resultUrlBuilder.toString();
    }
}
