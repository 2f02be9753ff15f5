/*
 * Logs each plugin call with its caller and arguments. It also returns callback arguments wrapped
 * in a proxy, so their results pass through a MethodInterceptor before reaching the original
 * callback.
 */
package com.dh.plugin;

import com.dh.callback.IDHSDKCallback;
import com.dh.logsdk.log.Log;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * 记录插件接口的调用；传入的回调包装为代理，其结果经 MethodInterceptor 记录和字段转换后再交给原回调
 */
public final class StackPrintUtils {
    private StackPrintUtils() {
    }

    /**
     * Logs the calling method with its arguments and returns ret, a callback wrapped.
     */
    @SuppressWarnings("unchecked")
    public static <T> T callFunc(T ret, Object... args) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // stack[0] is callFunc itself, so stack[1] is the plugin method that called it.
        String caller = stack.length > 1 ? stack[1].getClassName() + "." + stack[1].getMethodName() : "";
        Log.d("call " + caller + Arrays.deepToString(args));
        // Any callback whose class is already a proxy is returned as is, so a callback passed
        // through twice is not wrapped twice.
        if (ret instanceof IDHSDKCallback && !Proxy.isProxyClass(ret.getClass())) {
            return (T) Proxy.newProxyInstance(IDHSDKCallback.class.getClassLoader(),
                    new Class[]{IDHSDKCallback.class}, new MethodInterceptor(ret));
        }
        return ret;
    }

    public static void callback(Object[] args) {
        Log.d("callback " + Arrays.deepToString(args));
    }
}
