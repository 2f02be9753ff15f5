/*
 * Runnable that opens every intent in a single startActivities call, so the last intent ends up on
 * top. A failure is logged rather than allowed to escape the thread that runs it.
 */
package com.kwai.android.register.core.click

import android.content.Intent
import com.kwai.android.common.utils.PushLogcat

/**
 * Opens the pages of a tapped notification; a failure is kept as the chain's exception.
 */
class ClickStartActivityRunnable(
    private val intents: Array<Intent>,
    private val chain: ClickChain,
) : Runnable {
    override fun run() {
        try {
            chain.context.startActivities(intents)
        } catch (t: Throwable) {
            chain.exception = t
            PushLogcat.e("KwaiPushSDK", "start land page failed", t)
        }
    }
}
