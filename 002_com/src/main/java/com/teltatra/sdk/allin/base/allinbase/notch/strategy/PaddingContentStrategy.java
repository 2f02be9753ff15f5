package com.teltatra.sdk.allin.base.allinbase.notch.strategy;

/**
 * Pads the container's content view by the notch height.
 */
public class PaddingContentStrategy implements NotchStrategy {
}
