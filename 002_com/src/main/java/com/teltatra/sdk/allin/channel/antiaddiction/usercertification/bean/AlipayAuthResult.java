/*
 * Splits the auth call's result string into its result code, auth code and app id, keeping the
 * three top-level map values as they are.
 */
package com.teltatra.sdk.allin.channel.antiaddiction.usercertification.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * Reads the map the payment app's auth call returns: "resultStatus", "memo" and "result", where
 * "result" is a list of key=value pairs joined by '&'. With removeBrackets the double quotes around
 * each value are dropped.
 */
public class AlipayAuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayAppId;

    public AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            // A null map leaves every field null.
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (TextUtils.isEmpty(result)) {
            // Without a result string only the three raw values are set.
            return;
        }
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            // Skips pairs with no '=' or an empty key; the split is at the first '=', so a value
            // may itself contain '='.
            if (index <= 0) {
                continue;
            }
            String key = pair.substring(0, index);
            String value = pair.substring(index + 1);
            // For example auth_code="ab12" gives ab12 with removeBrackets and "ab12" without; a
            // lone quote is kept because at least two characters are needed.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // Unknown keys are ignored, and a repeated key keeps its last value.
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("app_id".equals(key)) {
                alipayAppId = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayAppId() {
        return alipayAppId;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
