package com.kwai.yoda.kernel.bridge

import com.kwai.middleware.skywalker.bus.BaseMessageEvent

/**
 * Posted when the bridge host rules change, so open pages check their bridges again.
 */
class BridgeHostRulesUpdatedEvent : BaseMessageEvent()
