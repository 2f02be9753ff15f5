/*
 * Base for the privacy module. Subclasses must start through the init overload that takes an
 * OnPrivacyWrapperListener. The inherited OnWrapperListener overload is sealed as an empty final
 * method, so calling it does nothing and never triggers the consent step.
 */
package com.teltatra.sdk.allin.core.wrapper.privacy;

import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;

import java.util.Map;

/**
 * The privacy module: init asks for consent and answers through OnPrivacyWrapperListener before
 * any other module starts.
 */
public abstract class PrivacyBaseWrapper extends BaseCoreWrapper {

    public abstract void init(Map<String, String> params, OnPrivacyWrapperListener listener);

    /**
     * Privacy is started through the listener form only.
     */
    @Override
    public final void init(Map<String, String> params, OnWrapperListener listener) {
    }
}
