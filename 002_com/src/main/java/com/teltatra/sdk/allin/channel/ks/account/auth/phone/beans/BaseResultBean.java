/*
 * Gson fills result and error_msg, while the raw body kept by setJson is parsed again on each
 * getData call.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * Common reply of the account servers: result 1 is success. KwaiHttp hands the raw body to
 * setJson, from which getData reads the "data" object.
 */
public class BaseResultBean {
    @SerializedName("result")
    private int result;
    @SerializedName("error_msg")
    private String errorMsg;
    /**
     * transient, so Gson neither fills nor writes it.
     */
    private transient String json;

    public void setJson(String json) {
        this.json = json;
    }

    public boolean isSuccess() {
        // An absent result field stays 0, which counts as failure.
        return result == 1;
    }

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public JSONObject getData() {
        // Null before setJson, on an unparsable body, or when "data" is missing or not an object.
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json).optJSONObject("data");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{result=" + result + ", errorMsg='" + errorMsg + "'}";
    }
}
