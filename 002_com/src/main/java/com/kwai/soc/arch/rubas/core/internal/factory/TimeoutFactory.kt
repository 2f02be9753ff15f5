/*
 * Watches for an end event to follow a begin event within timeoutSecs. A begin event posts a
 * delayed task on the session's bound worker and keeps it in timeoutTask. An end event cancels and
 * clears that task. If the task runs, it logs a timeout value and asks the handler to end the
 * session with code 2. A second begin while a task is still pending cancels that task and posts
 * the same end request right away, so the session is abandoned.
 */
package com.kwai.soc.arch.rubas.core.internal.factory

import com.kwai.soc.arch.rubas.base.IWorker
import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.internal.core.RubasRule
import com.kwai.soc.arch.rubas.debug.RDBImpl
import com.google.gson.JsonObject

/**
 * Logs a timeout and ends the session when no end event follows a begin event in time.
 */
class TimeoutFactory(s: IRubasSession) :
    BaseDataFactory(
        s,
        "timeout",
        { it.timeoutUsage != null }
    ) {

    // Holds the same lambda reference that was posted, which worker.cancel needs; null means no
    // timeout is armed.
    private var timeoutTask: (() -> Unit)? = null
    private var worker: IWorker = session.handler.manager.bindWorker

    override fun dispatchEventInWorker(oe: RubasRule.ObservableEvent, event: RubasEvent) {
        val tu = oe.timeoutUsage!!
        // asEnd is checked before asBegin, so an event flagged as both is treated as an end.
        if (tu.asEnd) {
            LogUtil.debug(TAG) { "[${oe.event?.name}] try to end timeout monitor" }
            timeoutTask?.also { task ->
                LogUtil.debug(TAG) { "timeout task has been canceled" }
                worker.cancel(task)
                RDBImpl.sendSpecMessage("超时监控：超时任务已被成功取消，将不会引发上报")
            }
            timeoutTask = null
        } else if (tu.asBegin) {
            // The delay already spent since the event's timestamp is clamped to 0 when the
            // timestamp is in the future. Example: timeoutSecs 5 with an event 1200 ms old gives
            // timeout = 5000 - 1200 = 3800 ms.
            val timeSlip = (System.currentTimeMillis() - event.timestamp).let {
                if (it < 0) 0L else it
            }
            if (timeSlip > 0) {
                LogUtil.debug(TAG) { "time passed $timeSlip mills" }
            }
            timeoutTask?.also { task ->
                LogUtil.debug(TAG) { "timeout begin re-enter, abandon this session" }
                worker.cancel(task)
                worker.post({
                    session.handler.requestEndSession(
                        session,
                        2
                    )
                })
                timeoutTask = null
                return
            }
            // This becomes negative when the spent delay is longer than the whole timeout.
            val timeout = tu.timeoutSecs * 1000L - timeSlip

            // Logs {name: {value: 1}} under this factory's name before asking for the session to
            // end with code 2.
            timeoutTask = {
                LogUtil.debug(TAG) { "timeout task invoked" }
                session.logJson(
                    this,
                    JsonObject().apply {
                        add(name, JsonObject().apply {
                            addProperty("value", 1)
                        })
                    }
                )
                session.handler.requestEndSession(session, 2)
            }
            worker.post(timeoutTask!!, delayMs = timeout)
            LogUtil.debug(TAG) { "timeout task scheduled in $timeout ms" }
        }
    }

    companion object {
        private const val TAG = "TimeoutFactory"
    }
}
