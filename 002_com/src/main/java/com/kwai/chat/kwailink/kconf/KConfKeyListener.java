/*
 * Callbacks for updates and removals of config keys; both default to doing nothing.
 */
package com.kwai.chat.kwailink.kconf;

/**
 * 动态配置某个KEY的监听器
 */
public interface KConfKeyListener {
    default void onKeyUpdated(String key, String newVal) {
    }

    default void onKeyRemoved(String key) {
    }
}
