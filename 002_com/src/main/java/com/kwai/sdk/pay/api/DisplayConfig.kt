package com.kwai.sdk.pay.api

interface DisplayConfig {

    /**
     * Defaults are not full screen and orientation state 0.
     */
    @JvmDefault
    fun isFullScreen() : Boolean {
        return false
    }

    @JvmDefault
    fun getOrientationState(): Int {
        return 0
    }
}
