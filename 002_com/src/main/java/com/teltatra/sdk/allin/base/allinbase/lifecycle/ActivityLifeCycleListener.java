/*
 * Declares the activity callbacks a listener receives. Each callback takes the activity it
 * concerns, followed by that callback's usual arguments. ActivityLifeCycleManager accepts these
 * listeners through addActivityLifeCycleListener, as the foreground manager below shows.
 */
package com.teltatra.sdk.allin.base.allinbase.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A lifecycle for android activity.
 */
public abstract class ActivityLifeCycleListener {
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onActivitySaveInstanceState(Activity activity, Bundle outState);

    /**
     * Package-private, unlike most callbacks here, so only a class in this package can give it a
     * body; a concrete subclass elsewhere must extend one that already does.
     */
    abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onDestroy(Activity activity);

    public abstract boolean onKeyDown(Activity activity, int keycode, KeyEvent event);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onPause(Activity activity);

    /**
     * Package-private as well, with the same limit on where it can be implemented.
     */
    abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);
}
