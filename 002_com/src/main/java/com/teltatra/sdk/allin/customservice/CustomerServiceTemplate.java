/*
 * Abstract base for customer-service plugins. The wrapper attaches each one with its config entry,
 * forwards appOnCreate, and then calls init, which logs the name and version with getName as the
 * log tag.
 */
package com.teltatra.sdk.allin.customservice;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

/**
 * Base of the customer-service plugins.
 */
public abstract class CustomerServiceTemplate extends WrapperLifecycleTemplate {

    public void appOnCreate(Context context) {
    }

    public void init() {
        Flog.v(getName(), "init CustomerService Plugin, name:[" + getName() + "], version:[" + getVersion() + "]");
    }

    public abstract String getName();

    public abstract String getVersion();
}
