/*
 * Dynamic-proxy handler that forwards every call to the wrapped target. For onDHSDKResult it first
 * reports the arguments to StackPrintUtils and, when the first two are Integers and the second is
 * 0, replaces the third with RequestFieldMapper's conversion.
 */
package com.dh.plugin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 转发调用并处理onDHSDKResult回调的代理处理器
 *
 */
public class MethodInterceptor implements InvocationHandler {

    private Object target;

    public MethodInterceptor(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if ("onDHSDKResult".equals(method.getName())) {
            StackPrintUtils.callback(args);
            // In that case args[2] must be a String, or the cast throws before the target is
            // called.
            if (args[0] instanceof Integer && args[1] instanceof Integer && (int) args[1] == 0) {
                args[2] = RequestFieldMapper.convertIntRequest(((Integer) args[0]), (String) args[2]);
            }
        }
        Object object = method.invoke(target, args);
        return object;
    }

}
