/*
 * Bus message carrying a single offline package request info record for web handling.
 */
package com.kwai.yoda.offline

import com.kwai.middleware.skywalker.bus.BaseMessageEvent
import com.kwai.yoda.store.db.offline.OfflinePackageRequestInfoDB

internal class OfflinePackageWebEvent(
  val info: OfflinePackageRequestInfoDB
) : BaseMessageEvent()
