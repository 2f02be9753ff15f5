/*
 * Forwards the lifecycle callbacks of a UnityPlayerActivity to AllinSDK.lifecycle, with the Unity
 * player's own handling running first in each callback. Key-down events go to the SDK before Unity
 * and can be consumed there. Window focus is forwarded only when the window gains focus.
 */
package com.teltatra.sdk.allin.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.teltatra.sdk.allin.core.AllinSDK;
import com.unity3d.player.UnityPlayerActivity;

public class AllinSDKUnityPlayerActivity extends UnityPlayerActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so the base context is attached before the SDK sees it.
        AllinSDK.lifecycle.onActivityAttachBaseContext(this, base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AllinSDK.lifecycle.onCreated(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AllinSDK.lifecycle.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AllinSDK.lifecycle.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AllinSDK.lifecycle.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AllinSDK.lifecycle.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AllinSDK.lifecycle.onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AllinSDK.lifecycle.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities started for a result reach the SDK after UnityPlayerActivity has
        // processed them.
        AllinSDK.lifecycle.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AllinSDK.lifecycle.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AllinSDK.lifecycle.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AllinSDK.lifecycle.onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the SDK returns true, the key is consumed and UnityPlayerActivity never receives it.
        // Otherwise Unity handles the key as usual.
        if (AllinSDK.lifecycle.onKeyDown(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus loss is never forwarded, so the SDK hears only hasFocus == true from this
        // activity.
        if (hasFocus) {
            AllinSDK.lifecycle.onWindowFocusChanged(this, hasFocus);
        }
    }
}
