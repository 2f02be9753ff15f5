/*
 * Holds one tracked event's action, its parameter map and a client timestamp, which Gson writes
 * under the @SerializedName keys; a tracker record nests it as its event package, and toJSON turns
 * it into an org.json object.
 */
package com.teltatra.sdk.allin.plugin.hive.bean;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.annotations.SerializedName;
import com.teltatra.sdk.allin.base.allinbase.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventPackageBean {
    @SerializedName("element_action")
    private String action = "";

    @SerializedName("element_params")
    private Map<String, Object> element_params;

    @SerializedName("client_timestamp")
    private long client_timestamp = 0;


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * When no map was set, this returns a new empty map without storing it, so entries put into it
     * are lost; call setElementParams to keep parameters.
     */
    public Map<String, Object> getElementParams() {
        if (element_params == null) {
            return new HashMap<>();
        }
        return element_params;
    }

    public void setElementParams(Map<String, Object> extendMaps) {
        this.element_params = extendMaps;
    }

    public long getClientTimestamp() {
        return client_timestamp;
    }

    public void setClientTimestamp(long time) {
        this.client_timestamp = time;
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject(GsonUtil.get().toJson(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
