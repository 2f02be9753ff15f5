/*
 * Gates and sends the SDK's own diagnostics. init runs once: it stores the incubator's logger and
 * sets three switches. All of them turn on when debug logging is forced or the stat log tag is
 * loggable; otherwise they are read from global parameters that default to off. Launch and error
 * reports are small JSON objects uploaded under the rubas_sdk_stat key. IO statistics are handed
 * out only when enabled, and onSDKRunning starts them.
 */
package com.kwai.soc.arch.rubas.core.internal.util

import android.util.Log
import com.google.gson.JsonObject
import com.kwai.soc.arch.rubas.base.IWorker
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.Logger
import com.kwai.soc.arch.rubas.core.RubasIncubator

/**
 * 记录 SDK 运行中的状态，并上传，包含如下类型：
 * - 数据的 IO 统计数据
 * - Rubas 启动过程中的事件
 * - Rubas 运行中产生的错误
 */
object Monitor {
    private const val TAG = "Monitor"

    /**
     * All three switches stay false until init sets them, so reports sent before init are dropped.
     */
    private var launchReportEnable = false
    private var runtimeFatalReportEnable = false

    private var ioEnable = false

    private var logger: Logger? = null

    /**
     * This is evaluated once, on its first read inside init.
     */
    private val forceEnable by lazy {
        LogUtil.forcePrintDebugLog || Log.isLoggable(
            "rubas.sdk.stat",
            Log.DEBUG
        )
    }

    /**
     * The object is created only on the first getIOStat call made while IO monitoring is on.
     */
    private val ioStat by lazy {
        IOStat()
    }

    fun init(incubator: RubasIncubator) {
        if (this.logger != null) {
            // 确保 Monitor 只初始化一次
            return
        }

        this.logger = incubator.logger

        if (forceEnable) {
            this.launchReportEnable = true
            this.runtimeFatalReportEnable = true

            this.ioEnable = true
        } else {
            // Each parameter defaults to false, so a missing parameter leaves that report type
            // off.
            val paramFetcher = incubator.globalParam

            this.launchReportEnable = paramFetcher.getBoolByName(
                "rubas_sdk_stat_sampling_for_launch_action",
                false
            )
            this.runtimeFatalReportEnable = paramFetcher.getBoolByName(
                "rubas_sdk_stat_sampling_for_runtime_fatal",
                false
            )

            this.ioEnable = paramFetcher.getBoolByName(
                "rubas_io_monitor_enable",
                false
            )
        }
    }

    /**
     * 上传初始化启动事件
     */
    fun launchAction(value: String, payload: Map<String, Long>? = null) {
        if (!this.launchReportEnable) {
            return
        }

        // A disabled switch or a missing logger both end the call quietly, without any error.
        val logger = this.logger ?: return
        val json = JsonObject()
        json.addProperty("type", "launch_action")
        json.addProperty("value", value)
        // Payload entries become top-level numeric fields next to type and value.
        payload?.forEach { entry ->
            json.addProperty(entry.key, entry.value)
        }
        val logStr = json.toString()
        logger.upload(13, "rubas_sdk_stat", logStr)
        LogUtil.debug(TAG) { "key[rubas_sdk_stat] ->>> $logStr" }
    }

    /**
     * 上传 SDK 遇到的错误
     */
    fun runtimeFatal(value: String, payload: String? = null) {
        if (!this.runtimeFatalReportEnable) {
            return
        }

        val logger = this.logger ?: return
        val json = JsonObject()
        json.addProperty("type", "runtime_fatal")
        json.addProperty("value", value)
        // A null payload leaves the field out instead of adding a JSON null.
        payload?.let {
            json.addProperty("payload", it)
        }
        val logStr = json.toString()
        logger.upload(13, "rubas_sdk_stat", logStr)
        LogUtil.debug(TAG) { "key[rubas_sdk_stat] ->>> $logStr" }
    }

    /**
     * Callers get null while IO monitoring is off and must skip recording.
     */
    fun getIOStat(): IOStat? = if (ioEnable) ioStat else null

    fun onSDKRunning(w: IWorker, p: RubasIncubator.PersistStore, logger: Logger) {
        // The previous run's statistics are uploaded on the worker even when IO monitoring is off.
        // This upload uses the logger passed in here, not the one stored by init.
        w.post({
            // 在 worker 线程中上传上次记录的 IO 统计信息
            IOStat.tryUploadLastInformation(p, logger)
        })

        // The current run's statistics are started only when IO monitoring is on, and the upload
        // task above is already queued by then.
        getIOStat()?.start(w, p)
    }
}
