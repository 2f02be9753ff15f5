/*
 * Checks one parameter of a monitored call against a type rule and passes each mismatch as a
 * message to Callback; a parameter that passes produces no call.
 */
package com.teltatra.sdk.allin.comp.tools_mock.monitor;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleParser {


    /**
     * 方法参数监测
     *
     * @param paramName 参数名
     * @param isNewAdd  预期参数类型：String、boolean、int、List、Json
     * @param params    待检测参数集
     */
    public static void functionParse(String paramName, String isNewAdd, Map<String, ?> params, Callback callback) {
        // 缺少参数
        if (null == params || !params.containsKey(paramName)) {
            // A null params map counts as a missing parameter; a key mapped to null gets a
            // different message below.
            callback.onGetFunctionParseResult("缺少必接参数：" + paramName);
            return;
        }

        Object value = params.get(paramName);
        if (null == value) {
            callback.onGetFunctionParseResult("参数：" + paramName + "  不能为空");
            return;
        }

        // 解析类型
        if (String.class.getSimpleName().equalsIgnoreCase(isNewAdd)) {
            // Type names compare ignoring case, so string and boolean match; a type name matching
            // no branch reports nothing.
            if (!(value instanceof String)) {
                callback.onGetFunctionParseResult(
                        String.format("参数：%s 参数类型错误 预期String 实际%s", paramName, value.getClass().getName())
                );
            }
        } else if (Boolean.class.getSimpleName().equalsIgnoreCase(isNewAdd)) {
            if (!(value instanceof Boolean)) {
                callback.onGetFunctionParseResult(
                        String.format("参数：%s 参数类型错误 预期boolean 实际%s", paramName, value.getClass().getName())
                );
            }
        } else if ("int".equalsIgnoreCase(isNewAdd)) {
            // Requires an Integer exactly; a Long or Double holding a whole number is reported.
            if (!(value instanceof Integer)) {
                callback.onGetFunctionParseResult(
                        String.format("参数：%s 参数类型错误 预期int 实际%s", paramName, value.getClass().getName())
                );
            }
        } else if (List.class.getSimpleName().equalsIgnoreCase(isNewAdd)) {
            // Any List implementation passes; element types are not checked.
            if (!(value instanceof List)) {
                callback.onGetFunctionParseResult(
                        String.format("参数：%s 参数类型错误 预期List 实际%s", paramName, value.getClass().getName())
                );
            }
        } else if ("Json".equalsIgnoreCase(isNewAdd)) {
            // Passes only for a String that parses as a JSON object or array. E.g. "[1,2]" fails
            // JSONObject but passes JSONArray, so isCorrect ends true; a JSONObject value fails
            // because it is not a String.
            boolean isCorrect = false;
            if (value instanceof String) {
                try {
                    new JSONObject(value.toString());
                    isCorrect = true;
                } catch (JSONException e) {
                    // A failed attempt only prints its stack trace, and the other form is still
                    // tried.
                    e.printStackTrace();
                }

                try {
                    new JSONArray(value.toString());
                    isCorrect = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!isCorrect) {
                callback.onGetFunctionParseResult(
                        String.format("参数：%s 参数类型错误 预期Json字符串 实际%s", paramName, value.getClass().getName())
                );
            }
        }
    }

    /**
     * Receives the failure message; functionParse calls it at most once per parameter.
     */
    public interface Callback {
        void onGetFunctionParseResult(String result);
    }
}
