package com.kwai.yoda.kernel.cookie

import com.kwai.middleware.skywalker.bus.BaseMessageEvent

/**
 * Posted when the hosts that get cookies change.
 */
class CookieEnableHostUpdatedEvent : BaseMessageEvent()
