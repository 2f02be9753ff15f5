/*
 * Base class that each QR code plugin extends; QRCodeWrapperInternal loads subclasses by class
 * name, hands each its own config entry through attachBaseContext, then calls onAppCreate and init
 * on the last one loaded.
 */
package com.teltatra.sdk.allin.qrcode;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

public abstract class QRCodeTemplate extends WrapperLifecycleTemplate {
    protected String getTag() {
        String name = getPluginName();
        // A null or empty plugin name falls back to "QRCodeTemplate" as the log tag.
        return TextUtils.isEmpty(name) ? QRCodeTemplate.class.getSimpleName() : name;
    }

    public abstract String getPluginName();

    public abstract String getPluginVersion();

    public void init() {
        Flog.v(getTag(), "init QRCode Plugin, name:[" + getPluginName() + "], version:[" + getPluginVersion() + "]");
    }

    public abstract void attachBaseContext(Context base, String config);

    public void onAppCreate(Context context) {
    }
}
