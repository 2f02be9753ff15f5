/*
 * Keeps the accounts that have logged in on this device as one JSON object in shared preferences
 * under KEY, keyed by account id. saveAccount reads the whole object through getAccounts, adds or
 * replaces one entry, and writes the whole text back. Because of that, a second save for the same
 * id overwrites its earlier record. getInstance hands out one store per application context.
 */
package com.dh.platform.data;

import android.content.Context;

import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;

import org.json.JSONObject;

/**
 * 本机登录过的帐号（SP "dh_accounts"：以帐号 id 为键的 JSON 对象）
 */
public class AccountStore {
    public static final String KEY = "dh_accounts";
    private static AccountStore instance;
    private final Context context;

    private AccountStore(Context context) {
        // The application context is kept when there is one, so the store does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AccountStore getInstance(Context context) {
        // A new store replaces the old one whenever the caller's application context differs from
        // the one stored.
        if (instance == null || instance.context != (context.getApplicationContext() != null ? context.getApplicationContext() : context)) {
            instance = new AccountStore(context);
        }
        return instance;
    }

    public synchronized void saveAccount(Context context, String id, String name, String token, String accountview, String region) {
        try {
            JSONObject all = getAccounts(context);
            JSONObject account = new JSONObject();
            account.put("id", id);
            account.put("name", name);
            account.put("token", token);
            account.put("accountview", accountview);
            account.put("region", region);
            // Save time in milliseconds since the epoch, refreshed on every save of the same id.
            account.put("time", System.currentTimeMillis());
            all.put(id, account);
            DHSPUtils.getInstance(context).setString(KEY, all.toString());
        } catch (Exception e) {
            Log.e("AccountStore", e.toString());
        }
    }

    public JSONObject getAccounts(Context context) {
        try {
            // A missing entry reads as "{}" and unparsable text falls back to an empty object, so
            // callers always get a non-null object to add to.
            return new JSONObject(DHSPUtils.getInstance(context).getString(KEY, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
