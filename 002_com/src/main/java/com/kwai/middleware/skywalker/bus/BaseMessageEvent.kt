package com.kwai.middleware.skywalker.bus

/**
 * Base of the events posted on the [MessageBus].
 */
open class BaseMessageEvent
