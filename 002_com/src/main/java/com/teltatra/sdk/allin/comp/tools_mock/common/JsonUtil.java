/*
 * Pretty-prints a JSON string by scanning it one character at a time. A line break follows every
 * opening bracket and every comma, each closing bracket goes on its own line, and each new line is
 * indented by six spaces per open level.
 */
package com.teltatra.sdk.allin.comp.tools_mock.common;

/**
 * @name JsonUtil
 * @description JSON 格式化工具
 */
public class JsonUtil {
    /**
     * 格式化UI显示出来的内容
     *
     * @param jsonStr
     * @return
     */
    public static String jsonFormat(String jsonStr) {
        // A null input gives an empty string rather than an exception.
        if (jsonStr == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        char current = '\0';
        int indent = 0;
        for (int i = 0; i < jsonStr.length(); i++) {
            current = jsonStr.charAt(i);
            // 新起一行时先补齐缩进
            if (indent > 0 && '\n' == sb.charAt(sb.length() - 1)) {
                sb.append(getHierarchyStr(indent));
            }
            switch (current) {
                case '{':
                case '[':
                    sb.append(current);
                    sb.append('\n');
                    indent++;
                    break;
                case '}':
                case ']':
                    // For {"a":[1]}, the output lines are: { at zero spaces, "a":[ at six, 1 at
                    // twelve, ] at six, and } at zero.
                    sb.append("\n");
                    indent--;
                    sb.append(getHierarchyStr(indent));
                    sb.append(current);
                    break;
                case ',':
                    sb.append(current);
                    sb.append('\n');
                    break;
                default:
                    sb.append(current);
                    break;
            }
        }

        return sb.toString();
    }

    /**
     * A zero or negative level gives an empty string.
     */
    public static String getHierarchyStr(int hierarchy) {
        final String gap = "      ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hierarchy; i++) {
            sb.append(gap);
        }
        return sb.toString();
    }
}
