/*
 * Looks up a customer-service plugin by name through reflection, giving null for a null or empty
 * name, a missing class, or an object that is not a FaqPlugin.
 */
package com.dh.faq.factory;

import com.dh.faq.FaqPlugin;
import com.dh.framework.utils.DHHookUtils;

/**
 * 按名称取客服插件 com.dh.faq.channel.&lt;name&gt;.DHFaq2&lt;name&gt;，没有时为 null
 */
public final class FaqFactory {
    private FaqFactory() {
    }

    public static FaqPlugin create(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        Object plugin = DHHookUtils.getClassSingleton("com.dh.faq.channel." + name + ".DHFaq2" + name);
        return plugin instanceof FaqPlugin ? (FaqPlugin) plugin : null;
    }
}
