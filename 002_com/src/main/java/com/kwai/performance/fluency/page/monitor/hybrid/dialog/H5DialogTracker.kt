/*
 * Serializes an H5 dialog stage with the shared Gson and broadcasts it at once with
 * H5_DIALOG_STAGE_ACTION, with the JSON under the H5_DIALOG_STAGE_EVENT extra. Unlike
 * KrnDialogTracker, it keeps no state between calls, and a null stage is ignored.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.dialog

import android.content.Intent
import android.util.Log
import com.kwai.performance.fluency.page.monitor.hybrid.HybridPageMonitorContext
import com.kwai.performance.fluency.page.monitor.hybrid.model.H5DialogStage

internal object H5DialogTracker {

    private const val TAG = "PageMonitor_HDT"

    const val H5_DIALOG_STAGE_ACTION =
            "com.kwai.performance.fluency.page.monitor.hybrid.dialog.H5_DIALOG_STAGE"

    const val H5_DIALOG_STAGE_EVENT = "h5_dialog_stage_event"

    fun report(h5DialogStage: H5DialogStage?) {
        h5DialogStage?.let {
            Log.d(TAG, "report dialog stage -> dialogId ${h5DialogStage.dialogId}")
            try {
                val intent = Intent(H5_DIALOG_STAGE_ACTION)
                intent.putExtra(
                        H5_DIALOG_STAGE_EVENT, HybridPageMonitorContext.gson.toJson(
                        h5DialogStage
                )
                )
                // Nothing is sent while HybridPageMonitorContext.application is unset.
                // Serialization or send errors are caught and only printed.
                HybridPageMonitorContext.application?.sendBroadcast(intent)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
