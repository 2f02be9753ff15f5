/*
 * Logs an info line naming the hyId of each NetOfflinePackageInfo that passes through, without
 * changing the item.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.offline.model.NetOfflinePackageInfo
import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

object UpdateInfoLogConsumer : Consumer<NetOfflinePackageInfo> {
  override fun accept(t: NetOfflinePackageInfo) {
    YodaLogUtil.i("Update offline package info - ${t.hyId}")
  }
}
