/*
 * Resolves an analytics channel by name through the shared reflective singleton lookup, giving
 * null for a null or empty name, a missing class, or an object that is not a ChannelAnalysis.
 */
package com.dh.analysis.registry;

import com.dh.analysis.ChannelAnalysis;
import com.dh.framework.utils.DHHookUtils;

/**
 * 按名称取统计渠道 com.dh.analysis.channel.&lt;name&gt;.DHAnalysis2&lt;name&gt;，没有时为 null
 */
public final class ChannelRegistry {
    private ChannelRegistry() {
    }

    public static ChannelAnalysis getChannel(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        Object channel = DHHookUtils.getClassSingleton("com.dh.analysis.channel." + name + ".DHAnalysis2" + name);
        return channel instanceof ChannelAnalysis ? (ChannelAnalysis) channel : null;
    }
}
