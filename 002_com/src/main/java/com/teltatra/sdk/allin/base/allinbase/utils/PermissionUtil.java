package com.teltatra.sdk.allin.base.allinbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Permission tool class
 * */
public class PermissionUtil {

    /**
     * Per-activity queue of requests held back while another request is pending on that activity.
     * They are drained one at a time as matching results arrive.
     */
    private static Map<Activity, List<Runnable>> sWaitCheckPermissions = new HashMap<>();
    /**
     * key: activity
     * value.first: requestCode
     * value.second: permissions
     * */
    private static Map<Activity, Pair<Integer, String[]>> sIsCheckPermissions = new HashMap<>();
    /**
     * When set, non-forced requests go to the proxy and are never marked pending.
     */
    private static PermissionProxy sPermissionProxy;
    private static IPermissionInterceptor sPermissionInterceptor;

    static {
        // Registered once when the class loads, so every permission result from any activity
        // passes through this listener.
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                // Only a result whose request code matches the pending one ends that request and
                // releases the next queued one. Other codes leave the queue waiting, while the
                // interceptor below still sees every result.
                if (sIsCheckPermissions.get(activity) != null
                        && sIsCheckPermissions.get(activity).first == requestCode) {
                    sIsCheckPermissions.remove(activity);
                    checkNextPermission(activity);
                }
                if (sPermissionInterceptor != null) {
                    sPermissionInterceptor.onRequestPermissionsResult(activity, permissions, grantResults, requestCode);
                }
            }
        });
    }

    /**
     * Runs queued requests until one of them is marked pending. The rest stay queued until that
     * request's own result comes back. An emptied list stays in the map.
     */
    private static void checkNextPermission(Activity activity) {
        if (sWaitCheckPermissions.get(activity) != null) {
            List<Runnable> wait = sWaitCheckPermissions.get(activity);
            while (wait.size() > 0 && sIsCheckPermissions.get(activity) == null) {
                Runnable r = wait.get(0);
                wait.remove(0);
                r.run();
            }
        }
    }

    /**
     * Check whether a certain permission is authorized
     * @param context context
     * @param permission permission
     * @return true: authorized, false: unauthorized
     * */
    public static boolean checkPermission(Context context, String permission) {
        // Below Android API 23 there are no runtime permissions, so return true directly
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request multiple permissions
     * @param activity Activity
     * @param permissions permission array
     * @param requestCode requestCode
     * */
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        requestPermissions(activity, permissions, requestCode, true);
    }

    /**
     * Request multiple permissions
     * @param activity Activity
     * @param permissions permission array
     * @param requestCode requestCode
     * @param forceRequest whether to request through the activity even when a permission proxy is set
     * */
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode, final boolean forceRequest) {
        // Below Android API 23 dynamic permissions are not requested
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.isFinishing()) {
            return;
        }

        // Built up front so the same request can either run at once or be queued for later.
        final Runnable runRequest = new Runnable() {
            @Override
            public void run() {
                // The activity has been finished and no longer needs to be requested, clean up directly
                if (activity.isFinishing()) {
                    // Clearing both maps also drops every request still queued for this activity.
                    sWaitCheckPermissions.remove(activity);
                    sIsCheckPermissions.remove(activity);
                    return;
                }

                // To be on the safe side, double judgment
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // If forceRequest is false, and sPermissionProxy is not empty, request permission directly using sPermissionProxy
                    if(!forceRequest && sPermissionProxy != null){
                        // Nothing is recorded as pending here, so a later request for this
                        // activity runs at once instead of waiting on the proxy.
                        sPermissionProxy.requestPermissions(requestCode, permissions);
                        return;
                    }

                    final String[] check;
                    if (sPermissionInterceptor != null) {
                        check = sPermissionInterceptor.processPermissions(permissions);
                    } else {
                        check = permissions;
                    }
                    // Without forceRequest, an interceptor that filters out every permission means
                    // nothing is sent and the activity is not marked pending. The stored pair
                    // keeps the caller's array, not the filtered one, so repeat detection compares
                    // against what callers passed.
                    if (forceRequest || check.length > 0) {
                        sIsCheckPermissions.put(activity, Pair.create(requestCode, permissions));
                        activity.requestPermissions(check, requestCode);
                        if (sPermissionInterceptor != null) {
                            sPermissionInterceptor.onRequestPermissions(activity, check, requestCode);
                        }
                    }
                }
            }
        };

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // While a request is pending on this activity, new ones are queued, so the
                // activity never has two requests outstanding.
                if (sIsCheckPermissions.get(activity) != null) {
                    Pair<Integer, String[]> cp = sIsCheckPermissions.get(activity);
                    boolean contain = false;
                    // Same request code and the same permission entries in the same order as the
                    // pending request counts as a repeat and is dropped, not queued.
                    if (cp.first == requestCode && cp.second.length == permissions.length) {
                        contain = true;
                        for (int i = 0; i < cp.second.length; ++i) {
                            if (cp.second[i] != permissions[i]) {
                                contain = false;
                                break;
                            }
                        }
                    }
                    if (contain) {
                        return;
                    }

                    List<Runnable> wait = sWaitCheckPermissions.get(activity);
                    if (wait == null) {
                        wait = new ArrayList<>();
                    }
                    wait.add(runRequest);

                    sWaitCheckPermissions.put(activity, wait);
                } else {
                    // No request is pending for this activity, so it is sent right away.
                    runRequest.run();
                }
            }
        });
    }

    /**
     * Set up a permission proxy, after setting this proxy, you can avoid dependency on Activity
     * */
    public static void setPermissionProxy(PermissionProxy proxy) {
        sPermissionProxy = proxy;
    }

    /**
     * Set permission request interceptor
     * */
    public static void setPermissionRequestInterceptor(IPermissionInterceptor interceptor) {
        sPermissionInterceptor = interceptor;
    }

    /**
     * Permission request interceptor
     *
     */
    public interface IPermissionInterceptor {
        /**
         * Check if the permission needs to be intercepted
         * @return 被处理后的权限
         * */
        String[] processPermissions(String[] permissions);

        /**
         * Callback before requesting permission
         * @param permissions permission array
         * */
        void onRequestPermissions(Activity activity, String[] permissions, int requestCode);

        /**
         * Callback after requesting permission
         * */
        void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults, int requestCode);
    }

    /**
     * 权限代理
     */
    public interface PermissionProxy{
        /**
         * 因为权限请求需要传入activity 所以为了不过多的和activity耦合我们提供了这个代理 供开发者自定义实现activity的请求权限
         */
        void requestPermissions(int requestCode, String[] permissions);
    }
}
