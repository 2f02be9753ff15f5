/*
 * Wraps each base handler so the service's die schedule is cancelled before the payload is handed
 * on and scheduled again once the base call returns. Suicide callbacks are forwarded to the
 * service.
 */
package com.kwai.android.register.processor.impl

import com.kwai.android.register.ISuicideCallback
import com.kwai.android.register.processor.services.SuicideProcessorService

class SuicideProcessProcessorImpl(private val service: SuicideProcessorService) : BaseProcessProcessorImpl() {
    override fun commandProcess(data: String?, channelIndex: Int, deliverMap: MutableMap<String,String>) {
        service.cancelDieSchedule()
        super.commandProcess(data, channelIndex, deliverMap)
        // The base call only logs and posts its work through runOnUiThread, so scheduleToDie runs
        // as soon as that hand-off returns.
        service.scheduleToDie()
    }

    override fun clickProcess(
        data: String,
        isPassThrough: Boolean,
        channelIndex: Int,
        deliverMap: MutableMap<String,String>
    ) {
        service.cancelDieSchedule()
        super.clickProcess(data, isPassThrough, channelIndex, deliverMap)
        service.scheduleToDie()
    }

    override fun notificationProcess(data: String, channelIndex: Int, deliverMap: MutableMap<String,String>) {
        service.cancelDieSchedule()
        super.notificationProcess(data, channelIndex, deliverMap)
        service.scheduleToDie()
    }

    override fun registerSuicideCallback(callbck: ISuicideCallback?) {
        // A null callback is ignored; only a non-null one reaches the service.
        callbck?.let {
            service.registerSuicideCallback(it)
        }
    }
}
