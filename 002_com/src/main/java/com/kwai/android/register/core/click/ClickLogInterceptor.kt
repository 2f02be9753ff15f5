/*
 * Brackets the rest of the click chain with reporting: the click receipt is sent first, proceed
 * hands control to the following interceptors, and once proceed returns the chain's exception
 * field decides whether a click or a click-failed action event is logged. Both events carry the
 * channel, push data, pass-through flag and deliver parameters.
 */
package com.kwai.android.register.core.click

import com.kwai.android.api.PushApi
import com.kwai.android.common.intercept.Interceptor
import com.kwai.android.common.utils.PushLogcat
import com.kwai.android.pushlog.PushLogger
import com.kwai.android.register.core.ext.abs

class ClickLogInterceptor : Interceptor<ClickChain> {

    override fun intercept(chain: ClickChain) {
        PushLogcat.i(
            "KwaiPushSDK",
            "click log report interceptor is run..." +
                "channel:${chain.channel} pushid:${chain.pushData.pushId} showid:${chain.pushData.showId} " +
                "showidHash:${chain.pushData.showId?.hashCode()?.abs()}"
        )
        //回执、上报
        PushApi.reportPushClick(chain.pushData)

        // The receipt above is sent before this call, so a failure further down the chain does not
        // stop it.
        chain.proceed()

        if (chain.exception == null) {
            PushLogcat.i("KwaiPushSDK", "Click Process isAbortChain:${chain.isAbort} with no exception")

            PushLogger.getActionEvent().onClickPush(
                chain.channel,
                chain.pushData,
                chain.isPassThrough,
                chain.intentArray,
                chain.deliverParam,
            )
        } else {
            PushLogcat.e(
                "KwaiPushSDK",
                "Click Process isAbortChain:${chain.isAbort} exceptions:${chain.exception?.message}",
                chain.exception
            )

            PushLogger.getActionEvent().onClickPushFailed(
                chain.channel,
                chain.pushData,
                chain.isPassThrough,
                chain.exception,
                chain.deliverParam,
            )
        }
    }
}
