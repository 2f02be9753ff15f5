/*
 * Bus message carrying a list of offline package request info records that were updated.
 */
package com.kwai.yoda.offline

import com.kwai.middleware.skywalker.bus.BaseMessageEvent
import com.kwai.yoda.store.db.offline.OfflinePackageRequestInfoDB

internal class OfflinePackageRequestInfoUpdatedEvent(
  val info: List<OfflinePackageRequestInfoDB>
) : BaseMessageEvent()
