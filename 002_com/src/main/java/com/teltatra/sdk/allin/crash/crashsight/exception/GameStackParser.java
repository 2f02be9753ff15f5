/*
 * Splits a raw multi-line call stack into frame maps for ExceptionParser.formatStackTrace. Each
 * line is tried against a list of patterns, from class.method with arguments, a file path and a
 * line number, down to a bare "name (file)". The first pattern that finds a match anywhere in the
 * line is then used to pull out the groups. Frames with class and method become maps with class,
 * method, file, line and symbol keys. Lines no pattern fits are kept whole under
 * TAG_RAW_STACK_FRAME.
 */
package com.teltatra.sdk.allin.crash.crashsight.exception;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameStackParser {

    private static final String TAG = "GameStackParser";

    private static final String STRING_DELIMITER = System.lineSeparator();

    private static final String FRAME_ARGS_REGEX = "\\s?\\(.*\\)";

    private static final String FRAME_REGEX_WITH_FILE_INFO = "(?<class>[^\\s]+)\\.(?<method>[^\\s\\.]+)" + FRAME_ARGS_REGEX + " .*[/|\\\\](?<file>.+):(?<line>\\d+)";

    private static final String FRAME_REGEX_WITHOUT_FILE_INFO = "(?<class>[^\\s]+)\\.(?<method>[^\\s\\.]+)" + FRAME_ARGS_REGEX;

    private static final String FRAME_REGEX_WITHOUT_FILE_AND_LINE_SIMPLE = "(?<class>[^\\s]+)\\.(?<method>[^\\s\\.]+)";

    private static final String FRAME_REGEX_LUA_WITH_FILE_INFO = "(?<method>[^\\s]+)\\s?\\((?<file>[^\\s]+):(?<line>\\d+)\\)";

    private static final String FRAME_REGEX_LUA_SIMPLE = "(?<method>[^\\s]+)\\s?\\((?<file>[^\\s]+)\\)";

    public static final String TAG_RAW_STACK_FRAME = "RawStackFrame";

    private static final String MONO_FILENAME_UNKNOWN_STRING = "<filename unknown>";

    public static List<Map<String, String>> parse(String stackStr) {
        List<Map<String, String>> stackList = new ArrayList<>();
        // If splitting on the platform line separator yields no elements, as for input made only
        // of separators, an empty list is returned.
        String[] lines = stackStr.split(STRING_DELIMITER);
        if(lines.length < 1) {
            return stackList;
        }

        for(String line : lines) {
            // Order matters: the first pattern that matches wins, so the more specific ones are
            // tried first; find() lets a pattern match any part of the line, not the whole of it.
            String regex = FRAME_REGEX_WITH_FILE_INFO;
            Matcher matcher = Pattern.compile(FRAME_REGEX_WITH_FILE_INFO).matcher(line);
            if(!matcher.find()) {
                if(Pattern.compile(FRAME_REGEX_WITHOUT_FILE_INFO).matcher(line).find()) {
                    regex = FRAME_REGEX_WITHOUT_FILE_INFO;
                }else if(Pattern.compile(FRAME_REGEX_WITHOUT_FILE_AND_LINE_SIMPLE).matcher(line).find()){
                    regex = FRAME_REGEX_WITHOUT_FILE_AND_LINE_SIMPLE;
                }else if(Pattern.compile(FRAME_REGEX_LUA_WITH_FILE_INFO).matcher(line).find()){
                    regex = FRAME_REGEX_LUA_WITH_FILE_INFO;
                }else if(Pattern.compile(FRAME_REGEX_LUA_SIMPLE).matcher(line).find()){
                    regex = FRAME_REGEX_LUA_SIMPLE;
                }else {
                    // 都没匹配成功，使用原始frame
                    Map<String, String> stackNode = useRawFrameString(line);
                    stackList.add(stackNode);
                    continue;
                }
            }
            Map<String, String> stackNode = parseFrameString(regex, line);
            if(stackNode != null) {
                stackList.add(stackNode);
            }
        }
        return stackList;
    }

    private static Map<String, String> useRawFrameString(String line) {
        Map<String, String> stackNode = new HashMap<>();
        stackNode.put(TAG_RAW_STACK_FRAME, line);
        return stackNode;
    }

    private static Map<String, String> parseFrameString(String frameRegex, String frameString) {
        Pattern compile = Pattern.compile(frameRegex);
        Matcher matcher = compile.matcher(frameString);
        if(!matcher.find()) {
            return null;
        }
        // Groups are read by position, up to the pattern's group count, so a pattern with only two
        // groups leaves file and line null.
        String clazz = matcher.groupCount() >= 1 ? matcher.group(1) : null;
        String method = matcher.groupCount() >= 2 ? matcher.group(2) : null;
        String file = matcher.groupCount() >= 3 ? matcher.group(3) : null;
        String line = matcher.groupCount() >= 4 ? matcher.group(4) : null;

        if(clazz == null || method == null) {
            // 至少要有这两个值
            return useRawFrameString(frameString);
        }

        // file必须有值，否则缺少行号
        if(file == null || MONO_FILENAME_UNKNOWN_STRING.equals(file)) {
            file = clazz;
            line = "0";
        }
        Map<String, String> stackNode = new HashMap<>();
        stackNode.put("class", clazz);
        stackNode.put("method", method);
        stackNode.put("file", file);
        stackNode.put("line", line);
        // symbol is the text before " (at", e.g. "Foo.Bar () (at x)" gives "Foo.Bar ()"; it is
        // empty when "(at" is absent.
        stackNode.put("symbol", frameString.contains("(at") ? frameString.substring(0, frameString.indexOf("(at") - 1) : "");

        return stackNode;

    }
}
