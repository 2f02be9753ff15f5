/*
 * Bus message that carries an updated offline package response to its subscribers.
 */
package com.kwai.yoda.offline

import com.kwai.middleware.skywalker.bus.BaseMessageEvent
import com.kwai.yoda.offline.model.OfflinePackageResponse

internal class OfflinePackageResponseUpdatedEvent(
  val config: OfflinePackageResponse
) : BaseMessageEvent()
