/*
 * Abstract base for a channel adapter. Login, payment, account-id and verification results come
 * back through listener callbacks instead of return values, while init, logout and game-data
 * reporting give no feedback.
 */
package com.teltatra.sdk.allin.channel.ks.union.base;

import android.content.Context;

import com.teltatra.sdk.allin.channel.ks.union.interfaces.OnUnionPlatformGetAccountIdListener;
import com.teltatra.sdk.allin.channel.ks.union.interfaces.OnUnionPlatformLoginListener;
import com.teltatra.sdk.allin.channel.ks.union.interfaces.OnUnionPlatformPayListener;
import com.teltatra.sdk.allin.channel.ks.union.interfaces.OnUnionPlatformVerifyInfoListener;

import org.json.JSONObject;

/**
 * 渠道基类
 */
public abstract class UnionPlatformTemplate {

    public abstract void init(Context context);

    public abstract void login(Context context, OnUnionPlatformLoginListener listener);

    public abstract void logout(Context context);

    public abstract void pay(Context context, JSONObject params, OnUnionPlatformPayListener listener);

    public abstract void getAccountId(Context context, OnUnionPlatformGetAccountIdListener listener);

    /**
     * Unlike every other operation here, this one takes no Context.
     */
    public abstract void sendGameData(JSONObject params);

    public abstract void getVerifyInfo(Context context, OnUnionPlatformVerifyInfoListener listener);

    /**
     * The only method that answers synchronously through its return value.
     */
    public abstract boolean isOwnBrand(Context context);

}
