/*
 * Builds a failure record that prints as JSON text: code defaults to 1, desc to empty and cancel
 * to false. Each setter returns this so calls chain, e.g. new ResultData().code(2).desc("x")
 * prints code 2, desc "x" and cancel false.
 */
package com.dh.platform.entities;

import org.json.JSONObject;

/**
 * 失败结果数据，toString 为 JSON 文本 {"code":..,"desc":..,"cancel":..}
 */
public class ResultData {
    private int code = 1;
    private String desc = "";
    private boolean cancel = false;

    public ResultData code(int code) {
        this.code = code;
        return this;
    }

    public ResultData desc(String desc) {
        this.desc = desc;
        return this;
    }

    public ResultData cancel(boolean cancel) {
        this.cancel = cancel;
        return this;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            // org.json drops a key whose value is null, so a null desc is written as "" to keep
            // the key present.
            json.put("desc", desc == null ? "" : desc);
            json.put("cancel", cancel);
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
