/*
 * Debug-message entry points for init, socket address parsing and sending meta, log, spec, publish
 * and dimension messages. Every body here is empty, so each call returns at once with no effect.
 * Arguments are accepted and then ignored.
 */
package com.kwai.soc.arch.rubas.debug

object RDBImpl {

    fun init(isDebug: Boolean = false) {
    }

    fun parseSocketAddress(host: String, bindId: String, deviceId: String) {
    }

    fun sendMeatMessage(
        appVersion: String,
        product: String?,
        configKey: String,
        appLaunchTs: Long,
        sdkLaunchTs: Long,
        providers: List<String>,
        rulesInWork: List<String>,
    ) {
    }

    fun sendRubasLogMessage(biz: String, content: String) {
    }

    fun sendSpecMessage(message: String) {
    }

    fun sendMsgOnPublishFuncCalled(
        event: String,
        payload: Any?,
        token: Any?,
        containerType: String?,
    ) {
    }

    fun sendMsgOnSetDimensionFuncCalled(key: String, value: String) {
    }
}
