/*
 * Process-wide singleton that exposes the QR code module to the core wrapper framework and
 * forwards every lifecycle step and function call to one QRCodeWrapperInternal. attachBaseContext
 * and appOnCreate run the base-class step first and then the internal one, while init and
 * callFunction go straight to the internal object.
 */
package com.teltatra.sdk.allin.qrcode;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.List;
import java.util.Map;

public class QRCodeWrapper extends BaseCoreWrapper {
    private final QRCodeWrapperInternal mInternal;

    public static QRCodeWrapper getInstance() {
        return sInstance;
    }

    /**
     * Created when the class loads, before any call can reach getInstance, so getInstance never
     * returns null even though it is declared above this field.
     */
    private static final QRCodeWrapper sInstance = new QRCodeWrapper();

    private QRCodeWrapper() {
        mInternal = new QRCodeWrapperInternal();
    }

    @Override
    public void attachBaseContext(Application app, Context base, String config) {
        super.attachBaseContext(app, base, config);
        // Plugin loading happens here, so onAppCreate and init on the internal object reach a
        // plugin only if this step loaded one.
        mInternal.attachBaseContext(app, base, config);
    }

    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
        mInternal.onAppCreate(context);
    }

    @Override
    public void init(Map<String, String> params, OnWrapperListener listener) {
        mInternal.init(params, listener);
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        // Logged under the internal tag so that wrapper and internal log lines share one tag.
        Flog.d(QRCodeWrapperInternal.TAG, "callFunction funcName:" + funcName);
        return mInternal.callFunction(funcName, params);
    }

    @Override
    public List<WrapperLifecycleTemplate> getImplList() {
        return mInternal.getImplList();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return null;
    }

    @Override
    public String getWrapperName() {
        return "wrapper-qrcode";
    }

    @Override
    public String getWrapperVersion() {
        return "3.7.0";
    }
}
