/*
 * Process-wide entry point for the media module, reported under a fixed name and version. Each
 * lifecycle call first runs the inherited BaseCoreWrapper step and then forwards the same
 * arguments to one MediaWrapperInternal, which fans them out to the configured plugins; function
 * calls go straight to that internal object.
 */
package com.teltatra.sdk.allin.media;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

public class MediaWrapper extends BaseCoreWrapper {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final MediaWrapper wrapper = new MediaWrapper();

    public static MediaWrapper getInstance() {
        return wrapper;
    }

    private final MediaWrapperInternal mInternal = new MediaWrapperInternal();

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // Exposes the same internal object that receives the forwarded lifecycle calls.
        return mInternal;
    }

    @Override
    public String getWrapperName() {
        return "wrapper-media";
    }

    @Override
    public String getWrapperVersion() {
        return "3.7.0";
    }

    private MediaWrapper() {
    }

    @Override
    public void attachBaseContext(Application app, Context context, String configsJSON) {
        super.attachBaseContext(app, context, configsJSON);
        mInternal.attachBaseContext(app, context, configsJSON);
    }

    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
        mInternal.appOnCreate(context);
    }

    @Override
    public void init(Map<String, String> headers, final OnWrapperListener listener) {
        super.init(headers, listener);
        mInternal.init(headers, listener);
    }

    @Override
    public Object callFunction(String functionName, Map<String, Object> params) {
        return mInternal.callFunction(functionName, params);
    }
}
