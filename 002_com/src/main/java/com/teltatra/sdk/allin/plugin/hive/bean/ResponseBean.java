package com.teltatra.sdk.allin.plugin.hive.bean;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the hive upload: status 1 when accepted, and the client_increment_ids the server
 * refused. KwaiHttp hands the raw body to setJson.
 */
public class ResponseBean {
    @SerializedName("status")
    private int status;

    @SerializedName("fail_list")
    private List<Long> failList;

    private transient String json;

    public int getStatus() {
        return status;
    }

    /**
     * Never null: no fail list means every entry was accepted.
     */
    public List<Long> getFailList() {
        if (failList == null) {
            return new ArrayList<>();
        }
        return failList;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
