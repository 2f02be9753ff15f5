package com.kwai.soc.arch.rubas.core.internal.core

/**
 * An event name a rule begins, ends or observes a session by.
 */
class Event(@JvmField var name: String)
