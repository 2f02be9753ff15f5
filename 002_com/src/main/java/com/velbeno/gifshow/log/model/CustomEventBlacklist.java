package com.velbeno.gifshow.log.model;

/**
 * Custom events not to report.
 */
public class CustomEventBlacklist {
}
