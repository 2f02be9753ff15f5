/*
 * Host-facing singleton for the platform module: it receives host application and activity events
 * and forwards each one to PlatformWrapperInternal, which does the work. Only attachBaseContext,
 * appOnCreate and init run the BaseCoreWrapper step first. The lifecycle callbacks and
 * callFunction skip the base class and go straight to the internal singleton. Both singletons are
 * built lazily, so the first host call creates them.
 */
package com.teltatra.sdk.allin.platform;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.monitor.Monitorable;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

@Monitorable(blackFuncList = "onKeyDown")
public class PlatformWrapper extends BaseCoreWrapper {

    private PlatformWrapper() {
    }

    /**
     * The instance is built once, when the nested holder class is first loaded, which happens on
     * the first call here.
     */
    public static PlatformWrapper getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final PlatformWrapper mInstance = new PlatformWrapper();
    }

    //
    // ======================================== Host wrapper ========================================
    //

    @Override
    public void attachBaseContext(Application application, Context context, String fullSdkConfig) {
        // The base class takes the application and config first. Only the context and the raw
        // config string go on, so the internal side can read its sdk_list and set up the channel
        // templates.
        super.attachBaseContext(application, context, fullSdkConfig);
        PlatformWrapperInternal.getInstance().attachBaseContext(context, fullSdkConfig);
    }

    @Override
    public void appOnCreate(Context applicationContext) {
        super.appOnCreate(applicationContext);
        // The internal side keeps this context and hands it to the templates.
        PlatformWrapperInternal.getInstance().appOnCreate(applicationContext);
    }

    @Override
    public void init(Map<String, String> config, OnWrapperListener listener) {
        super.init(config, listener);
        // The config map and listener stay with the base class. The internal init takes no
        // arguments and schedules template init on its own.
        PlatformWrapperInternal.getInstance().init();
    }

    @Override
    public String getWrapperName() {
        // Fully qualified class name, e.g. com.teltatra.sdk.allin.platform.PlatformWrapper.
        return getClass().getName();
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        // Resolution of funcName to a target object (external API, then pay template, then account
        // template) happens in the internal callFunction.
        return PlatformWrapperInternal.getInstance().callFunction(funcName, params);
    }

    @Override
    public void onStart() {
        // From here on, each lifecycle callback is a one-line pass-through to the internal
        // singleton, which fans it out to the account and pay templates.
        PlatformWrapperInternal.getInstance().onStart();
    }

    @Override
    public void onResume() {
        PlatformWrapperInternal.getInstance().onResume();
    }

    @Override
    public void onPause() {
        PlatformWrapperInternal.getInstance().onPause();
    }

    @Override
    public void onStop() {
        PlatformWrapperInternal.getInstance().onStop();
    }

    @Override
    public void onRestart() {
        PlatformWrapperInternal.getInstance().onRestart();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        PlatformWrapperInternal.getInstance().onNewIntent(newIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        PlatformWrapperInternal.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PlatformWrapperInternal.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PlatformWrapperInternal.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        PlatformWrapperInternal.getInstance().onDestroy();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // No lifecycle template is supplied for this wrapper.
        return null;
    }

    @Override
    public String getWrapperVersion() {
        // Same value the internal side reports from getPluginVersion.
        return "3.7.0";
    }
}
