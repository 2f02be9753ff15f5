/*
 * Reports API calls and their results as monitoring events, and tells registered listeners before
 * and after each call. isMethodMonitorable decides per module and function name from annotations
 * that the wrapper manager supplies, then from its own caches, then by reflecting over plugin
 * classes, and it caches the reflected verdicts. Callers pair the calls: onApiCall before
 * invoking, which always notifies listeners but reports only monitorable calls, then onApiResult
 * after. onApiResult reports without checking again, so callers gate it on onApiCall's return
 * value. Every failure is caught and printed, so monitoring never interrupts the real call.
 */
package com.teltatra.sdk.allin.core.monitor;

import android.text.TextUtils;
import android.util.Pair;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.core.AllinReport;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * API调用监控
 * <p>
 * 使用方式: 1. 在查找方法的地方调用 isMethodMonitorable()判断某个API是否需要被监控
 * 2. 在call()之前调用 onApiCall(); 3. 在callback之前调用 onApiResult()
 */
public class ApiMonitor {

    /**
     * 可监控目标
     * 用于流程监控日志点埋点事件名
     */
    public static final String ALLIN_SDK_MONITOR_API_CALL =
        "allin_sdk_monitor_api_call";
    /**
     * 可监控目标
     * 用于流程监控日志点埋点事件名
     */
    public static final String ALLIN_SDK_MONITOR_API_RESULT =
        "allin_sdk_monitor_api_result";

    /**
     * 接口来源
     */
    public enum Section {
        /**
         * Used when a caller passes a null section; the name is lowercased on report, so IMPL goes
         * out as "impl" and a null section as "unknown".
         */
        UNKNOWN,
        CORE, // 核心SDK
        WRAPPER, // WrapperCaller
        IMPL // 实现方
    }

    private static final String TAG = "ApiMonitor";

    /**
     * One shared serializer turns both call parameters and results into JSON strings before they
     * are placed in an event.
     */
    private static final Gson sGson = new Gson();

    /**
     * 需要上报日志的SDKId
     */
    private static final Set<String> sSDKIdSet = new HashSet<String>() {{
        // report sends each event once per id in this set; with a single entry, each monitored
        // call yields exactly one call event and one result event.
        add("hive");
    }};

    /**
     * Verdict caches: module name maps to the set of function names already decided. Only the
     * reflection path writes them and nothing removes entries, so a verdict holds for the life of
     * the process.
     */
    private static final Map<String, Set<String>>
        mMonitorableMethodMap =
        new ConcurrentHashMap<>(); // 已经缓存的接口结果
    private static final Map<String, Set<String>>
        mUnmonitorableMethodMap =
        new ConcurrentHashMap<>(); // 已经缓存的接口结果

