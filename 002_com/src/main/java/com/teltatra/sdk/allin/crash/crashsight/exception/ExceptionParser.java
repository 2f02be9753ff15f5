/*
 * Turns a loosely typed exception map into a FormatException. parse copies name and msg, resolves
 * the native dump type, then builds one stack trace text. A list under "stackTrace" is formatted
 * frame by frame. Otherwise a raw multi-line "stackTraceStr" is split into frames by
 * GameStackParser and formatted the same way. If still no stack text results, the "extension"
 * entry stands in. Each helper returns a pair of formatted text and raw string, and parse falls
 * back to the raw string when the formatted one is empty. Each field is read in its own try block,
 * so a failure there is logged and the remaining fields are still parsed.
 */
package com.teltatra.sdk.allin.crash.crashsight.exception;

import android.text.TextUtils;
import android.util.Pair;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析map
 */
public class ExceptionParser {

    private final static String TAG = "StackParser";

    private static Gson sGson = new Gson();

    public FormatException parse(Map<String, Object> map) {
        FormatException formatException = new FormatException();

        try {
            // String.valueOf on a missing key gives the four-letter text "null" rather than a Java
            // null; the same holds for msg below.
            formatException.name = String.valueOf(map.get("name"));
        } catch (Exception e) {
            Flog.d(TAG, "parse name failed, e:" + e.getMessage());
        }

        try {
            formatException.msg = String.valueOf(map.get("msg"));
        } catch (Exception e) {
            Flog.d(TAG, "parse msg failed, e:" + e.getMessage());
        }

        try {
            // Only a case-insensitive "true" sets the flag; a true flag presets the dump type to
            // DUMP_NATIVE_TYPE_1, which the next block may override.
            formatException.isReportNativeThreadStack = Boolean.parseBoolean(String.valueOf(map.get("isReportNativeThreadStack")));
            if (formatException.isReportNativeThreadStack) {
                formatException.dumpNativeType = Constants.DUMP_NATIVE_TYPE_1;
            }
        } catch (Exception e) {
            Flog.e(TAG,"parse isReportNativeThreadStack failed, e:" + e.getMessage());
        }

        try {
            // Runs after the flag so an explicit value wins: with the flag true and dumpNativeType
            // "3" the result is 3, while a missing key parses "null", throws, and leaves the
            // earlier 1 (or -1) in place.
            formatException.dumpNativeType = Integer.parseInt(String.valueOf(map.get("dumpNativeType")));

        } catch (Exception e) {
            Flog.e(TAG, "parse dumpNativeType failed, e:" + e.getMessage());
        }

        // A "stackTrace" entry takes precedence even when it formats to empty text;
        // "stackTraceStr" is consulted only when that key is missing or null.
        Pair<String, String> stackTracePair = parseStackTrace(map);
        if (stackTracePair != null) {
            // 如果解析stackTrace的结果为空，则优先用raw的jsonStr
            formatException.stackTraceStr = TextUtils.isEmpty(stackTracePair.first) ? stackTracePair.second : stackTracePair.first;
        } else {
            Pair<String, String> stackTracePairStr = parseStackTraceStr(map);
            if (stackTracePairStr != null) {
                // 如果解析stackTrace的结果为空，则优先用raw的jsonStr
                formatException.stackTraceStr = TextUtils.isEmpty(stackTracePairStr.first) ? stackTracePairStr.second : stackTracePairStr.first;
            }
        }

        // Both extension fields stay null when "extension" is absent or null.
        Pair<Map<String, String>, String> extensionPair = parseExtension(map);
        formatException.extension = extensionPair != null ? extensionPair.first : null;
        formatException.extensionRawStr = extensionPair != null ? extensionPair.second : null;

        // Last fallback: with no stack text, use the extension map serialised by Gson, or the raw
        // extension string when the map is null.
        if (TextUtils.isEmpty(formatException.stackTraceStr)) {
            if (extensionPair != null) {
                formatException.stackTraceStr = formatException.extension != null ? sGson.toJson(formatException.extension) : extensionPair.second;
            }
        }
        return formatException;
    }

    /**
     * Returns null when "stackTrace" is missing or null; otherwise pairs the formatted frames with
     * the value's String.valueOf text, which parse uses if formatting yields nothing.
     */
    public static Pair<String, String> parseStackTrace(Map<String, Object> map) {
        // 调用栈解析
        String stackTraceRawJsonStr = "";
        List<Map<String, String>> stackTrace = new ArrayList<>();
        if (map.containsKey("stackTrace") && map.get("stackTrace") != null) {
            try {
                stackTraceRawJsonStr = String.valueOf(map.get("stackTrace"));
                // 判断是原始stackTrace的数组还是string
                stackTrace = (List<Map<String, String>>) map.get("stackTrace");
            } catch (Exception e) {
                // ignore
            }
            String result = formatStackTrace(stackTrace);
            return new Pair<>(result, stackTraceRawJsonStr);
        }
        return null;
    }

