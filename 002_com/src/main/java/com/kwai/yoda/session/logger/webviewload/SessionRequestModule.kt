/*
 * Gathers a WebView session's offline-package match records and the hosts it contacted, then turns
 * them into report fields. Records arrive through addOfflineRecord and addRequestHost and are kept
 * in concurrent collections. getMatchRecord summarizes the offline records into a
 * SessionPageInfoModule, and getRequestHostInfoWithDNS turns the host map into HostInfoItem
 * entries with addresses. YodaSwitchHelper.isHostCntEnabled picks between the counting host map
 * and the type-only map, both when hosts are added and when they are read.
 */
package com.kwai.yoda.session.logger.webviewload

import android.net.Uri
import com.kuaishou.webkit.extension.KsWebExtensionStatics
import com.kwai.middleware.skywalker.ext.nullAsFalse
import com.kwai.yoda.Yoda
import com.kwai.yoda.helper.YodaSwitchHelper
import com.kwai.yoda.offline.OfflinePackageHandler
import com.kwai.yoda.offline.log.WebOfflineMatchDimension
import com.kwai.yoda.offline.log.WebOfflineRequestRecord
import com.kwai.yoda.util.YodaLogUtil
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class SessionRequestModule {

    /**
     * The request types seen for a host, plus how many requests went to it since the last reset.
     */
    data class RequestHostInfo(var type: ConcurrentSkipListSet<String> = ConcurrentSkipListSet(),
                               var cnt: AtomicInteger = AtomicInteger(0))

    private val mRequestOfflineRecord = CopyOnWriteArrayList<WebOfflineRequestRecord>()
    private val mRequestHostInfo = ConcurrentHashMap<String, ConcurrentSkipListSet<String>>()
    private val mNewRequestRequestHostInfo = ConcurrentHashMap<String, RequestHostInfo>()
    val mHttpRequestList: MutableList<String> = CopyOnWriteArrayList<String>()

    fun addOfflineRecord(record: WebOfflineRequestRecord) {
        mRequestOfflineRecord.add(record)
    }

    fun getMatchRecord(sessionPageInfoModule: SessionPageInfoModule) {
        val matchInfoMap = mutableMapOf<String, WebOfflineMatchDimension>()
        sessionPageInfoModule.hyIds?.forEach { id ->
            val dimension = WebOfflineMatchDimension(id)
            Yoda.get().offlinePackageHandler?.getLatestMatchInfo(id)?.apply {
                dimension.updateFromMatchInfo(this)
            }
            OfflinePackageHandler.getManifestFile(id)?.let {
                dimension.hasPackage = it.exists().nullAsFalse()
            }
            matchInfoMap[id] = dimension
        }
        // The counters are zeroed first because the loop below only increments them, so a repeated
        // call does not add onto earlier totals.
        sessionPageInfoModule.hyMatchCount = 0
        sessionPageInfoModule.hyCommonMatchCount = 0
        val matchFailInfo = mutableMapOf<String, Int>()
        mRequestOfflineRecord.forEach { record ->
            record ?: return@forEach
            if (record.isMatchedOffline()) {
                // A matched record sets the dimension's version and load type and counts it. For
                // example, two matched records for one hyId add 2 to both its count and
                // hyMatchCount. Ids missing from hyIds get a fresh dimension.
                val dimension = matchInfoMap[record.hyId] ?: WebOfflineMatchDimension(record.hyId)
                dimension.version = record.hyVersion
                dimension.loadType = record.loadType
                dimension.hasConfig = true
                dimension.hasPackage = true
                dimension.count++
                matchInfoMap[record.hyId] = dimension
                sessionPageInfoModule.hyMatchCount++
                dimension.isCommon.takeIf { it == true }?.let { sessionPageInfoModule.hyCommonMatchCount++ }
            } else {
                // Unmatched records are tallied by failure message, so two records with the same
                // message give it a value of 2. Records without a message are skipped.
                record.matchFailMsg ?: return@forEach
                matchFailInfo[record.matchFailMsg!!] = (matchFailInfo[record.matchFailMsg!!] ?: 0) + 1
            }

        }
        sessionPageInfoModule.hyMatchInfo = matchInfoMap.values.toList()
        sessionPageInfoModule.hyMatchFailInfo = matchFailInfo
    }

    fun addRequestHost(url: String, isMainFrame: Boolean = false) {
        // URLs whose parsed host is null are ignored, and the host name is the map key.
        Uri.parse(url).host?.apply {
            if (YodaSwitchHelper.isHostCntEnabled) {
                val info = mNewRequestRequestHostInfo[this] ?: RequestHostInfo()
                YodaLogUtil.i(TAG, "httpdns host cnt: cnt increment: " +
                        "url:${url} ")
                info.cnt.incrementAndGet()
                setHostType(info.type, isMainFrame)
                mNewRequestRequestHostInfo[this] = info
            } else {
                val info = mRequestHostInfo[this] ?: ConcurrentSkipListSet<String>()
                setHostType(info, isMainFrame)
                mRequestHostInfo[this] = info
            }

        }

    }

    /**
     * Resets every host's request count to zero while keeping the hosts and their types.
     */
    fun cleanHostCnt() {
        mNewRequestRequestHostInfo.map {
            it.value.cnt.set(0)
            it.key to Unit
        }.toMap()
    }

    private fun setHostType(hostInfoType: ConcurrentSkipListSet<String>, isMainFrame: Boolean) {
        // A main-frame request tags the host "main", and any other request tags it with both "res"
        // and "api". The set ignores repeats.
        if (isMainFrame) hostInfoType.add("main") else { hostInfoType.add("res"); hostInfoType.add("api") }
    }

    fun getRequestHostInfoWithDNS(currentHostList: List<HostInfoItem>?): List<HostInfoItem> {
        val st = System.currentTimeMillis()
        YodaLogUtil.i(TAG, "getRequestHostInfoWithDNS, st:$st")
        // With counting enabled, each host's count is copied into its item and then reset to zero,
        // so the next call reports only requests made after this one.
        val d = if (YodaSwitchHelper.isHostCntEnabled) {
            mNewRequestRequestHostInfo.map { info ->
                val item = HostInfoItem().apply {
                    requestHost = info.key
                    requestType = info.value.type
                    cnt = info.value.cnt.get()
                }
                YodaLogUtil.i(TAG, "httpdns host cnt: cnt clear")
                info.value.cnt.set(0)
                info.key to item
            }.toMap().toMutableMap()
        } else {
            mRequestHostInfo.map {
                val item = HostInfoItem().apply {
                    requestHost = it.key
                    requestType = it.value
                }
                it.key to item
            }.toMap().toMutableMap()
        }

        // Only hosts already in the map take the caller's IP and httpDNS values. Hosts in
        // currentHostList that were never requested are not added.
        currentHostList?.forEach {request ->
            val s = d[request.requestHost]
            if (s != null) {
                s.requestIp = request.requestIp
                s.httpDNS = request.httpDNS
            }
        }

        // Hosts still lacking an httpDNS value get the cached HttpDNS address. If that is empty
        // too and no IP is known, updateIpList is called on the item.
        d.values.filter { it.httpDNS.isNullOrEmpty() }.let {
            Observable.fromIterable(it)
                .timeout(5L, TimeUnit.SECONDS)
                .subscribe({
                    it.httpDNS = KsWebExtensionStatics.getHttpDnsIpCached(it.requestHost)
                    if (it.httpDNS.isNullOrEmpty() && (it.requestIp == null || it.requestIp?.isEmpty() == true)) {
                        it.updateIpList()
                    }
                }, {
                    YodaLogUtil.i(TAG, it.message)
                }, {
                    YodaLogUtil.i(TAG, "getRequestHostInfo, finish")
                })
                .dispose()
        }
        val et = System.currentTimeMillis()
        YodaLogUtil.i(TAG, "getRequestHostInfoWithDNS, et:$et, inter:${et-st}")
        return d.values.toList()
    }

    companion object {
        const val TAG = "SessionRequestModule"
    }
}
