package com.teltatra.sdk.allin.mmkv;

/**
 * Levels of output logging.
 */
public enum MMKVLogLevel {
    /**
     * See all logs
     */
    LevelDebug,
    /**
     * Won't see debug level logs
     */
    LevelInfo,
    /**
     * Won't see debug, info level logs
     */
    LevelWarning,
    /**
     * Only see error level logs
     */
    LevelError,
    /**
     * Filter all logs
     */
    LevelNone,
}
