/*
 * Gson-mapped answer to the order query; data stays a raw JsonElement so getData can turn either
 * form into JSON text.
 */
package com.teltatra.sdk.allin.plugin.pay.gateway.bean;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.JsonElement;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.annotations.SerializedName;

/**
 * Answer of the order query: result 1 when the query worked, and data holding the order (with
 * its "status"), sent either as an object or as JSON text.
 */
public class QueryOrderBean {

    @SerializedName("result")
    private int result;

    @SerializedName("error_msg")
    private String errorMsg;

    @SerializedName("data")
    private JsonElement data;

    public boolean isSuccess() {
        // result is an int, so a missing field reads as 0 and counts as failure.
        return result == 1;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The order as JSON text, or null when the answer had none.
     */
    public String getData() {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // A string primitive comes back unquoted through getAsString, while an object is
        // serialised with toString, so callers get JSON text either way.
        return data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }
}