    /**
     * 判断某个接口是否需要被监控
     * 1. 根据wrapper上的[@Unmonitorable]标签(白名单),
     * 2. 根据wrapper上的[@Monitorable]标签(黑名单),
     * 3. 根据自身缓存的过滤结果,
     * 4. 根据自身反射检查插件的过滤结果
     */
    public static boolean isMethodMonitorable(String module, String func) {
        boolean monitored = false;
        try {
            // The manager returns a pair of (annotation, wrapper). The Unmonitorable pair is
            // checked first, so if a module has both, Monitorable is ignored. Verdicts from these
            // annotations are not cached and are decided again on every call.
            Pair unmonitorableWrapper = BaseWrapperManager.getInstance().getUnmonitorableWrapper(module);
            Pair monitorableWrapper = BaseWrapperManager.getInstance().getMonitorableWrapper(module);
            Unmonitorable unmonitorable = null;
            Monitorable monitorable = null;
            BaseCoreWrapper wrapper;
            if (unmonitorableWrapper != null) {
                unmonitorable = (Unmonitorable) unmonitorableWrapper.first;
                wrapper = (BaseCoreWrapper) unmonitorableWrapper.second;
            } else if (monitorableWrapper != null) {
                monitorable = (Monitorable) monitorableWrapper.first;
                wrapper = (BaseCoreWrapper) monitorableWrapper.second;
            } else {
                wrapper = BaseWrapperManager.getInstance().getWrapper(module);
            }

            // With no annotation pair and no registered wrapper, the answer is false and is not
            // cached, so the next call repeats the lookup.
            if (wrapper == null) {
                Flog.e(TAG, "wrapper is null, moduleName: " + module + ", funcName: " + func);
                return monitored;
            }

            // 1. 根据[@Unmonitorable]标签,
            if (unmonitorable != null) {
                /*
                 * unmonitorable是白名单，全系不可监控，但是在白名单中可监控
                 */
                String[] whiteList = unmonitorable.whiteFuncList();
                // Allow-list mode: only names in whiteFuncList are monitored, matched exactly and
                // case-sensitively, and empty entries are skipped. With whiteFuncList {"login"},
                // func "login" gives true and "pay" gives false.
                for (String whiteFunc : whiteList) {
                    if (!TextUtils.isEmpty(whiteFunc) && whiteFunc.equals(func)) {
                        Flog.d(TAG,
                               "hit whiteList, whiteFunc: " + whiteFunc + ", funcName: " + func);
                        return true;
                    }
                }

                return false;
            }

            if (monitorable != null) {
                /*
                 * monitorable是黑名单，全系可监控，但是在黑名单中不可监控
                 */
                String[] blackList = monitorable.blackFuncList();
                // Deny-list mode: every function is monitored except names in blackFuncList. With
                // blackFuncList {"pay"}, func "pay" gives false and "login" gives true.
                for (String blackFunc : blackList) {
                    if (!TextUtils.isEmpty(blackFunc) && blackFunc.equals(func)) {
                        Flog.d(TAG,
                               "hit blackList, blackFunc: " + blackFunc + ", funcName: " + func);
                        return false;
                    }
                }

                return true;
            }

            // 根据缓存的结果过滤
            // 黑名单
            if (isUnmonitorableFromCached(module, func)) {
                // A cached verdict skips the reflection below. The negative cache is consulted
                // before the positive one.
                monitored = false;
                Flog.d(TAG, "hit unmonitorable cache");
                return monitored;
            }

            // 白名单
            if (isMonitorableFromCached(module, func)) {
                monitored = true;
                Flog.d(TAG, "hit monitorable cache");
                return monitored;
            }

            // 根据反射检查的结果过滤
            List<WrapperLifecycleTemplate> pluginList = wrapper.getImplList();
            // An empty or missing plugin list gives false without caching, so the check runs again
            // once plugins appear.
            if (pluginList == null || pluginList.isEmpty()) {
                Flog.e(TAG, "pluginList is empty, cannot monitor");
                return monitored;
            } else {
                // Plugins are scanned in list order and the first decisive plugin wins; a null
                // plugin is skipped.
                for (WrapperLifecycleTemplate plugin : pluginList) {
                    if (plugin == null) {
                        Flog.e(TAG,
                               "plugin is null, moduleName: " + module + ", funcName: " + func);
                        continue;
                    }
                    // A class-level Unmonitorable on any plugin reached before a decisive one
                    // makes the function unmonitored and caches that, even if a later plugin marks
                    // it monitorable.
                    if (plugin.getClass().isAnnotationPresent(Unmonitorable.class)) {
                        // 类不对外监控，所以全系不监控
                        cacheUnmonitorableMethod(module, func);
                        return monitored;
                    }
                    // getDeclaredMethods sees only methods declared on the plugin's own class, not
                    // inherited ones. Matching is by name alone, so overloads share one verdict,
                    // and the first declared method with that name decides.
                    Method[] methods = plugin.getClass().getDeclaredMethods();
                    for (Method method : methods) {
                        if (!method.getName().equals(func)) {
                            // 不是同一个方法
                            continue;
                        }

                        // If the class carries Monitorable, any declared method with this name is
                        // monitored unless that method carries Unmonitorable. Without a class
                        // annotation, only a method-level Monitorable decides; an unannotated
                        // match lets the scan continue to later methods and plugins.
                        if (plugin.getClass().isAnnotationPresent(Monitorable.class)) {
                            if (method.isAnnotationPresent(Unmonitorable.class)) {
                                // 类对外监控，但单个方法不进行监控
                                cacheUnmonitorableMethod(module, func);
                                Flog.d(TAG,
                                       "cache unmonitorable method, annotation is present in plugin");
                                return monitored;
                            } else {
                                monitored = true;
                                cacheMonitorableMethod(module, func);
                                Flog.d(TAG, "cache monitorable method, annotation is present in " +
                                    "plugin");
                                return monitored;
                            }
                        } else {
                            // 类没有标签，只有方法带标签时才监控
                            if (method.isAnnotationPresent(Monitorable.class)) {
                                monitored = true;
                                cacheMonitorableMethod(module, func);
                                Flog.d(TAG, "cache monitorable method");
                                return monitored;
                            }
                        }
                    }
                }
            }

            // 没有任何标签，说明是默认不监控
            cacheUnmonitorableMethod(module, func);
        } catch (Exception e) {
            // 注解部分如果有问题，不要干扰已有的逻辑
            e.printStackTrace();
        }
        // Reached after the fall-through path has cached a negative verdict, or after an
        // exception. The exception path caches nothing, so the next call tries again.
        return monitored;
    }

