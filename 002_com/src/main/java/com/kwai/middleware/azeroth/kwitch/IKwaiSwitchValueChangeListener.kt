/*
 * Callback for a switch key whose value was set or removed.
 */
package com.kwai.middleware.azeroth.kwitch

/**
 * Told when a switch (remote config) value changes.
 */
interface IKwaiSwitchValueChangeListener<T> {
    fun onChanged(key: String, value: T?)
}
