package com.teltatra.sdk.allin.base.allinbase.notch.strategy;

/**
 * How a web container keeps its content clear of the screen's notch.
 */
public interface NotchStrategy {
}
