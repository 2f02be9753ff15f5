package com.teltatra.sdk.allin.mmkv;

/**
 * Strategies taken by MMKV to recover data from corrupted files.
 */
public enum MMKVRecoverStrategic {
    /**
     * delete corrupted file, return empty instance.
     */
    OnErrorDiscard,
    /**
     * recover as most data as possible from corrupted file.
     */
    OnErrorRecover
}
