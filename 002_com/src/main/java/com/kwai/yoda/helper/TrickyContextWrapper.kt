/*
 * MutableContextWrapper that serves getSystemService from the Azeroth2 application context when
 * the tricky context config is enabled and the service name is not blacklisted. Every call reads
 * the config again, taking YodaSwitchHelper.trickyContextConfig first and otherwise the
 * KEY_TRICKY_CONTEXT switch value.
 */
package com.kwai.yoda.helper

import android.content.Context
import android.content.MutableContextWrapper
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.skywalker.ext.nullAsFalse
import com.kwai.yoda.kernel.debug.YodaLogcat

/**
 * 系统服务兼容：开关打开且服务名不在黑名单时，从应用 Context 获取系统服务
 */
class TrickyContextWrapper(val context: Context) : MutableContextWrapper(context) {

    override fun getSystemService(name: String): Any? {
        val systemService = kotlin.run {
            val trickyConfig = getTrickyContextConfig()
            // A missing config counts as disabled, so the wrapped context answers.
            if (trickyConfig?.enable.nullAsFalse()) {
                val isMatched = trickyConfig?.blackList?.contains(name)
                // Example: with black_list ["window"], a request for "window" stays on the wrapped
                // context, while "clipboard" goes to the application context.
                if (isMatched.nullAsFalse()) {
                    super.getSystemService(name)
                } else {
                    Azeroth2.appContext.getSystemService(name)
                }
            } else {
                super.getSystemService(name)
            }
        }

        // A null service is only logged; it is still returned to the caller.
        if (systemService == null) {
            YodaLogcat.i("getSystemService null:" + name)
        }
        return systemService
    }


    private fun getTrickyContextConfig(): TrickyContextConfig? {
        return YodaSwitchHelper.trickyContextConfig ?: Azeroth2.switch?.getValue(null,
            YodaSwitchHelper.KEY_TRICKY_CONTEXT,
            TrickyContextConfig::class.java,
            null
        )
    }
}
