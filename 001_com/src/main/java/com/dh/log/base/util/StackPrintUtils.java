/*
 * Prints locally which method produced a log event, choosing Android logging or standard output
 * through DHLogUtils.isAndroid; nothing here is uploaded.
 */
package com.dh.log.base.util;

/**
 * 打印日志记录的调用位置（仅本地输出）
 */
public final class StackPrintUtils {
    private StackPrintUtils() {
    }

    public static void callFunc(String eventType, String model, String log) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // [0] is this method, [1] DHLogger, [2] the caller of DHLogger
        String caller = stack.length > 2 ? stack[2].getClassName() + "." + stack[2].getMethodName() : "";
        // For example "[pay] click <- com.game.Shop.buy"; when the stack is shorter than three
        // frames, the caller part is empty.
        String line = "[" + model + "] " + eventType + " <- " + caller;
        if (DHLogUtils.isAndroid()) {
            AndroidLog.d(line);
        } else {
            JavaLog.d(line);
        }
    }
}
