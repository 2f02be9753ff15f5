/*
 * Copies base-info values into each record before upload.
 */
package com.dh.log.game;

import org.json.JSONObject;

import java.util.Map;

/**
 * 游戏日志处理：上报前把基础信息写入记录
 */
public class DHGameHandler {

    public JSONObject handle(JSONObject record, Map<String, String> baseInfo, Class<?> baseInfoClass) throws Exception {
        // With DHGameBaseInfo, only its three fields are written and missing ones become "". Any
        // other class, or null, writes every key that was put, overwriting same-named keys already
        // in the record.
        String[] fields = baseInfoClass == DHGameBaseInfo.class ? DHGameBaseInfo.FIELDS : baseInfo.keySet().toArray(new String[0]);
        for (String field : fields) {
            String value = baseInfo.get(field);
            record.put(field, value == null ? "" : value);
        }
        return record;
    }
}
