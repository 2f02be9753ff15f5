/*
 * Turns each message code from AllinInlineFenceAction into the matching ApplicationLike call.
 * AllinInlineFenceAction.call builds a message whose obj is the argument array, runs handleMessage
 * directly on the calling thread and reads obj back afterwards. Lifecycle steps therefore ignore
 * obj, while getters must overwrite it with their result. The delegate is fixed at construction
 * and is the only state.
 */
package com.teltatra.sdk.allin.base.allinbase.entry;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stands between AllinApplication and its delegate: each application step arrives as a message
 * (see AllinInlineFenceAction), handled at once on the caller's thread; a getter's answer is put
 * back into the message's obj.
 */
public final class AllinApplicationInlineFence extends Handler {
    /**
     * Receives every step and is never null-checked, so a null delegate fails on the first
     * message.
     */
    private final ApplicationLike mAppLike;

    public AllinApplicationInlineFence(ApplicationLike appLike) {
        // The main looper only satisfies Handler's constructor here: messages sent through
        // AllinInlineFenceAction never enter its queue, because handleMessage is called directly.
        super(Looper.getMainLooper());
        mAppLike = appLike;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any obj that is not an Object[] becomes an empty array, so a case that reads args[0]
        // then throws ArrayIndexOutOfBoundsException rather than a ClassCastException.
        Object[] args = msg.obj instanceof Object[] ? (Object[]) msg.obj : new Object[0];
        switch (msg.what) {
            case AllinInlineFenceAction.ACTION_ON_BASE_CONTEXT_ATTACHED:
                mAppLike.onBaseContextAttached((Context) args[0]);
                break;
            case AllinInlineFenceAction.ACTION_ON_CREATE:
                mAppLike.onCreate();
                break;
            case AllinInlineFenceAction.ACTION_ON_TERMINATE:
                mAppLike.onTerminate();
                break;
            case AllinInlineFenceAction.ACTION_ON_LOW_MEMORY:
                mAppLike.onLowMemory();
                break;
            // The trim level travels in arg1, not in args, which is why callOnTrimMemory passes it
            // as the int argument.
            case AllinInlineFenceAction.ACTION_ON_TRIM_MEMORY:
                mAppLike.onTrimMemory(msg.arg1);
                break;
            case AllinInlineFenceAction.ACTION_ON_CONFIGURATION_CHANGED:
                mAppLike.onConfigurationChanged((Configuration) args[0]);
                break;
            // From here on each case replaces obj with the delegate's answer, and the caller reads
            // it before the message is recycled.
            case AllinInlineFenceAction.ACTION_GET_RESOURCES:
                msg.obj = mAppLike.getResources((Resources) args[0]);
                break;
            case AllinInlineFenceAction.ACTION_GET_CLASSLOADER:
                msg.obj = mAppLike.getClassLoader((ClassLoader) args[0]);
                break;
            case AllinInlineFenceAction.ACTION_GET_ASSETS:
                msg.obj = mAppLike.getAssets((AssetManager) args[0]);
                break;
            // Needs two arguments, the service name and then the framework's service object; a
            // shorter array throws.
            case AllinInlineFenceAction.ACTION_GET_SYSTEM_SERVICE:
                msg.obj = mAppLike.getSystemService((String) args[0], args[1]);
                break;
            case AllinInlineFenceAction.ACTION_GET_BASE_CONTEXT:
                msg.obj = mAppLike.getBaseContext((Context) args[0]);
                break;
            case AllinInlineFenceAction.ACTION_GET_THEME:
                msg.obj = mAppLike.getTheme((Resources.Theme) args[0]);
                break;
            // Unknown codes do nothing and leave obj as the argument array.
            default:
                break;
        }
    }
}
