/*
 * Gives every callback an empty body and makes onKeyDown return false. A listener can extend it
 * and override only the callbacks it needs, as the anonymous listener in the foreground manager
 * does with four of them.
 */
package com.teltatra.sdk.allin.base.allinbase.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A lifecycle's implements for {@link ActivityLifeCycleListener}.
 */
public class ActivityLifeCycleListenerImpl extends ActivityLifeCycleListener {

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Widened to public here, so subclasses outside this package can override this callback.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public boolean onKeyDown(Activity activity, int keycode, KeyEvent event) {
        // Default result for any listener that does not override key handling.
        return false;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    /**
     * Also widened to public, like the configuration callback above.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }
}