    /**
     * 调用API处理
     *
     * @param section 接口来源
     * @param module 模块名
     * @param func 方法名
     * @param params 接口参数
     * @return 返回是否被监控
     */
    public static boolean onApiCall(Section section, String module, String func,
                                    Map<String, ? extends Object> params) {
        boolean monitored = false;
        try {
            // Listeners run before the monitorability check, so they see every call, monitored or
            // not. If a listener throws, the catch below skips reporting and the method returns
            // false.
            onBeforeMethodInvoke(section, module, func, params);

            if (!isMethodMonitorable(module, func)) {
                // 如果这个接口不需要被监控，则直接返回
                return monitored;
            }

            // Parameters are copied into a fresh map; null or empty params give an empty map,
            // which serializes as "{}".
            Map<String, Object> extraParams = new HashMap<>();
            if (params != null && !params.isEmpty()) {
                extraParams.putAll(params);
            }

            reportApiCall(section, module, func, extraParams);
            // True only once the call event has been sent. Callers use this to decide whether to
            // call onApiResult.
            monitored = true;
        } catch (Exception e) {
            // 注解部分如果有问题，不要干扰已有的逻辑
            e.printStackTrace();
        }
        return monitored;
    }


    /**
     * API返回处理
     *
     * @param section 接口来源
     * @param module 模块名
     * @param func 方法名
     * @param result 接口返回内容
     */
    public static void onApiResult(Section section, String module, String func, Object result) {
        try {
            // No monitorability check is made here. afterMethodInvoke listeners run only if
            // reporting succeeds, because an exception from reportApiResult jumps straight to the
            // catch.
            reportApiResult(section, module, func, result);

            onAfterMethodInvoke(section, module, func, result);
        } catch (Exception e) {
            // 注解部分如果有问题，不要干扰已有的逻辑
            e.printStackTrace();
        }
    }

    private static void reportApiCall(Section section, String module, String func,
                                      Map<String, Object> extraParams) {
        // 上报日志给各自SDK
        Map<String, Object> apiCallParams = new HashMap<>();
        // The payload for module "pay", func "login", params {a=1} is {"monitor_api": {"module":
        // "pay", "func": "login", "params": "{\"a\":1}"}, "monitor_section": "impl"}. The
        // parameters are nested as a JSON string, not as a map.
        apiCallParams.put("module", module);
        apiCallParams.put("func", func);
        apiCallParams.put("params", sGson.toJson(extraParams));

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("monitor_api", apiCallParams);
        eventParams.put("monitor_section", (section == null ? Section.UNKNOWN : section).name().toLowerCase());

        ApiMonitor.report(ALLIN_SDK_MONITOR_API_CALL, eventParams);
    }

    private static void reportApiResult(Section section, String module, String func,
                                       Object result) {
        // 上报日志给各自SDK
        Map<String, Object> apiResultParams = new HashMap<>();
        apiResultParams.put("module", module);
        apiResultParams.put("func", func);
        // The result is also embedded as a JSON string, using the same event layout as the call
        // event.
        apiResultParams.put("result", sGson.toJson(result));

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("monitor_api", apiResultParams);
        eventParams.put("monitor_section", (section == null ? Section.UNKNOWN : section).name().toLowerCase());

        ApiMonitor.report(ALLIN_SDK_MONITOR_API_RESULT, eventParams);
    }

