/*
 * Registers CheckAppInstalledFunction with Yoda's bridge handler as the tool namespace's
 * checkAppInstalled function.
 */
package com.kwai.middleware.yoda.ext

import com.kwai.yoda.Yoda

object YodaExtBridge {

    fun init(){
        Yoda.get().yodaBridgeHandler.registerYodaFunction(
            "tool",
            "checkAppInstalled",
            CheckAppInstalledFunction()
        )
    }
}
