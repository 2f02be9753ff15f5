/*
 * Read-only holder for the VIP customer-service reply. It has no setters or constructors, so its
 * fields are filled from outside and stay null or 0 when absent.
 */
package com.teltatra.sdk.allin.customerservice.net;

/**
 * Answer of the VIP customer-service request: {"code":0,"data":{"h5Url":"..."}}.
 */
public class VipInfoResponse {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String h5Url;

        public String getH5Url() {
            return h5Url;
        }
    }
}
