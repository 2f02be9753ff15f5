/*
 * Interface whose default methods report no full screen and orientation state 0.
 */
package com.kwai.sdk.pay.api

interface DisplayConfig {

    fun isFullScreen() : Boolean {
        return false
    }

    fun getOrientationState(): Int {
        return 0
    }
}
