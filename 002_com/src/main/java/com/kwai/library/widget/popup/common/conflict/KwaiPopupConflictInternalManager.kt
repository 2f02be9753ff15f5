/*
 * Lets only one popup per activity show at a time, chosen by priority. checkPopupShowNow records a
 * callback in an activity-scoped view model and reports whether it may show now.
 * removePopupAndShowNext then drops the closed popup and calls continueToShow on the
 * highest-priority callback that is still alive and valid, on the main thread.
 */
package com.kwai.library.widget.popup.common.conflict

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.smile.gifshow.annotation.api.annotation.API
import com.smile.gifshow.annotation.api.annotation.APIAccessLevel
import com.velbeno.utility.Log
import java.lang.ref.Reference
import java.lang.ref.WeakReference

@API(level = APIAccessLevel.PUBLIC)
object KwaiPopupConflictInternalManager {
    private const val TAG = "Popup#KwaiPopupConflictInternalManager"
    private val FACTORY = PopupConflictViewModel.Factory()

    /**
     * Does nothing and returns null once the activity has been garbage collected.
     */
    @JvmStatic
    @JvmOverloads
    fun removePopupAndShowNext(
        activityRef: Reference<FragmentActivity>,
        callback: KwaiPopupConflictPriorityCallback,
        isRemove: Boolean = true
    ) = activityRef.get()?.let { removePopupAndShowNext(it, callback, isRemove) }

    @JvmStatic
    @JvmOverloads
    fun removePopupAndShowNext(
        activity: FragmentActivity,
        callback: KwaiPopupConflictPriorityCallback,
        isRemove: Boolean = true
    ) = getViewModel(activity).removePopupAndShowNext(callback, isRemove)

    @JvmStatic
    fun checkPopupShowNow(
        activity: FragmentActivity,
        callback: KwaiPopupConflictPriorityCallback
    ) = getViewModel(activity).checkPopupShowNow(callback)

    /**
     * UNSET marks that nothing is showing; a dialog at 1000 outranks a bubble at 500.
     */
    const val LEVEL_UNSET = -1
    const val LEVEL_POPUP_BUBBLE = 500
    const val LEVEL_POPUP_DIALOG = 1000

    /**
     * Gives one view model per activity, so the queue survives configuration changes and is
     * cleared when the activity finishes.
     */
    private fun getViewModel(activity: FragmentActivity) = ViewModelProvider(activity, FACTORY)
        .get(PopupConflictViewModel::class.java)

    private class PopupConflictViewModel : ViewModel() {
        // Priority of the popup now on screen, or LEVEL_UNSET when none is.
        private var mCurrentPriority = LEVEL_UNSET
        // Holds one entry per priority, so a second callback with the same priority replaces the
        // first. Weak references let dropped popups be collected, and findNext prunes them.
        private val mConflictCallbackMap = LinkedHashMap<Int, WeakReference<KwaiPopupConflictPriorityCallback>>()

        @Synchronized
        fun checkPopupShowNow(callback: KwaiPopupConflictPriorityCallback): Boolean {
            // Taken before inserting, so it is the highest priority already waiting.
            val maxPriority = getMaxPriority()
            val priority = callback.priority
            mConflictCallbackMap[priority] = WeakReference(callback)
            // For example, a 500 bubble is showing (current 500) and a 1000 dialog arrives: 1000
            // >= 500, but current is set, so the dialog waits in the map until the bubble is
            // removed.
            if (priority >= maxPriority && (mCurrentPriority == LEVEL_UNSET || mCurrentPriority == priority)) {
                mCurrentPriority = priority
                Log.i(TAG, "checkPopupShowNow show $callback priority$mCurrentPriority")
                return true
            }

            Log.i(TAG, "checkPopupShowNow not show because $callback priority$mCurrentPriority is showing!")
            return false
        }

        @Synchronized
        fun removePopupAndShowNext(callback: KwaiPopupConflictPriorityCallback, isRemove: Boolean) {
            Log.i(TAG, "removePopupAndShowNext: $isRemove ${callback.priority}")
            // With isRemove false the entry stays, so findNext may pick the same callback again.
            if (isRemove) {
                mConflictCallbackMap.remove(callback.priority)
            }
            consumeNext()
        }

        @Synchronized
        override fun onCleared() {
            mCurrentPriority = LEVEL_UNSET
            mConflictCallbackMap.clear()
        }

        private fun consumeNext() {
            val nextCallback = findNext()
            Log.i(TAG, "consumeNext: $nextCallback}")

            if (nextCallback != null) {
                // Marked as showing at once, even when the show is posted, so other callers are
                // refused in the meantime.
                mCurrentPriority = nextCallback.priority
                runOnUIThread {
                    nextCallback.continueToShow()
                }
            } else {
                mCurrentPriority = LEVEL_UNSET
            }
        }

        private fun findNext(): KwaiPopupConflictPriorityCallback? {
            if (mConflictCallbackMap.isEmpty()) {
                return null
            }

            // Iterates a sorted copy because entries are removed from the map inside the loop.
            val priorityKey = mConflictCallbackMap.keys.toMutableList()
            priorityKey.sortedDescending().forEach { key ->
                val callback = mConflictCallbackMap[key]?.get()
                // Cleared or invalid callbacks are dropped for good.
                if (callback != null && callback.isValid()) {
                    return callback
                } else {
                    mConflictCallbackMap.remove(key)
                }
            }
            return null
        }

        private fun getMaxPriority(): Int {
            return mConflictCallbackMap.keys.maxOrNull() ?: LEVEL_UNSET
        }

        @API(level = APIAccessLevel.PUBLIC)
        class Factory : ViewModelProvider.Factory {
            /**
             * Returns a new PopupConflictViewModel whatever class is asked for.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return PopupConflictViewModel() as T
            }
        }

        companion object {
            private val mUiHandler = Handler(Looper.getMainLooper())

            private fun runOnUIThread(runnable: Runnable) {
                // 获取当前线程对象
                val currentThread = Thread.currentThread()
                // 获取主线程的looper对应的线程对象
                val mainThread = mUiHandler.looper.thread
                // On the main thread the runnable runs at once, still inside the caller's lock.
                if (currentThread == mainThread) {
                    runnable.run()
                } else {
                    mUiHandler.post(runnable)
                }
            }
        }
    }
}
