package com.kwai.middleware.azeroth

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.kwai.middleware.azeroth.configs.InitCommonParams
import com.kwai.middleware.azeroth.download.IKwaiDownloader
import com.kwai.middleware.azeroth.download.KwaiDownloader
import com.kwai.middleware.azeroth.kwitch.IKwaiSwitch
import com.kwai.middleware.azeroth.kwitch.KwaiSwitch
import com.kwai.middleware.azeroth.logcat.DefaultKwaiLogcat
import com.kwai.middleware.azeroth.logcat.IKwaiLogcat
import com.kwai.middleware.skywalker.store.BaseStore
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Kotlin face of the middleware: the app context and device params from [Azeroth]'s init, the
 * remote config switches, the downloader, logcat and app life events.
 */
object Azeroth2 {
    /** An app life change: "ON_START" when the app comes to the foreground, "ON_STOP" when it leaves. */
    class AppLifeEvent(val type: String)

    /** The device and app values of the common params, as the SDKs read them. */
    class ParamExtractor(private val params: InitCommonParams) {
        val productName: String get() = params.productName.orEmpty()
        val platform: String get() = params.platform.orEmpty()
        val userId: String get() = params.userId.orEmpty()
        val deviceId: String get() = params.deviceId.orEmpty()
        val channel: String get() = params.channel.orEmpty()
        val appShortVersion: String get() = params.appVersion.orEmpty()
        val appFullVersion: String get() = params.version.orEmpty()
        val language: String get() = params.language.orEmpty()
        val countryIso: String get() = params.countryIso.orEmpty()
        val systemVersion: String get() = params.sysRelease.orEmpty()
        val phoneModel: String get() = params.manufacturerAndModel.orEmpty()
        val longitude: Double get() = params.longitude
        val latitude: Double get() = params.latitude
        fun isLowDiskMode(): Boolean = params.isLowDiskMode ?: false
        fun isLowPhone(): Boolean = params.isLowPhone
        fun isCrashFailOver(): Boolean = params.isCrashFailOver
    }

    private val kwaiSwitch = KwaiSwitch()
    private val abTest = KwaiSwitch()
    private val lifeEvents = PublishSubject.create<AppLifeEvent>()
    private var lifeMonitored = false
    private var startedActivities = 0

    val appContext: Context
        get() = Azeroth.get().commonParams.context.also { monitorAppLife(it) }

    val isDebug: Boolean
        get() = Azeroth.get().isDebugMode

    val paramExtractor: ParamExtractor
        get() = ParamExtractor(Azeroth.get().commonParams)

    val isAppInForeground: Boolean
        get() {
            monitorAppLife(appContext)
            return startedActivities > 0
        }

    /** The remote config values (also read through [getSwitch]). */
    @get:JvmName("switchValues")
    val switch: IKwaiSwitch?
        get() = kwaiSwitch

    fun getSwitch(): IKwaiSwitch? = kwaiSwitch

    /** The store that remote config values are set in. */
    @JvmStatic
    fun getSwitchStore(): KwaiSwitch = kwaiSwitch

    fun getAbTest(): IKwaiSwitch? = abTest

    @JvmStatic
    fun getAbTestStore(): KwaiSwitch = abTest

    /** The downloader the SDKs use; the host may replace it (also read through [getDownloader]). */
    @get:JvmName("downloaderValue")
    var downloader: IKwaiDownloader? = KwaiDownloader()

    fun getDownloader(): IKwaiDownloader? = downloader

    val debugger: IKwaiLogcat by lazy { createIndividualDebugger("Azeroth", Log.DEBUG) }

    fun createIndividualDebugger(sdkName: String, stackLevel: Int): IKwaiLogcat =
        Azeroth.get().kwaiLogcatFactory?.create(sdkName, stackLevel) ?: DefaultKwaiLogcat(sdkName, Log.DEBUG)

    /** Throws in debug builds, so a misuse is seen at once; logs it otherwise. */
    fun logOrThrow(throwable: Throwable) {
        if (isDebug) {
            throw throwable
        }
        debugger.e(throwable)
    }

    fun buildStorage(name: String): BaseStore = BaseStore(appContext, name)

    fun registerAppLifeEvent(): Observable<AppLifeEvent> {
        monitorAppLife(appContext)
        return lifeEvents
    }

    /** Counts the app's started activities from now on; [Azeroth.init] calls it, so none is missed. */
    @Synchronized
    fun monitorAppLife(context: Context) {
        if (lifeMonitored) return
        val application = context.applicationContext as? Application ?: return
        lifeMonitored = true
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (startedActivities++ == 0) lifeEvents.onNext(AppLifeEvent("ON_START"))
            }

            override fun onActivityStopped(activity: Activity) {
                if (startedActivities > 0 && --startedActivities == 0) lifeEvents.onNext(AppLifeEvent("ON_STOP"))
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
