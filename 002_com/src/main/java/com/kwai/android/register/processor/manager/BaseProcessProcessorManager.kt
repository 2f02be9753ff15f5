/*
 * Acts as the client-side proxy for a processor running in another service. It binds to the
 * Service named by getServiceClass() as soon as it is constructed and forwards command, click and
 * notification calls to the bound remote interface. Calls made while no remote is set are wrapped
 * in Runnables, queued in pendingList, and trigger a fresh bind; connectionListener stores the
 * binder, then replays and clears the queue. A failed bind or a disconnect goes through
 * resetConnectState, which drops remote so that later calls queue again and rebind. Subclasses
 * supply the service class and may hook the connect and disconnect events.
 */
package com.kwai.android.register.processor.manager

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.kwai.android.common.utils.ContextProvider
import com.kwai.android.common.utils.PushLogcat
import com.kwai.android.pushlog.PushLogger
import com.kwai.android.register.IMultiProcessProcessorInterface
import com.kwai.android.register.ISuicideCallback

abstract class BaseProcessProcessorManager : IMultiProcessProcessorInterface.Stub() {
    /**
     * Set from the binder in connectionListener and cleared by resetConnectState. Whether it is
     * non-null decides if a call is forwarded or queued.
     */
    internal var remote: IMultiProcessProcessorInterface? = null
    private var isConnected = false
    /**
     * True from the start of bindRemote until a connection or a reset. Repeated calls made while a
     * bind is in flight therefore do not call bindService again.
     */
    private var isBindding = false

    // Calls queued while the remote service is not connected yet
    private val pendingList = mutableListOf<Runnable>()
    @Throws(RemoteException::class)
    open fun onServiceConnected(name: ComponentName?, remote: IMultiProcessProcessorInterface?) {}
    open fun onServiceDisconnected(name: ComponentName?) {}

    /**
     * Called from the init block, before any subclass constructor code has run, so an override
     * must not depend on subclass properties.
     */
    abstract fun getServiceClass(): Class<out Service>

    private fun bindRemote() {
        try {
            if (isBindding) {
                PushLogcat.i(
                    "KwaiPushSDK",
                    "MultiProcessProcessor remote(${getServiceClass()?.name}) is during connect...."
                )
                return
            }
            isBindding = true
            PushLogcat.i(
                "KwaiPushSDK",
                "MultiProcessProcessor remote(${getServiceClass()?.name}) connecting..."
            )
            // A false return means the system will not connect. State is reset so the next queued
            // call tries to bind again, while calls already queued stay in pendingList.
            if (!ContextProvider.getContext().bindService(
                    Intent(
                        ContextProvider.getContext(), getServiceClass()
                    ), connectionListener, Context.BIND_AUTO_CREATE
                )
            ) {
                PushLogcat.e(
                    "KwaiPushSDK",
                    "MultiProcess aidl connect error result is false!! remote(${getServiceClass()?.name}) pendingSize:${pendingList?.size}"
                )
                resetConnectState()
            }
        } catch (t: Throwable) {
            PushLogcat.e(
                "KwaiPushSDK",
                "MultiProcess aidl connect error!! remote(${getServiceClass()?.name}) pendingSize:${pendingList?.size}",
                t
            )
            PushLogger.getInternalEvent().logSdkInternalError(
                "tag_error_aidl_error",
                t.message ?: "",
                t,
                "method" to "bindRemote"
            )
            resetConnectState()
        }
    }

