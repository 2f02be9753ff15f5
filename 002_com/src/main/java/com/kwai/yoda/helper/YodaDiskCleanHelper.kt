/*
 * Clears Yoda's on-disk data (offline packages, loading packages, code cache and preload data) in
 * one background pass and reports the outcome through a callback.
 */
package com.kwai.yoda.helper

import com.kwai.middleware.azeroth.scheduler.AzerothSchedulers
import com.kwai.middleware.skywalker.ext.neverDispose
import com.kwai.yoda.cache.codecache.YodaCodeCacheManager
import com.kwai.yoda.hybrid.AppConfigHandler
import com.kwai.yoda.kernel.loading.YodaLoading
import com.kwai.yoda.offline.OfflinePackageHandler

import io.reactivex.Observable
import io.reactivex.functions.Consumer

object YodaDiskCleanHelper {
    const val TAG = "YodaDiskCleanHelper"

    /**
     * 清除磁盘资源，需要清除的模块有：offline包，preload数据，codeCache数据和Loading包
     */
    fun manualCleanDisk(offlinePackageHandler: OfflinePackageHandler?,
                        appConfigHandler: AppConfigHandler?, diskCleanCallback: DiskCleanCallback) {
        // The four clears run in this order on an io thread, and null handlers are skipped. If one
        // throws, the later ones do not run and onError receives the exception message.
        Observable.fromCallable {
            offlinePackageHandler?.clearSync()
            YodaLoading.clearSync()
            YodaCodeCacheManager.clearSync()
            appConfigHandler?.clearPreloadSync()
            return@fromCallable true
        }.subscribeOn(AzerothSchedulers.io())
                .subscribe(Consumer<Boolean> {
                    // No observeOn is applied, so both callbacks run on the io scheduler thread
                    // rather than the main thread.
                    diskCleanCallback.onSuccess()
                }, Consumer {
                    diskCleanCallback.onError(it?.message)
                }).neverDispose()
    }
}
