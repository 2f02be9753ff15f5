/*
 * Gives privacy plugins lifecycle steps with empty or logging defaults, and leaves the consent
 * dialog and the stored consent state to each subclass.
 */
package com.teltatra.sdk.allin.privacy;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;
import com.teltatra.sdk.allin.core.wrapper.privacy.OnPrivacyWrapperListener;

import java.util.Map;

/**
 * Base of the privacy plugin: asks for consent at init and answers the privacy functions.
 */
public abstract class PrivacyTemplate extends WrapperLifecycleTemplate {

    public void appOnCreate(Context context) {
    }

    public void init(OnPrivacyWrapperListener listener) {
        // Only logs: the listener is not called here, so a subclass that overrides init decides
        // when consent is reported.
        Flog.v(getName(), "init Privacy Plugin, name:[" + getName() + "], version:[" + getVersion() + "]");
    }

    public abstract void showPrivacyProtocol(Map<String, Object> params);

    public abstract void setPrivacyState(Map<String, Object> params);

    public abstract boolean getPrivacyState(Map<String, Object> params);

    public abstract String getName();

    public abstract String getVersion();
}