    /**
     * Returns null when "stackTraceStr" is absent, null or empty text; otherwise pairs the
     * formatted frames with the raw string.
     */
    public static Pair<String, String> parseStackTraceStr(Map<String, Object> map) {
        // 调用栈解析
        String stackTraceStr = "";
        if (map.containsKey("stackTraceStr") && map.get("stackTraceStr") != null) {
            try {
                stackTraceStr = String.valueOf(map.get("stackTraceStr"));
            } catch (Exception e) {
                Flog.d(TAG, "parseStackTraceStr e:" + e.getMessage());
            }
        }
        if (TextUtils.isEmpty(stackTraceStr)) {
            return null;
        }
        // stackTraceStr是原始字符串，例如多行的callstack
        List<Map<String, String>> stackTrace = GameStackParser.parse(stackTraceStr);
        String result = formatStackTrace(stackTrace);
        return new Pair<>(result, stackTraceStr);
    }

    /**
     * Returns null when "extension" is missing or null; otherwise pairs a string map with the
     * value's String.valueOf text.
     */
    public static Pair<Map<String, String>, String> parseExtension(Map<String, Object> map) {
        String extensionRawJsonStr = "";
        Map<String, String> extension = null;
        if (map.containsKey("extension") && map.get("extension") != null) {
            try {
                extensionRawJsonStr = String.valueOf(map.get("extension"));
                // The map is created before the cast, so a value that is not a Map yields an empty
                // map plus its raw text instead of null.
                extension = new HashMap<>();
                Map<String, Object> extensionMap = (Map<String, Object>) map.get("extension");
                if (extensionMap != null && !extensionMap.isEmpty()) {
                    for (Map.Entry<String, Object> entry : extensionMap.entrySet()) {
                        // Null entry values are stored as empty strings, others via
                        // String.valueOf.
                        extension.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
                    }
                }
            } catch (Exception e) {
                Flog.d(TAG, "parse extension failed, e: " + e.getMessage());
            }
            return new Pair<>(extension, extensionRawJsonStr);
        }
        return null;
    }

    /**
     * Renders each frame as one line ending in "\n"; null or empty input gives "". With class
     * "a.B", method "run", file "B.java" and line "12" the line is the StackTraceElement text
     * "a.B.run(B.java:12)". Without class and method, the RawStackFrame text is used, and failing
     * that, the whole map as JSON.
     */
    public static String formatStackTrace(List<Map<String, String>> stackTrace) {
        StringBuilder builder = new StringBuilder();

        if (stackTrace == null || stackTrace.isEmpty()) {
            return builder.toString();
        }

        for (Object frameItem : stackTrace) {

            Map<String, String> frameInfo;
            String className;
            String method;
            String file;
            try {
                // Items that are not maps, or values that are not strings, throw here and the
                // whole frame is skipped.
                frameInfo = (Map<String, String>) frameItem;
                className = TextUtils.isEmpty(frameInfo.get("class")) ? "" : frameInfo.get("class");
                method = TextUtils.isEmpty(frameInfo.get("method")) ? "" : frameInfo.get("method");
                file = TextUtils.isEmpty(frameInfo.get("file")) ? "" : frameInfo.get("file");
            } catch (Exception e) {
                Flog.d(TAG, "formatStackTrace frame e:" + e);
                continue;
            }

            int line = 0;
            try {
                // A missing or empty line becomes 0; non-numeric text throws, is logged, and also
                // leaves 0.
                line = Integer.parseInt(TextUtils.isEmpty(frameInfo.get("line")) ? "0" : frameInfo.get("line"));
            } catch (Exception e) {
                Flog.d(TAG, "formatStackTrace e:" + e.getMessage());
            }

            try {
                if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(method)) {
                    StackTraceElement stackTraceElement = new StackTraceElement(className, method, file, line);
                    builder.append(stackTraceElement);
                } else if (frameInfo.containsKey(GameStackParser.TAG_RAW_STACK_FRAME) && frameInfo.get(GameStackParser.TAG_RAW_STACK_FRAME) != null) {
                    String rawFrame = "";
                    try {
                        rawFrame = frameInfo.get(GameStackParser.TAG_RAW_STACK_FRAME);
                    } catch (Exception e) {
                        // ignore
                    }
                    builder.append(rawFrame);
                } else {
                    // Frames with neither class and method nor raw text are kept as their JSON
                    // form.
                    builder.append(sGson.toJson(frameInfo));
                }
                builder.append("\n");
            } catch (Exception e) {
                Flog.d(TAG, "formatStackTrace stackTraceElement e:" + e);
            }
        }
        return builder.toString();
    }
}
