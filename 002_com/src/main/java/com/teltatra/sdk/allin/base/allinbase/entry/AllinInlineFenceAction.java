/*
 * Wraps each application step in a Message and runs it through the given Handler at once,
 * returning whatever the handler leaves in obj. Arguments ride in obj as a varargs array and the
 * trim level in arg1. The codes below must match the cases in
 * AllinApplicationInlineFence.handleMessage. Nothing is posted, so each call finishes on the
 * caller's thread before it returns.
 */
package com.teltatra.sdk.allin.base.allinbase.entry;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

/**
 * Hands AllinApplication's steps to the fence as messages, handled synchronously.
 */
public final class AllinInlineFenceAction {
    /**
     * Message what codes; each must equal a case label in AllinApplicationInlineFence, because a
     * code with no case is ignored without notice.
     */
    public static final int ACTION_ON_BASE_CONTEXT_ATTACHED = 1;
    public static final int ACTION_ON_CREATE = 2;
    public static final int ACTION_ON_TERMINATE = 3;
    public static final int ACTION_ON_LOW_MEMORY = 4;
    public static final int ACTION_ON_TRIM_MEMORY = 5;
    public static final int ACTION_ON_CONFIGURATION_CHANGED = 6;
    public static final int ACTION_GET_RESOURCES = 7;
    public static final int ACTION_GET_CLASSLOADER = 8;
    public static final int ACTION_GET_ASSETS = 9;
    public static final int ACTION_GET_SYSTEM_SERVICE = 10;
    public static final int ACTION_GET_BASE_CONTEXT = 11;
    public static final int ACTION_GET_THEME = 12;

    private AllinInlineFenceAction() {
    }

    private static Object call(Handler fence, int what, int arg1, Object... args) {
        // obtain sets target, what, arg1, an arg2 of 0 and obj to the args array; with no extra
        // arguments args is an empty array, not null.
        Message msg = Message.obtain(fence, what, arg1, 0, args);
        // Calling handleMessage directly, rather than sendMessage, keeps the step synchronous, so
        // a getter's answer is already in obj on the next line.
        fence.handleMessage(msg);
        Object result = msg.obj;
        // Recycling clears obj, so the result has to be read first, and the message must not be
        // touched after this.
        msg.recycle();
        return result;
    }

    public static void callOnBaseContextAttached(Handler fence, Context base) {
        call(fence, ACTION_ON_BASE_CONTEXT_ATTACHED, 0, base);
    }

    public static void callOnCreate(Handler fence) {
        call(fence, ACTION_ON_CREATE, 0);
    }

    public static void callOnTerminate(Handler fence) {
        call(fence, ACTION_ON_TERMINATE, 0);
    }

    public static void callOnLowMemory(Handler fence) {
        call(fence, ACTION_ON_LOW_MEMORY, 0);
    }

    public static void callOnTrimMemory(Handler fence, int level) {
        call(fence, ACTION_ON_TRIM_MEMORY, level);
    }

    public static void callOnConfigurationChanged(Handler fence, Configuration newConfig) {
        call(fence, ACTION_ON_CONFIGURATION_CHANGED, 0, newConfig);
    }

    public static Resources callGetResources(Handler fence, Resources resources) {
        return (Resources) call(fence, ACTION_GET_RESOURCES, 0, resources);
    }

    public static ClassLoader callGetClassLoader(Handler fence, ClassLoader classLoader) {
        return (ClassLoader) call(fence, ACTION_GET_CLASSLOADER, 0, classLoader);
    }

    public static AssetManager callGetAssets(Handler fence, AssetManager assetManager) {
        return (AssetManager) call(fence, ACTION_GET_ASSETS, 0, assetManager);
    }

    public static Object callGetSystemService(Handler fence, String name, Object service) {
        return call(fence, ACTION_GET_SYSTEM_SERVICE, 0, name, service);
    }

    public static Context callGetBaseContext(Handler fence, Context base) {
        return (Context) call(fence, ACTION_GET_BASE_CONTEXT, 0, base);
    }

    public static Resources.Theme callGetTheme(Handler fence, Resources.Theme theme) {
        return (Resources.Theme) call(fence, ACTION_GET_THEME, 0, theme);
    }
}
