/*
 * Builds, on every call, the ordered interceptor lists that the click, command and notification
 * chains run through. The click and notification lists hold new interceptor objects each time. The
 * command list is also new each time: a new recall interceptor followed by the app's registered
 * ones, and those registered ones are the same objects in every list returned.
 */
package com.kwai.android.register

import com.kwai.android.common.intercept.Interceptor
import com.kwai.android.register.core.click.ClickChain
import com.kwai.android.register.core.click.ClickLogInterceptor
import com.kwai.android.register.core.click.ClickRebuildIntentInterceptor
import com.kwai.android.register.core.click.ClickStartActivityInterceptor
import com.kwai.android.register.core.command.CommandChain
import com.kwai.android.register.core.command.CommandRecallInterceptor
import com.kwai.android.register.core.notification.NotificationBuilderInterceptor
import com.kwai.android.register.core.notification.NotificationChain
import com.kwai.android.register.core.notification.NotificationCombineInterceptor
import com.kwai.android.register.core.notification.NotificationDisableForegroundInterceptor
import com.kwai.android.register.core.notification.NotificationLogFootInterceptor
import com.kwai.android.register.core.notification.NotificationShowInterceptor

/**
 * The interceptor lists of the three kinds of processing. Apps add their own command
 * interceptors with [addCommandInterceptor]. The process flag (1 main, 2 other) is passed for
 * the lists that differ by process; these do not.
 */
object Processor {

    /**
     * Registered command interceptors, in the order they were added. A list already returned does
     * not see later additions, because + builds a copy.
     */
    private val customCommandInterceptors = mutableListOf<Interceptor<CommandChain>>()

    @JvmStatic
    fun addCommandInterceptor(interceptor: Interceptor<CommandChain>) {
        customCommandInterceptors.add(interceptor)
    }

    @JvmStatic
    fun getClickInterceptorList(processFlag: Int): List<Interceptor<ClickChain>> =
        listOf(ClickLogInterceptor(), ClickRebuildIntentInterceptor(), ClickStartActivityInterceptor())

    /**
     * The recall interceptor always comes first, so it runs before any interceptor the app
     * registered.
     */
    @JvmStatic
    fun getCommandInterceptorList(processFlag: Int): List<Interceptor<CommandChain>> =
        listOf<Interceptor<CommandChain>>(CommandRecallInterceptor()) + customCommandInterceptors

    /**
     * Order matters here. NotificationShowInterceptor reads the builder and logs an error when
     * none is set, so whatever sets the builder must come before it. It also sets "isAbort" and
     * then hands on to the foot interceptor placed after it.
     */
    @JvmStatic
    fun getNotificationInterceptorList(processFlag: Int): List<Interceptor<NotificationChain>> =
        listOf(
            NotificationDisableForegroundInterceptor(),
            NotificationCombineInterceptor(),
            NotificationBuilderInterceptor(),
            NotificationShowInterceptor(),
            NotificationLogFootInterceptor(),
        )
}
