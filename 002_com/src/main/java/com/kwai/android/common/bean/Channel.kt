/*
 * Ordinals cross processes, so append new channels rather than reorder them.
 */
package com.kwai.android.common.bean

/**
 * The push channels a message can arrive by; passed between processes by ordinal.
 */
enum class Channel {
    KWAI,
    XIAOMI,
    HUAWEI,
    HONOR,
    OPPO,
    VIVO,
    MEIZU,
    FCM,
}
