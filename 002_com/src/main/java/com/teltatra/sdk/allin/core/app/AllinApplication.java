/*
 * Forwards Android Application lifecycle callbacks and context getters to a Handler that is built
 * by reflection from a delegate class name, with the classes loaded through the base context's
 * class loader. During attachBaseContext the loader is captured, the delegate object is built with
 * the start timestamps, and it is wrapped in an inline-fence Handler. Every later override calls
 * super first and then, only if that handler exists, passes the call and the super result to
 * AllinInlineFenceAction. If creation fails, the error is logged and the handler stays null, so
 * every override falls back to plain Application behaviour.
 */
package com.teltatra.sdk.allin.core.app;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;

import com.teltatra.sdk.allin.base.allinbase.entry.AllinInlineFenceAction;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.lang.reflect.Constructor;

public abstract class AllinApplication extends Application {
    private static final String TAG = "AllinApplication";

    /**
     * A one-element array serves both as the slot for the instance and as the lock object, so the
     * constructor and getInstance synchronize on the same monitor.
     */
    private static final AllinApplication[] SELF_HOLDER = {null};

    private final String delegateClassName;
    /**
     * Null until onBaseContextAttached sets it from the base context, and createInlineFence loads
     * both reflected classes through it, so it must be set first.
     */
    protected ClassLoader mCurrentClassLoader = null;
    /**
     * Null before attachment and after a failed creation; each override checks it so such calls go
     * straight to the super result.
     */
    private Handler mInlineFence = null;

    /**
     * The most recently constructed instance replaces any earlier one in the holder; subclasses
     * pass the fully qualified name of the delegate class.
     */
    protected AllinApplication(String delegateClassName) {
        synchronized (SELF_HOLDER) {
            SELF_HOLDER[0] = this;
        }
        this.delegateClassName = delegateClassName;
    }

    /**
     * Throws IllegalStateException until some subclass constructor has run; otherwise returns the
     * registered instance.
     */
    public static AllinApplication getInstance() {
        synchronized (SELF_HOLDER) {
            if (SELF_HOLDER[0] == null) {
                throw new IllegalStateException(
                        "TinkerApplication is not initialized.");
            }
            return SELF_HOLDER[0];
        }
    }

    /**
     * Loads the delegate class without running its static initializers and requires a public
     * constructor taking (Application, long, long). It then builds AllinApplicationInlineFence
     * around that object and casts the result to Handler. Any failure along the way, including a
     * missing class or constructor or a failed cast, is rethrown as a RuntimeException that wraps
     * the cause.
     */
    private Handler createInlineFence(Application app, String delegateClassName, long applicationStartElapsedTime, long applicationStartMillisTime) {
        try {
            // Create ApplicationLike
            Class<?> delegateClass = Class.forName(delegateClassName, false, mCurrentClassLoader);
            Constructor<?> constructor = delegateClass.getConstructor(Application.class, long.class, long.class);
            Object appLike = constructor.newInstance(app, applicationStartElapsedTime, applicationStartMillisTime);

            // Create AllinApplicationInlineFence
            Class<?> inlineFenceClass = Class.forName("com.teltatra.sdk.allin.base.allinbase.entry.AllinApplicationInlineFence", false, mCurrentClassLoader);
            // The parameter type is resolved through the same loader as the fence class, so
            // getConstructor matches the declared signature.
            Constructor<?> inlineFenceConstructor = inlineFenceClass.getConstructor(Class.forName("com.teltatra.sdk.allin.base.allinbase.entry.ApplicationLike", false, mCurrentClassLoader));
            inlineFenceConstructor.setAccessible(true);
            return (Handler) inlineFenceConstructor.newInstance(appLike);
        } catch (Throwable e) {
            throw new RuntimeException("createInlineFence failed", e);
        }
    }

    /**
     * The order matters: the class loader first, then the fence built with it, then the base
     * context forwarded. Any Throwable is only logged, so startup goes on without the delegate.
     */
    protected void onBaseContextAttached(Context base, long applicationStartElapsedTime, long applicationStartMillisTime) {
        try {
            mCurrentClassLoader = base.getClassLoader();
            mInlineFence = createInlineFence(this, delegateClassName,
                    applicationStartElapsedTime, applicationStartMillisTime);
            AllinInlineFenceAction.callOnBaseContextAttached(mInlineFence, base);
        } catch (Throwable t) {
            Flog.e(TAG, "onBaseContextAttached: failed", t);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Timestamps are taken right after super returns: elapsedRealtime is monotonic time since
        // boot, and currentTimeMillis is wall-clock time.
        onBaseContextAttached(base, SystemClock.elapsedRealtime(), System.currentTimeMillis());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mInlineFence == null) {
            return;
        }
        AllinInlineFenceAction.callOnCreate(mInlineFence);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mInlineFence == null) {
            return;
        }
        AllinInlineFenceAction.callOnTerminate(mInlineFence);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mInlineFence == null) {
            return;
        }
        AllinInlineFenceAction.callOnLowMemory(mInlineFence);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (mInlineFence == null) {
            return;
        }
        AllinInlineFenceAction.callOnTrimMemory(mInlineFence, level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mInlineFence == null) {
            return;
        }
        AllinInlineFenceAction.callOnConfigurationChanged(mInlineFence, newConfig);
    }

    @Override
    public Resources getResources() {
        // The super result is computed first and handed over, so the fence can either return it
        // unchanged or supply a replacement; the other getters below follow the same pattern.
        Resources superRet = super.getResources();
        if (mInlineFence == null) {
            return superRet;
        }
        return AllinInlineFenceAction.callGetResources(mInlineFence, superRet);
    }

    @Override
    public ClassLoader getClassLoader() {
        ClassLoader superRet = super.getClassLoader();
        if (mInlineFence == null) {
            return superRet;
        }
        return AllinInlineFenceAction.callGetClassLoader(mInlineFence, superRet);
    }

    @Override
    public AssetManager getAssets() {
        AssetManager superRet = super.getAssets();
        if (mInlineFence == null) {
            return superRet;
        }
        return AllinInlineFenceAction.callGetAssets(mInlineFence, superRet);
    }

    @Override
    public Object getSystemService(String name) {
        Object superRet = super.getSystemService(name);
        if (mInlineFence == null) {
            return superRet;
        }
        return AllinInlineFenceAction.callGetSystemService(mInlineFence, name, superRet);
    }

    @Override
    public Context getBaseContext() {
        Context superRet = super.getBaseContext();
        if (mInlineFence == null) {
            return superRet;
        }
        return AllinInlineFenceAction.callGetBaseContext(mInlineFence, superRet);
    }

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme superRet = super.getTheme();
        if (mInlineFence == null) {
            return superRet;
        }
        return AllinInlineFenceAction.callGetTheme(mInlineFence, superRet);
    }

}
