/*
 * Customer-service channel that builds each page address from the configured "faq" or "chat" URL,
 * appends the stored role fields and any call-time parameters as query parameters, and opens it in
 * a web dialog. Pages opened before setUid carry no role fields; later ones carry the newest role.
 */
package com.dh.faq.channel.web;

import android.app.Activity;
import android.net.Uri;

import com.dh.callback.IDHSDKCallback;
import com.dh.faq.FaqPlugin;
import com.dh.platform.widget.WebViewDialog;
import com.dh.server.DHUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页客服：常见问题和在线客服页面（urlConfig 的 "faq" / "chat" 地址）在网页对话框中打开，
 * 角色信息作为参数带上
 */
public class DHFaq2web implements FaqPlugin {
    private static final DHFaq2web instance = new DHFaq2web();
    /**
     * Role fields added to every page; replaced as a whole on each setUid.
     */
    private final HashMap<String, String> user = new HashMap<>();

    private DHFaq2web() {
    }

    public static DHFaq2web getInstance() {
        return instance;
    }

    @Override
    public String sdkVersion() {
        return "1.0";
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        if (callback != null) {
            callback.onDHSDKResult(0, 0, "operation ok");
        }
    }

    @Override
    public void showFaqs(Activity activity) {
        showFaqs(activity, new HashMap<String, Object>(), null);
    }

    @Override
    public void showFaqs(Activity activity, HashMap<String, Object> map) {
        showFaqs(activity, map, null);
    }

    @Override
    public void showFaqs(Activity activity, HashMap<String, Object> map, String[] tags) {
        Uri.Builder url = page(activity, "faq", map);
        if (tags != null && tags.length > 0) {
            // Tags become one parameter, e.g. {"pay","login"} gives tags=pay,login; an empty array
            // adds nothing.
            url.appendQueryParameter("tags", android.text.TextUtils.join(",", tags));
        }
        WebViewDialog.newInstance(url.build().toString()).showDialog(activity, "DHFaq");
    }

    @Override
    public void showChat(Activity activity) {
        // Chat pages get only the stored role fields, never extra parameters.
        WebViewDialog.newInstance(page(activity, "chat", null).build().toString()).showDialog(activity, "DHFaqChat");
    }

    @Override
    public void setUid(String roleId, HashMap<String, String> map) {
        user.clear();
        if (map != null) {
            user.putAll(map);
        }
        // roleId is put last so it overrides a roleId key in the map.
        user.put("roleId", roleId);
    }

    private Uri.Builder page(Activity activity, String key, Map<String, Object> map) {
        Uri.Builder url = Uri.parse(DHUrl.queryUrl(activity, key, null)).buildUpon();
        for (Map.Entry<String, String> e : user.entrySet()) {
            url.appendQueryParameter(e.getKey(), e.getValue());
        }
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                // Call-time values are stringified, null becoming "null", and appended after the
                // role fields; a key in both appears twice instead of being replaced.
                url.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return url;
    }
}
