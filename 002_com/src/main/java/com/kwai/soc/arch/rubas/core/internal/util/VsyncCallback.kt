/*
 * A callback told the frame time when a vsync begins, with an optional hook for when it ends.
 */
package com.kwai.soc.arch.rubas.core.internal.util

interface VsyncCallback {
    fun onVsyncBegan(frameTimeNanos: Long)

    /**
     * The default does nothing, so implementers need to override only onVsyncBegan.
     */
    fun onVsyncEnd() {
        // do nothing
    }
}
