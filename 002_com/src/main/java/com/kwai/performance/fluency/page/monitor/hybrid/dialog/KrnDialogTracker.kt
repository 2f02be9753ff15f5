/*
 * Records timestamps for each stage of a KRN dialog and broadcasts them as JSON when reported.
 * trackInit or trackOnCreate creates a DialogStage in an in-memory list and returns its session
 * id. Later track calls find that stage by session id and fill in their timestamp, and report
 * broadcasts the stage and drops it from the list. Calls for an unknown or already reported
 * session change nothing, and the list holds at most ten stages, dropping the oldest first.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.dialog

import android.content.Intent
import android.util.Log
import com.kwai.performance.fluency.page.monitor.hybrid.HybridPageMonitorContext
import com.kwai.performance.fluency.page.monitor.hybrid.model.DialogStage
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

/**
 * 弹窗监控
 * 记录弹窗各阶段时间戳，并通过广播上报
 */
object KrnDialogTracker {

    private const val TAG = "PageMonitor_KDT"

    /**
     * Cap on pending stages; addStage evicts the oldest once the list reaches it.
     */
    private const val STAGE_THRESHOLD = 10

    /**
     * 暂存onInit 之后的数据列表
     */
    private val dialogStageList = CopyOnWriteArrayList<DialogStage>()

    const val KRN_DIALOG_STAGE_ACTION =
        "com.kwai.performance.fluency.page.monitor.hybrid.dialog.KRN_DIALOG_STAGE"

    const val KRN_DIALOG_STAGE_EVENT = "krn_dialog_stage_event"