    /**
     * Must stay declared above the init block. Kotlin runs property initializers and init blocks
     * in source order, so moving it below would make bindRemote run before it is assigned;
     * pendingList has the same constraint.
     */
    val connectionListener = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            remote = IMultiProcessProcessorInterface.Stub.asInterface(service)
            try {
                // The subclass hook runs before queued calls are replayed, and its exceptions are
                // only printed, so the queue is still drained.
                this@BaseProcessProcessorManager.onServiceConnected(name, remote)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            isConnected = true
            isBindding = false
            // Replay works on a copy that is taken and cleared under the list lock, so anything
            // added to pendingList afterwards stays queued. A failing runnable is printed and
            // skipped.
            val pending = synchronized(pendingList) { pendingList.toMutableList().also { pendingList.clear() } }
            pending.forEach { runnable ->
                try {
                    runnable.run()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            PushLogcat.i(
                "KwaiPushSDK",
                "MultiProcessProcessor remote(${getServiceClass()?.name}) connected"
            )
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            PushLogcat.i(
                "KwaiPushSDK",
                "MultiProcessProcessor remote(${getServiceClass()?.name}) disconnected"
            )
            try {
                this@BaseProcessProcessorManager.onServiceDisconnected(name)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            // Clearing remote makes later calls queue and rebind; calls already sent to the old
            // remote are not retried.
            resetConnectState()
        }
    }

    init {
        bindRemote()
    }

    fun resetConnectState() {
        isConnected = false
        isBindding = false
        remote = null
    }

    override fun commandProcess(data: String, channelIndex: Int, deliverMap: MutableMap<String,String>) {
        try {
            // The elvis branch runs only when remote is null, because commandProcess returns Unit,
            // which is never null. A remote call that throws is logged below and dropped, not
            // queued.
            remote?.commandProcess(data, channelIndex, deliverMap) ?: run {
                synchronized(pendingList) { pendingList.add(Runnable {
                    // remote is read when the Runnable runs, not when it is queued; if it is null
                    // at that point, the call is skipped without error.
                    remote?.commandProcess(data, channelIndex, deliverMap)
                }) }
                // Right after an add the list holds at least one entry, so checkList always
                // reaches bindRemote, whose isBindding guard stops a duplicate bind.
                checkList()
            }
        } catch (t: Throwable) {
            PushLogcat.e(
                "KwaiPushSDK",
                "MultiProcess aidl commandProcess error!! remote(${getServiceClass()?.name}) channelIndex:$channelIndex data:$data",
                t
            )
            PushLogger.getInternalEvent().logSdkInternalError(
                "tag_error_aidl_error",
                t.message ?: "",
                t,
                "method" to "commandProcess",
                "channelIndex" to channelIndex.toString(),
                "data" to data
            )
        }
    }

    override fun clickProcess(
        data: String,
        isPassThrough: Boolean,
        channelIndex: Int,
        deliverMap: MutableMap<String,String>
    ) {
        try {
            // Follows the same forward-or-queue pattern as commandProcess, with isPassThrough
            // captured in the queued Runnable.
            remote?.clickProcess(data, isPassThrough, channelIndex, deliverMap) ?: run {
                synchronized(pendingList) { pendingList.add(Runnable {
                    remote?.clickProcess(data, isPassThrough, channelIndex, deliverMap)
                }) }
                checkList()
            }
        } catch (t: Throwable) {
            PushLogcat.e(
                "KwaiPushSDK",
                "MultiProcess aidl clickProcess error!! remote(${getServiceClass()?.name}) isPassThrough:$isPassThrough channelIndex:$channelIndex data:$data",
                t
            )
            PushLogger.getInternalEvent().logSdkInternalError(
                "tag_error_aidl_error",
                t.message ?: "",
                t,
                "method" to "clickProcess",
                "channelIndex" to channelIndex.toString(),
                "isPassThrough" to isPassThrough.toString(),
                "data" to data
            )
        }
    }

    override fun notificationProcess(data: String, channelIndex: Int, deliverMap: MutableMap<String,String>) {
        try {
            remote?.notificationProcess(data, channelIndex, deliverMap) ?: run {
                synchronized(pendingList) { pendingList.add(Runnable {
                    remote?.notificationProcess(data, channelIndex, deliverMap)
                }) }
                checkList()
            }
        } catch (t: Throwable) {
            PushLogcat.e(
                "KwaiPushSDK",
                "MultiProcess aidl notificationProcess error!! remote(${getServiceClass()?.name}) channelIndex:$channelIndex data:$data",
                t
            )
            PushLogger.getInternalEvent().logSdkInternalError(
                "tag_error_aidl_error",
                t.message ?: "",
                t,
                "method" to "notificationProcess",
                "channelIndex" to channelIndex.toString(),
                "data" to data
            )
        }
    }

    override fun registerSuicideCallback(callbck: ISuicideCallback?) {
        try {
            // Not queued: while no remote is connected, the callback is dropped without any log.
            remote?.registerSuicideCallback(callbck)
        } catch (t: Throwable) {
            PushLogcat.e(
                "KwaiPushSDK",
                "MultiProcess aidl registerSuicideCallback error!! remote(${getServiceClass()?.name})",
                t
            )
        }
    }

    private fun checkList() {
        // Binds only when at least one call is waiting; with an empty list nothing happens.
        if ((pendingList?.size ?: 0) >= 1) {
            bindRemote()
        }
    }
}