    private static void report(String event, Map<String, Object> params) {
        // 上报日志给各自SDK
        for (String sdkId : sSDKIdSet) {
            AllinReport.reportBySDKId(sdkId, event, params);
        }
    }

    /**
     * 缓存可监控的接口
     *
     * @param module 模块名
     * @param func 方法名
     */
    private static void cacheMonitorableMethod(String module, String func) {
        // Get-or-create: a newly made set is not yet in the map, so it must be put back. Adding a
        // name that is already cached changes nothing.
        Set<String> whiteFuncSet = mMonitorableMethodMap.get(module);
        if (whiteFuncSet == null) {
            whiteFuncSet = new HashSet<>();
        }

        whiteFuncSet.add(func);
        mMonitorableMethodMap.put(module, whiteFuncSet);
    }

    /**
     * 缓存不可监控的接口
     *
     * @param module 模块名
     * @param func 方法名
     */
    private static void cacheUnmonitorableMethod(String module, String func) {
        Set<String> blackFuncSet = mUnmonitorableMethodMap.get(module);
        if (blackFuncSet == null) {
            blackFuncSet = new HashSet<>();
        }

        blackFuncSet.add(func);
        mUnmonitorableMethodMap.put(module, blackFuncSet);
    }

    /**
     * 判断是否已缓存可监控的接口
     *
     * @param module 模块名
     * @param func 方法名
     */
    private static boolean isMonitorableFromCached(String module, String func) {
        Set<String> whiteFuncSet = mMonitorableMethodMap.get(module);
        // A module with no cache entry gives false, so lookups never fail on modules that were
        // never checked.
        return whiteFuncSet != null && whiteFuncSet.contains(func);
    }

    /**
     * 判断是否已缓存不可监控的接口
     *
     * @param module 模块名
     * @param func 方法名
     */
    private static boolean isUnmonitorableFromCached(String module, String func) {
        Set<String> blackFuncSet = mUnmonitorableMethodMap.get(module);
        return blackFuncSet != null && blackFuncSet.contains(func);
    }

    /**
     * 监控事件
     */
    private static final Set<OnMethodMonitorListener>
        mMonitorListenerSet = new CopyOnWriteArraySet<>();

    /**
     * 注册监听
     *
     * @param listener 监听
     */
    public static void registerMonitorListener(OnMethodMonitorListener listener) {
        // A null listener is ignored. The backing copy-on-write set drops a listener already
        // registered, and lets registration happen while events are being dispatched.
        if (listener != null) {
            mMonitorListenerSet.add(listener);
        }
    }

    /**
     * 取消监听注册
     *
     * @param listener 监听
     */
    public static void unregisterMonitorListener(OnMethodMonitorListener listener) {
        if (listener != null) {
            mMonitorListenerSet.remove(listener);
        }
    }

    /**
     * 触发方法调用前的监控事件
     *
     * @param section 接口来源
     * @param module 模块名
     * @param func 方法名
     * @param params 参数列表
     */
    private static void onBeforeMethodInvoke(Section section, String module, String func,
                                             Map<String, ? extends Object> params) {
        // Iterates a snapshot in registration order, so a listener added mid-dispatch first hears
        // the next call. An exception from one listener stops the rest.
        for (OnMethodMonitorListener listener : mMonitorListenerSet) {
            listener.beforeMethodInvoke(section, module, func, params);
        }
    }

    /**
     * 触发方法返回后的监控事件
     *
     * @param section 接口来源
     * @param module 模块名
     * @param func 方法名
     * @param result 接口返回内容
     */
    private static void onAfterMethodInvoke(Section section, String module, String func,
                                            Object result) {
        // An exception here propagates to onApiResult's catch, and the remaining listeners are
        // skipped for this result.
        for (OnMethodMonitorListener listener : mMonitorListenerSet) {
            listener.afterMethodInvoke(section, module, func, result);
        }
    }
}
