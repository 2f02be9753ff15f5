/*
 * Lets a plugin override only the lifecycle steps it needs. BaseCoreWrapper forwards the activity
 * steps to these objects in order.
 */
package com.teltatra.sdk.allin.core.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Base of every plugin template: the app and activity lifecycle steps a plugin may take part in.
 * Each step does nothing unless a plugin overrides it.
 */
public abstract class WrapperLifecycleTemplate {

    /**
     * BaseCoreWrapper's lifecycle forwarding never calls this step; the config arrives as a raw
     * string.
     */
    public void attachBaseContext(Context context, String config) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Each plugin receives every result, so it has to match its own requestCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
    }
}