    /**
     * 弹窗初始化
     * @param dialogId 弹窗ID
     */
    fun trackInit(
        dialogId: String?,
        timestamp: Long? = System.currentTimeMillis()
    ): String? {
        var sessionId: String? = null
        try {
            // The default argument only applies when the timestamp is omitted, so an explicit null
            // also falls back to now.
            val initTime = timestamp ?: System.currentTimeMillis()
            dialogId?.let {
                val filters =
                    dialogStageList.filter { it.dialogId == dialogId }
                sessionId = newSessionId(dialogId, initTime)
                val stage = DialogStage()
                stage.dialogId = dialogId
                // sessionId is a var captured by the lambda, so it cannot be smart-cast even
                // though it was just assigned.
                stage.sessionId = sessionId!!
                stage.onInitTs = initTime
                // A stage for the same dialog with the same init time is reused instead of stored
                // twice. For example, two trackInit("a", 1000) calls keep one stage and return its
                // id both times.
                if (filters.isNotEmpty()) {
                    val stageOfInitTime = filters.filter { it.onInitTs == initTime }
                    if (stageOfInitTime.isEmpty()) {
                        addStage(stage)
                    } else {
                        sessionId = stageOfInitTime[0].sessionId
                    }
                } else {
                    addStage(stage)
                }
            }

            Log.d(TAG, "trackInit -> sessionId $sessionId dialogId $dialogId")
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return sessionId
    }

    private fun newSessionId(dialogId: String, initTs: Long): String {
        // The id is the absolute hash of dialogId followed by the init time. For dialog "a" at
        // 1000 the string "a1000" is hashed, so the same pair always gives the same id.
        return abs("$dialogId$initTs".hashCode()).toString()
    }

    fun trackOnCreate(dialogId: String?, sessionId: String? = ""): String? {
        // Only the both-null case returns here. A null dialogId with an empty session id reaches
        // the !! below, which throws and is caught, so null is returned.
        if (dialogId == null && sessionId == null) {
            return null
        }
        try {
            // Without a session id, a fresh stage is created with init and create times both set
            // to now, standing in for trackInit.
            if (sessionId.isNullOrEmpty()) {
                val initTime = System.currentTimeMillis()
                val newSessionId = newSessionId(dialogId!!, initTime)
                val stage = DialogStage()
                stage.sessionId = newSessionId
                stage.dialogId = dialogId
                stage.onInitTs = initTime
                stage.onCreateTs = initTime
                addStage(stage)
                Log.d(TAG, "trackOnCreate -> sessionId $newSessionId dialogId $dialogId")
                return newSessionId
            } else {
                // An unknown session returns null. An onCreateTs already set is kept, so only the
                // first call records it.
                val stage = dialogStageList.firstOrNull { it.sessionId == sessionId }
                    ?: return null
                if (stage.onCreateTs == 0L) {
                    stage.onCreateTs = System.currentTimeMillis()
                }
                Log.d(TAG, "trackOnCreate -> sessionId $sessionId dialogId $dialogId")
                return sessionId
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 弹窗view已创建
     */
    fun trackOnViewCreated(sessionId: String?) {
        sessionId?.let {
            val stage = dialogStageList.firstOrNull { it.sessionId == sessionId }
            // Zero means not yet recorded, so only the first call for a session sets the time; the
            // same rule applies to the first-frame and finish-draw setters.
            if (stage != null && stage.onViewCreatedTs == 0L) {
                stage.onViewCreatedTs = System.currentTimeMillis()
            }
        }
        Log.d(TAG, "trackOnViewCreated -> sessionId $sessionId")
    }


    /**
     * 弹窗View 首帧
     */
    fun trackFirstFrame(sessionId: String?) {
        sessionId?.let {
            val stage = dialogStageList.firstOrNull { it.sessionId == sessionId }
            if (stage != null && stage.firstFrameTs == 0L) {
                stage.firstFrameTs = System.currentTimeMillis()
            }
        }

        Log.d(TAG, "trackFirstFrame -> sessionId $sessionId")
    }

    /**
     * 弹窗数据请求完成
     */
    fun trackRequestFinish(
        sessionId: String?,
        timestamp: Long? = System.currentTimeMillis(),
        result: Int? = 0
    ) {
        sessionId?.let {
            val stage = dialogStageList.firstOrNull { it.sessionId == sessionId }
            stage?.let {
                // This setter overwrites on every call, so the last request's time and result win.
                // A null result is stored as 0.
                stage.requestEndTs = timestamp ?: System.currentTimeMillis()
                stage.resultCode = result ?: 0
            }
        }
        Log.d(TAG, "trackRequestFinish -> sessionId $sessionId")
    }

    /**
     * 弹窗视图绘制完成
     */
    fun trackFinishDraw(sessionId: String?, timestamp: Long? = System.currentTimeMillis()) {
        sessionId?.let {
            val stage = dialogStageList.firstOrNull { it.sessionId == sessionId }
            if (stage != null && stage.finishDrawTs == 0L) {
                stage.finishDrawTs = timestamp ?: System.currentTimeMillis()
            }
        }
        Log.d(TAG, "trackFinishDraw -> sessionId $sessionId")
    }

    /**
     * 描述：上报
     */
    fun report(sessionId: String?) {
        Log.d(TAG, "report dialog stage -> sessionId: $sessionId")
        sessionId?.let {
            val stage = dialogStageList.firstOrNull { it.sessionId == sessionId }
            if (stage != null) {
                reportDialogStage(stage)
            }
            // The session is removed whether or not a stage was found, so later calls with this id
            // change nothing.
            dialogStageList.removeAll { it.sessionId == sessionId }
        }
    }

    private fun reportDialogStage(dialogStage: DialogStage) {
        try {
            val intent = Intent(KRN_DIALOG_STAGE_ACTION)
            intent.putExtra(
                KRN_DIALOG_STAGE_EVENT, HybridPageMonitorContext.gson.toJson(
                    dialogStage
                )
            )
            HybridPageMonitorContext.application?.sendBroadcast(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    /**
     * 添加工作列表
     */
    private fun addStage(stage: DialogStage) {
        // At ten or more entries, the stage at index 0 (the oldest added) is dropped before
        // appending. For example, adding an eleventh stage evicts the first one.
        if (dialogStageList.size >= STAGE_THRESHOLD) {
            Log.d(TAG, "size > 10, remove ${dialogStageList.removeAt(0).sessionId}")
        }
        dialogStageList.add(stage)
    }
}
