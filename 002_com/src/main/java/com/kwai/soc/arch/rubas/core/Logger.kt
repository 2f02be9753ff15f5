/*
 * Abstract sink for reports tagged with a business id and key; the default implementation writes
 * them to logcat.
 */
package com.kwai.soc.arch.rubas.core

import android.util.Log

abstract class Logger {

    companion object {
        /**
         * Built once, on first access, and visible only within this module.
         */
        internal val DEFAULT by lazy {
            object : Logger() {
                override fun upload(biz: Int, key: String, content: String) {
                    Log.i("RBS:LogcatLogger", "biz($biz) report log with KEY($key), content:$content")
                }
            }
        }
    }

    abstract fun upload(biz: Int, key: String, content: String)
}
