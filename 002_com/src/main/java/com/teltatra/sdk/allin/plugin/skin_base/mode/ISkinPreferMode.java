package com.teltatra.sdk.allin.plugin.skin_base.mode;

/**
 * 皮肤优选模式
 */
public interface ISkinPreferMode {
}
