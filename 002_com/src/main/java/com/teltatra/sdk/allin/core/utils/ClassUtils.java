/*
 * Reflection helpers used to load wrapper and plugin classes by name, obtain singletons through a
 * public static no-argument getInstance method, test subtype relations, and invoke a plugin's
 * public method that takes a single Map. Both invoke variants surround the reflective call with
 * ApiMonitor's call and result reporting. invoke also reports each failure to the wrapper
 * manager's callback with an error code, while invokeWithoutCallback only returns null.
 */
package com.teltatra.sdk.allin.core.utils;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.monitor.ApiMonitor;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.privacy.PrivacyBaseWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class ClassUtils {
    public static final String TAG = "ClassUtils";

    /**
     * Resolves the class with Class.forName, which also initializes it, then calls its public
     * getInstance. A missing class or method gives null. If getInstance is not static, invoke
     * rejects the Class receiver with IllegalArgumentException, which is logged and gives null. A
     * singleton that is not a BaseCoreWrapper throws an uncaught ClassCastException.
     */
    public static BaseCoreWrapper classLoading(String clazzName) {
        BaseCoreWrapper object = null;
        if (TextUtils.isEmpty(clazzName)) {
            return null;
        }

        Class<?> clazz;
        try {
            clazz = Class.forName(clazzName);
        } catch (ClassNotFoundException e) {
            Flog.e("classLoading", e.getMessage());
            return null;
        }

        Method instanceGetter;
        try {
            instanceGetter = clazz.getMethod("getInstance");
        } catch (NoSuchMethodException e) {
            return object;
        }

        try {
            object = (BaseCoreWrapper) instanceGetter.invoke(clazz);
        } catch (IllegalAccessException e) {
            Flog.e("classLoading", e.getMessage());
        } catch (IllegalArgumentException e) {
            Flog.e("classLoading", e.getMessage());
        } catch (InvocationTargetException e) {
            Flog.e("classLoading", e.getMessage());
        }
        return object;
    }

    /**
     * Same steps as classLoading, but the singleton must be a PrivacyBaseWrapper, which is then
     * returned as its BaseCoreWrapper supertype.
     */
    public static BaseCoreWrapper classLoadingPrivacy(String clazzName) {
        PrivacyBaseWrapper object = null;
        if (TextUtils.isEmpty(clazzName)) {
            return null;
        }

        Class<?> clazz;
        try {
            clazz = Class.forName(clazzName);
        } catch (ClassNotFoundException e) {
            Flog.e("classLoading", e.getMessage());
            return null;
        }

        Method instanceGetter;
        try {
            instanceGetter = clazz.getMethod("getInstance");
        } catch (NoSuchMethodException e) {
            return object;
        }

        try {
            object = (PrivacyBaseWrapper) instanceGetter.invoke(clazz);
        } catch (IllegalAccessException e) {
            Flog.e("classLoading", e.getMessage());
        } catch (IllegalArgumentException e) {
            Flog.e("classLoading", e.getMessage());
        } catch (InvocationTargetException e) {
            Flog.e("classLoading", e.getMessage());
        }
        return object;
    }

    /**
     * True when the named class is superClass itself, a subclass of it, or an implementation of
     * it. A class that cannot be found gives false, and loading the class runs its static
     * initializers.
     */
    public static boolean checkClass(String className, Class<?> superClass) {
        try {
            return superClass.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            Flog.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * The cast to T is unchecked and erased, so a singleton of the wrong type passes here and
     * fails with ClassCastException where the caller uses it. A missing class returns null without
     * logging.
     */
    public static <T> T getInstance(String clazzName, Class<T> clazz) {
        if (TextUtils.isEmpty(clazzName)) {
            return null;
        }

        T object = null;
        Class<?> clazz1;
        try {
            clazz1 = Class.forName(clazzName);
        } catch (ClassNotFoundException e) {
            return object;
        }

        Method instanceGetter;
        try {
            instanceGetter = clazz1.getMethod("getInstance");
        } catch (NoSuchMethodException e) {
            return object;
        }

        try {
            object = (T) instanceGetter.invoke(clazz1);
        } catch (IllegalAccessException e) {
            Flog.e(TAG, e.getMessage());
        } catch (IllegalArgumentException e) {
            Flog.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            Flog.e(TAG, e.getMessage());
        }
        return object;
    }

    /**
     * getMethod finds only public methods, inherited ones included, whose single parameter is
     * declared exactly as Map; a method declared to take HashMap would not match. A null imp gives
     * null with no callback.
     */
    public static Object invokeWithoutCallback(Object imp, String module, String func,
                                               Map<String, Object> map) {
        Object result;
        if (imp == null) {
            return null;
        }
        try {
            Method method = imp.getClass().getMethod(func, Map.class);

            // 调用之前加上API调用日志，如果这个接口需要被监控
            boolean response =
                ApiMonitor.onApiCall(ApiMonitor.Section.IMPL, module, func, map);
            // onApiCall runs before the invocation, so listeners hear about the call even when the
            // invocation then fails.
            result = method.invoke(imp, map);

            // A result is reported only for a monitored call with a non-null result. Void methods
            // return null, so afterMethodInvoke listeners never hear about them.
            if (response && result != null) {
                // 日志以及其他类型的上报
                ApiMonitor.onApiResult(ApiMonitor.Section.IMPL, module, func, result);
            }

        } catch (NoSuchMethodException e) {
            Flog.d(TAG, e.getMessage());
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Flog.d(TAG, e.getMessage());
            return null;
        }
        return result;
    }

    /**
     * A null imp is treated as a missing plugin: the callback gets code -1003 with a message
     * naming the module and method, and the result is null. Every failure after that point reports
     * code -1002.
     */
    public static Object invoke(Object imp, String module, String func, Map<String, Object> map) {
        Object result;
        if (imp == null) {
            BaseWrapperManager.getInstance().wrapperCallback(module, func,
                                                             -1003,
                                                             "plugin not found, please " +
                                                                 "check if the plugin with " +
                                                                 "module: " + module + " and " +
                                                                 "method: " + func + " is packed in your apk", null);
            return null;
        }
        try {
            // For example, invoke(imp, "pay", "login", map) on an imp without a public login(Map)
            // ends in the NoSuchMethodException branch: the callback gets -1002 with "no such
            // funcName", and the method returns null.
            Method method = imp.getClass().getMethod(func, Map.class);

            // 调用之前加上API调用日志，如果这个接口需要被监控
            boolean response =
                ApiMonitor.onApiCall(ApiMonitor.Section.IMPL, module, func, map);
            result = method.invoke(imp, map);

            if (response && result != null) {
                // 日志以及其他类型的上报
                ApiMonitor.onApiResult(ApiMonitor.Section.IMPL, module, func, result);
            }

        } catch (NoSuchMethodException e) {
            Flog.d(TAG, e.getMessage());
            BaseWrapperManager.getInstance().wrapperCallback(module, func,
                                                             -1002,
                                                             "no such funcName, please check " +
                                                                 "funcName is error", null);
            return null;
        } catch (IllegalAccessException e) {
            Flog.d(TAG, e.getMessage());
            e.printStackTrace();
            BaseWrapperManager.getInstance().wrapperCallback(module, func,
                                                             -1002,
                                                             "IllegalAccessException, " +
                                                                 "Failed to invoke", null);
            return null;
        } catch (IllegalArgumentException e) {
            Flog.d(TAG, e.getMessage());
            e.printStackTrace();
            BaseWrapperManager.getInstance().wrapperCallback(module, func,
                                                             -1002,
                                                             "IllegalArgumentException, " +
                                                                 "Failed to invoke", null);
            return null;
        } catch (InvocationTargetException e) {
            // An exception thrown by the plugin method itself arrives wrapped here. It is reported
            // as -1002, and the result report and after-listeners are skipped.
            Flog.d(TAG, e.getMessage());
            e.printStackTrace();
            BaseWrapperManager.getInstance().wrapperCallback(module, func,
                                                             -1002,
                                                             "InvocationTargetException, " +
                                                                 "Failed to invoke", null);
            return null;
        } catch (Exception e) {
            // Catches any remaining failure, such as a runtime exception not caught above, and
            // reports it with the same -1002 code and null return.
            Flog.d(TAG, e.getMessage());
            e.printStackTrace();
            BaseWrapperManager.getInstance().wrapperCallback(module, func,
                                                             -1002,
                                                             "Exception, Failed to invoke", null);
            return null;
        }

        return result;
    }

}
