/*
 * Holds the settings for one download as a mutable builder: each setter stores its argument in a
 * private field and returns the same instance so calls can be chained, and read-only properties
 * expose the stored values to the downloader. Nested annotation classes restrict priority, task
 * type and sub-solution type to fixed constants at compile time only, since their retention is
 * SOURCE. The header and extra-value maps stay null until their first entry is added.
 */
package com.kwai.middleware.azeroth.download

import androidx.annotation.IntDef
import androidx.annotation.StringDef
import java.io.Serializable

open class KwaiDownloadRequest {

    @IntDef(
        value = [
            Priority.HIGH,
            Priority.NORMAL,
            Priority.LOW
        ]
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class Priority {
        companion object {
            const val HIGH = 0
            const val NORMAL = 1
            const val LOW = 2
        }
    }

    /**
     * String-valued counterpart of Priority for the kind of task; because of SOURCE retention,
     * setTaskType still accepts any string at run time.
     */
    @StringDef(
        value = [
            TaskType.DEFAULT,
            TaskType.ENQUEUE,
            TaskType.PRE_DOWNLOAD,
            TaskType.INIT_DOWNLOAD
        ]
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class TaskType {
        companion object {
            const val DEFAULT = "default"
            const val ENQUEUE = "enqueue"
            const val PRE_DOWNLOAD = "pre_download"
            const val INIT_DOWNLOAD = "init_download"
        }
    }

    /**
     * Allowed sub-solution tags; a constant added to the companion must also be listed in this
     * array, or lint will reject it at call sites.
     */
    @StringDef(
        value = [
            SubSolutionType.DEFAULT,
            SubSolutionType.Warmup,
            SubSolutionType.Video,
            SubSolutionType.Design,
            SubSolutionType.MMU,
            SubSolutionType.Dynamic_KRN,
            SubSolutionType.Dynamic_Yoda,
            SubSolutionType.Dynamic_TK,
            SubSolutionType.Y_Tech,
            SubSolutionType.Plugin

        ]
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class SubSolutionType {
        companion object {
            const val DEFAULT = "default"
            const val Warmup = "warmup"
            const val Video = "video"
            const val Design = "design"
            const val MMU = "mmu"
            const val Dynamic_KRN = "dynamic_krn"
            const val Dynamic_Yoda = "dynamic_yoda"
            const val Dynamic_TK = "dynamic_tk"
            const val Y_Tech = "y_tech"
            const val Plugin = "plugin"
        }
    }

    /**
     * Created lazily by setRequestHeader or addRequestHeader; values may be null, and the getter
     * hands out this same mutable map.
     */
    private var mRequestHeader: MutableMap<String, String?>? = null
    private var mDownloadUrl: String = ""
    private var mTargetDir: String = ""
    private var mTargetFilename: String = ""
    private var mCustomTargetExtension: String = ""
    private var mBizType: String? = null
    private var mExtra: String? = null
    private var mForceRetry: Boolean = false
    /**
     * These defaults apply when the matching setters are never called: 3 retries and a timeout of
     * -1.
     */
    private var mMaxRetryCount: Int = 3
    private var mTimeout: Int = -1
    private var mPriority: Int = Priority.NORMAL
    private var mLargeFile: Boolean = false
    private var mShowNotification: Boolean = false
    private var mOnlyWifi: Boolean = false
    private var mTaskType: String = TaskType.DEFAULT
    private var mCallbackOnMainThread: Boolean = false
    private var mBundleId: String? = null
    private var mBizFT: String? = null
    private var mSubSolutionType: String = SubSolutionType.DEFAULT
    private var mExtraValueMap: MutableMap<String, Serializable>? = null
    val downloadUrl: String get() = mDownloadUrl
    val targetDir: String get() = mTargetDir
    val targetFilename: String get() = mTargetFilename
    val customTargetExtension: String get() = mCustomTargetExtension
    val bizType: String? get() = mBizType
    val extra: String? get() = mExtra
    val forceRetry: Boolean get() = mForceRetry
    val maxRetryCount: Int get() = mMaxRetryCount
    val timeout: Int get() = mTimeout
    val largeFile: Boolean get() = mLargeFile
    val showNotification: Boolean get() = mShowNotification
    val onlyWifi: Boolean get() = mOnlyWifi
    val callbackOnMainThread: Boolean get() = mCallbackOnMainThread
    val requestHeader: MutableMap<String, String?>? get() = mRequestHeader
    @Priority
    val priority: Int get() = mPriority
    @TaskType
    val taskType: String get() = mTaskType
    val bundleId: String? get() = mBundleId
    val bizFT: String? get() = mBizFT
    @SubSolutionType
    val subSolutionType: String get() = mSubSolutionType
    /**
     * Unlike the other properties this one is writable, so a caller can replace or clear the whole
     * map that setExtraValue otherwise builds up entry by entry.
     */
    var extraValueMap: MutableMap<String, Serializable>?
        get() = mExtraValueMap
        set(value) {
            mExtraValueMap = value
        }

    /**
     * Merges into existing headers rather than replacing them, and a key already present is
     * overwritten. Example: after addRequestHeader("A", "1"), setRequestHeader(mapOf("A" to "2",
     * "B" to "3")) leaves A=2 and B=3.
     */
    fun setRequestHeader(headerMap: Map<String, String>): KwaiDownloadRequest {
        if (mRequestHeader == null) mRequestHeader = mutableMapOf()
        mRequestHeader?.putAll(headerMap)
        return this
    }

    /**
     * Accepts a null value and stores it under the key, unlike setRequestHeader, whose map type
     * allows only non-null values.
     */
    fun addRequestHeader(key: String, value: String?): KwaiDownloadRequest {
        if (mRequestHeader == null) mRequestHeader = mutableMapOf()
        mRequestHeader?.put(key, value)
        return this
    }

    fun setDownloadUrl(url: String): KwaiDownloadRequest {
        mDownloadUrl = url
        return this
    }

    /**
     * Directory and filename are set together, so changing one means passing the other again.
     */
    fun setTarget(dir: String, filename: String): KwaiDownloadRequest {
        mTargetDir = dir
        mTargetFilename = filename
        return this
    }

    fun setCustomTargetExtension(extension: String): KwaiDownloadRequest {
        mCustomTargetExtension = extension
        return this
    }

    fun setExtra(extra: String): KwaiDownloadRequest {
        mExtra = extra
        return this
    }

    fun setBizType(type: String): KwaiDownloadRequest {
        mBizType = type
        return this
    }

    fun setForceRetry(force: Boolean): KwaiDownloadRequest {
        mForceRetry = force
        return this
    }

    /**
     * Stored as given with no range check.
     */
    fun setMaxRetryCount(count: Int): KwaiDownloadRequest {
        mMaxRetryCount = count
        return this
    }

    fun setTimeout(timeout: Int): KwaiDownloadRequest {
        mTimeout = timeout
        return this
    }

    fun setPriority(@Priority priority: Int): KwaiDownloadRequest {
        mPriority = priority
        return this
    }

    fun setLargeFile(large: Boolean): KwaiDownloadRequest {
        mLargeFile = large
        return this
    }

    fun setShowNotification(show: Boolean): KwaiDownloadRequest {
        mShowNotification = show
        return this
    }

    fun setOnlyWifi(onlyWifi: Boolean): KwaiDownloadRequest {
        mOnlyWifi = onlyWifi
        return this
    }

    fun setCallbackOnMainThread(onMainThread: Boolean): KwaiDownloadRequest {
        mCallbackOnMainThread = onMainThread
        return this
    }

    fun setTaskType(@TaskType type: String): KwaiDownloadRequest {
        mTaskType = type
        return this
    }

    fun setBundleId(id: String): KwaiDownloadRequest {
        mBundleId = id
        return this
    }

    fun setBizFT(ft: String): KwaiDownloadRequest {
        mBizFT = ft
        return this
    }

    fun setSubSolutionType(@SubSolutionType type: String): KwaiDownloadRequest {
        mSubSolutionType = type
        return this
    }

    /**
     * Creates the map on first use; a repeated key replaces the earlier value, and values must be
     * Serializable.
     */
    fun setExtraValue(key: String, value: Serializable): KwaiDownloadRequest {
        if (mExtraValueMap == null) mExtraValueMap = mutableMapOf()
        mExtraValueMap?.put(key, value)
        return this
    }
}
