/*
 * Gives each common component a lifecycle base plus a name and version that it must supply; init
 * does nothing but log both, using the name as the log tag.
 */
package com.teltatra.sdk.allin.common_comp;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

/**
 * Base of the common components; the commonComp module sends each function to the component that
 * declares it.
 */
public abstract class CommonCompTemplate extends WrapperLifecycleTemplate {

    public void init() {
        Flog.v(getName(), "init CommonComp Plugin, name:[" + getName() + "], version:[" + getVersion() + "]");
    }

    public abstract String getName();

    public abstract String getVersion();
}
