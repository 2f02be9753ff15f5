package com.dh.analysis;

import com.dh.plugin.base.analysis.DHBaseAnalysis;

/**
 * 统计渠道的基类（com.dh.analysis.channel.&lt;渠道&gt;.DHAnalysis2&lt;渠道&gt;）
 */
public abstract class ChannelAnalysis extends DHBaseAnalysis {
}
