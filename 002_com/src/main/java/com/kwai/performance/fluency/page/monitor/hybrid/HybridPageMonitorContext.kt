/*
 * Holds the Application used to send broadcasts and one shared Gson for serializing stages.
 */
package com.kwai.performance.fluency.page.monitor.hybrid

import android.app.Application
import com.google.gson.Gson

object HybridPageMonitorContext {

    var application: Application? = null

    val gson = Gson()

}
