/*
 * Deprecated helper returning a throwable's stack trace, or its message when the trace is empty,
 * or "" for null.
 */
package com.teltatra.sdk.allin.base.allinbase.log;

import android.text.TextUtils;
import android.util.Log;

@Deprecated
public class LogUtil {
    @Deprecated
    public static String getStackTraceString(Throwable tr) {
        String stack = tr != null ? Log.getStackTraceString(tr) : "";
        if (TextUtils.isEmpty(stack)) {//堆栈为空时返回原始异常的msg
            // getMessage may return null, so the result can be null.
            stack = tr != null ? tr.getMessage() : "";
        }
        return stack;
    }
}
