/*
 * Bus message carrying a batch of already-sampled hybrid log items.
 */
package com.kwai.yoda.logger

import com.kwai.middleware.skywalker.bus.BaseMessageEvent
import com.kwai.yoda.session.logger.HybridDataItem

class YodaBatchLogMessage(
  val dataList: List<HybridDataItem>
) : BaseMessageEvent()
