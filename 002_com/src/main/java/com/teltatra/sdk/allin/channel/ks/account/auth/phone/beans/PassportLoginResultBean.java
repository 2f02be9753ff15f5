/*
 * Gson target for the passport login reply, with the nested Data carrying the token and result
 * type.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.annotations.SerializedName;

/**
 * Reply of a passport login: on success "data" holds the passport token.
 */
public class PassportLoginResultBean {
    @SerializedName("result")
    private int result;
    @SerializedName("error_msg")
    private String errorMsg;
    /**
     * Null when the reply has no data object.
     */
    @SerializedName("data")
    private Data data;

    public boolean isSuccess() {
        // An absent result stays 0 and reads as failure.
        return result == 1;
    }

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Data getData() {
        return data;
    }

    /**
     * A static nested class, so Gson can build it without an outer instance.
     */
    public static class Data {
        @SerializedName("passportToken")
        private String passportToken;
        /**
         * 0 is a finished login; other values ask for a further step.
         */
        @SerializedName("loginResultType")
        private int loginResultType;

        public String getPassportToken() {
            return passportToken;
        }

        public int getLoginResultType() {
            return loginResultType;
        }
    }

    @Override
    public String toString() {
        // Prints only whether data is present, not the token.
        return "PassportLoginResultBean{result=" + result + ", errorMsg='" + errorMsg + "', hasData=" + (data != null) + "}";
    }
}
