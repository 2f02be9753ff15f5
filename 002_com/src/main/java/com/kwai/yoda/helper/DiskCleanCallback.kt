/*
 * Callback that reports how a disk clean ended: success, or an error carrying an optional message.
 */
package com.kwai.yoda.helper

interface DiskCleanCallback {

    fun onSuccess()

    fun onError(msg: String?)
}
