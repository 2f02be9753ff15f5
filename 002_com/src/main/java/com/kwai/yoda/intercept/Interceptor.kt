/*
 * Returns the model to pass on, possibly changed; null is allowed in and out.
 */
package com.kwai.yoda.intercept

/**
 * One step that may change a value on its way (e.g. a launch model before a page opens).
 */
interface Interceptor<T> {
    fun proceed(model: T?): T?
}
