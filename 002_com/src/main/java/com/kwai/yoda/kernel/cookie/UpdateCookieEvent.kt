package com.kwai.yoda.kernel.cookie

import com.kwai.middleware.skywalker.bus.BaseMessageEvent

/**
 * Posted when cookie values change, so open pages get their cookies written again.
 */
class UpdateCookieEvent : BaseMessageEvent()
