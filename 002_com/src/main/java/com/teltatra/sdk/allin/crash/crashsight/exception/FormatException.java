/*
 * Plain result holder filled by ExceptionParser.parse; dumpNativeType starts unset at -1 until the
 * map supplies a flag or value.
 */
package com.teltatra.sdk.allin.crash.crashsight.exception;

import java.util.Map;

/**
 * 格式化后的exception类
 */
public class FormatException {

    public String name;

    public String msg;

    public boolean isReportNativeThreadStack;

    public int dumpNativeType = Constants.DUMP_NATIVE_TYPE_UNSET;

    public String stackTraceStr;

    public String extensionRawStr;

    public Map<String, String> extension;
}
