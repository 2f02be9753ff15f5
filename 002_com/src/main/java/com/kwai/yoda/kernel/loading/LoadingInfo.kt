/*
 * Source-retained Status annotation whose string constants give a loading URL's download state:
 * none, downloading or downloaded.
 */
package com.kwai.yoda.kernel.loading

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class LoadingInfo {
    // Define loading url status

    @Retention(AnnotationRetention.SOURCE)
    annotation class Status {
        companion object {
            const val NONE = "NONE"
            const val DOWNLOADING = "DOWNLOADING"
            const val DOWNLOADED = "DOWNLOADED"
        }
    }
}
