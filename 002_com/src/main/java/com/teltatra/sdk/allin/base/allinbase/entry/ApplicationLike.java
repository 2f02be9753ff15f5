/*
 * Gives a subclass one overridable method per application step. The defaults do nothing or pass
 * the framework's value straight back, so overriding only some steps leaves the rest unchanged. It
 * also keeps the Application and two start times given at construction, fixed for its life.
 * AllinApplicationInlineFence calls these methods, and the getters' return values become the
 * results of AllinInlineFenceAction's callGet methods.
 */
package com.teltatra.sdk.allin.base.allinbase.entry;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The application's delegate: AllinApplication builds it by name (a public
 * (Application, long, long) constructor) and hands it every application step. The getters get the
 * framework's value and may return it or a replacement.
 */
public abstract class ApplicationLike {
    private final Application application;
    private final long applicationStartElapsedTime;
    private final long applicationStartMillisTime;

    /**
     * All three values are stored as given with no checks; the two times are only exposed to
     * subclasses through the getters.
     */
    public ApplicationLike(Application application, long applicationStartElapsedTime, long applicationStartMillisTime) {
        this.application = application;
        this.applicationStartElapsedTime = applicationStartElapsedTime;
        this.applicationStartMillisTime = applicationStartMillisTime;
    }

    public Application getApplication() {
        return application;
    }

    public long getApplicationStartElapsedTime() {
        return applicationStartElapsedTime;
    }

    public long getApplicationStartMillisTime() {
        return applicationStartMillisTime;
    }

    public void onBaseContextAttached(Context base) {
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Returning the argument keeps the framework's object; a subclass may return a replacement,
     * which AllinInlineFenceAction.callGetResources hands back as is.
     */
    public Resources getResources(Resources resources) {
        return resources;
    }

    public ClassLoader getClassLoader(ClassLoader classLoader) {
        return classLoader;
    }

    public AssetManager getAssets(AssetManager assetManager) {
        return assetManager;
    }

    public Object getSystemService(String name, Object service) {
        return service;
    }

    public Context getBaseContext(Context base) {
        return base;
    }

    public Resources.Theme getTheme(Resources.Theme theme) {
        return theme;
    }
}
