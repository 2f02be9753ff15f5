/*
 * Turns an arbitrary object into a flat map of JSON string values by applying a list of parse
 * rules, and holds the shared Gson instance, with HTML escaping disabled, that the MMAP manager
 * uses to parse stored records. Each rule yields either its fixed initial value, a single field
 * found by path through NumberFourParseUtil, or several entries pulled from a field's string form
 * as key-value params or JSON. All entries go into one HashMap, so a later rule with the same key
 * overwrites an earlier one.
 */
package com.velbeno.gifshow.numberfour;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.velbeno.gifshow.numberfour.model.NumberFourEntry;
import com.velbeno.gifshow.numberfour.utils.NumberFourParseUtil;
import com.velbeno.utility.Log;
import com.velbeno.utility.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NumberFourMapping {
    private static Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private static String TAG = NumberFourMapping.class.getSimpleName();

    public static Gson getGson() {
        return mGson;
    }

    /**
     * 利用proto对象构建map对象
     *
     */
    public static Map<String, JsonElement> buildEntryMap(Object object, List<NumberFourParseRule> mappingRules) {
        Map<String, JsonElement> finalMap = new HashMap<>();
        for (NumberFourParseRule parseRule: mappingRules) {
            // Each rule has its own try, so a failing rule is logged and skipped while the rest
            // still apply.
            try {
                String initValue = parseRule.mInitValue;
                // A non-empty initial value wins, and the rule's other settings are ignored.
                if (!TextUtils.isEmpty(initValue)) {        // 初始化赋值
                    finalMap.put(parseRule.mTargetField, new JsonPrimitive(initValue));
                    continue;
                }

                // Params rules take precedence over a plain field lookup for the same rule.
                if (parseRule.mParamsRules != null && !parseRule.mParamsRules.isEmpty()) {
                    List<NumberFourEntry> entries = buildParamsEntryList(object, parseRule);
                    if (entries != null) {
                        for (NumberFourEntry entry : entries) {
                            finalMap.put(entry.key, entry.value);
                        }
                    }
                } else {
                    NumberFourEntry entry = buildProtoEntry(object, parseRule);
                    if (entry != null && !TextUtils.isEmpty(parseRule.mTargetField)) {
                        finalMap.put(entry.key, entry.value);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "mapping exception: " + e.getMessage());
            }
        }

        return finalMap;
    }

    /**
     * Returns null when the rule or its path is missing, or when the path resolves to null.
     */
    private static Object getProtoFieldValue(Object object, NumberFourParseRule parseRule) {
        if (parseRule != null && parseRule.mProtoRule != null && !parseRule.mProtoRule.isEmpty()) {
            Object fieldValue = NumberFourParseUtil.parseByFieldPath(object, parseRule.mProtoRule);
            if (fieldValue != null) {
                return fieldValue;
            }
        }
        return null;
    }

    /**
     * 获取普通字段
     */
    public static NumberFourEntry buildProtoEntry(Object object, NumberFourParseRule parseRule) {
        if (!TextUtils.isEmpty(parseRule.mTargetField)) {
            Object fieldValue = getProtoFieldValue(object, parseRule);
            if (null != fieldValue) {
                // Every value is stored as a string primitive, and an empty string produces no
                // entry.
                String value = String.valueOf(fieldValue);
                if (!TextUtils.isEmpty(value)) {
                    return new NumberFourEntry(parseRule.mTargetField, new JsonPrimitive(value));
                }
            }
        }
        return null;
    }

    /**
     * 自定义参数字段获取
     */
    public static List<NumberFourEntry> buildParamsEntryList(Object object, NumberFourParseRule parseRule) {
        // Returns null when the source field is absent; otherwise it returns a list, which can be
        // empty if no params rule matched.
        Object entry = getProtoFieldValue(object, parseRule);
        if (null != entry) {
            List<NumberFourEntry> entryList = new ArrayList<>();
            for (NumberFourParamsParseRule paramsParseRule: parseRule.mParamsRules) {
                NumberFourEntry mapEntry = buildParamsEntry(entry, paramsParseRule);
                if (mapEntry != null) {
                    entryList.add(mapEntry);
                }
            }
            return entryList;
        }
        return null;
    }

    // 构建单个参数字段
    private static NumberFourEntry buildParamsEntry(Object object, NumberFourParamsParseRule paramsRule) {
        if (null != paramsRule.mParamsRule && !paramsRule.mParamsRule.isEmpty()) {
            // The object is never null here, because buildParamsEntryList checks it first.
            String paramsStr = String.valueOf(object);

            if (TextUtils.isEmpty(paramsStr)) return null;

            Map<String, String> paramMap = NumberFourParseUtil.kvParamsToMap(paramsStr);
            if (null != paramMap && paramMap.size() > 0) {
                // Only the last path segment is used as the key-value lookup key; for a path [a,
                // b], b is looked up.
                String target = paramsRule.mParamsRule.get(paramsRule.mParamsRule.size() - 1);
                if (paramMap.containsKey(target)) {
                    return new NumberFourEntry(paramsRule.mTargetField, new JsonPrimitive(paramMap.get(target)));
                }
            }

            // When the key-value lookup misses, the full path is applied to the same string as a
            // JSON path.
            String[] params = new String[paramsRule.mParamsRule.size()];
            String value = NumberFourParseUtil.parseJsonParams(paramsRule.mParamsRule.toArray(params), paramsStr);
            if (!TextUtils.isEmpty(value)) {
                return new NumberFourEntry(paramsRule.mTargetField, new JsonPrimitive(value));
            }
        }
        return null;
    }
}
