package com.teltatra.sdk.allin.mmkv;

/**
 * Version of the MMKV library.
 */
public class Version {
    /** Version of the MMKV library. */
    public static final String VERSION = "1.3.4";

    /**
     * Private constructor; only the constant is meant to be used.
     */
    private Version() {
    }
}
