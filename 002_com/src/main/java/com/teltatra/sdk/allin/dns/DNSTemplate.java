/*
 * Abstract base for DNS plugins. init logs the concrete class name under a fixed tag, and
 * subclasses implement domain resolution from a parameter map.
 */
package com.teltatra.sdk.allin.dns;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

/**
 * Base of the DNS plugins.
 */
public abstract class DNSTemplate extends WrapperLifecycleTemplate {

    public void init() {
        Flog.v("DNSTemplate", "init DNS Plugin: " + getClass().getName());
    }

    public abstract void resolveDomains(Map<String, Object> params);
}
