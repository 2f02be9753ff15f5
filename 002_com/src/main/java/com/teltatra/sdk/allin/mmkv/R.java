package com.teltatra.sdk.allin.mmkv;

/**
 * Compilation placeholder.
 */
public final class R {
    private R( ) { }
}
