/*
 * Process, threading and JSON helpers; one Gson and one lazily created main-thread Handler are
 * shared by every call in the process.
 */
package com.kwai.android.common.ext

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.kwai.android.common.bean.CommandData
import com.kwai.android.common.bean.PushData

private val gson = Gson()
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** The name of this process. */
fun Context.getProcessName(): String {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    // Finds this pid among the running processes. With no service or no match it falls back to the
    // package name, which makes isMainProcess return true.
    return manager?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        ?: packageName
}

val Context.processName: String
    @JvmName("processNameOf")
    get() = getProcessName()

/** Whether this is the app's main process (named after the package). */
fun Context.isMainProcess(): Boolean = getProcessName() == packageName

/** Runs the block on the main thread: now when already there, else posted. */
fun runOnUiThread(block: () -> Unit) {
    // Compares loopers rather than threads; a posted block runs later and the caller does not wait
    // for it.
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

fun PushData.toJson(): String = gson.toJson(this)

/**
 * Reads the JSON of a pass-through message: a command when it names a "sub_type", otherwise a
 * notification.
 */
fun String?.parseShellData(): Any {
    // A null string throws IllegalArgumentException, and non-object JSON throws from asJsonObject.
    // Any object with a sub_type key becomes CommandData, even one that also has push fields.
    val json = JsonParser.parseString(this ?: throw IllegalArgumentException("empty push data")).asJsonObject
    return if (json.has("sub_type")) gson.fromJson(json, CommandData::class.java)
    else gson.fromJson(json, PushData::class.java)
}

/** Reads the JSON of a notification message. */
fun String?.parseNotificationFleshData(): PushData =
    gson.fromJson(this ?: throw IllegalArgumentException("empty push data"), PushData::class.java)
        ?: throw IllegalArgumentException("empty push data")
