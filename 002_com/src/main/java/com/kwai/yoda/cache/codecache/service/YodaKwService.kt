/*
 * A started, unbound service that receives a list of CodeCacheInfo in its intent. start packs the
 * list as a serializable ArrayList and logs any failure of startService. Each command checks
 * whether the kernel can compile JS into code cache. If it cannot, the command logs how many files
 * were skipped. In every case the service then stops itself for that start id and is not
 * restarted.
 */
package com.kwai.yoda.cache.codecache.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.kuaishou.webkit.extension.KsWebView
import com.kwai.yoda.cache.codecache.model.CodeCacheInfo
import com.kwai.yoda.util.YodaLogUtil
import java.util.ArrayList

/**
 * The service that makes the JS code cache of offline packages with the vendor kernel, apart
 * from the pages. Where the kernel cannot make code cache it stops at once.
 */
class YodaKwService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val infos = intent?.getSerializableExtra(KEY_INFOS) as? ArrayList<CodeCacheInfo>
        if (!KsWebView.isCompileJsAndGenCodeCacheSupported()) {
            YodaLogUtil.w(TAG, "Code cache generating is not supported by webview core, ${infos?.size ?: 0} file(s) skipped.")
        }
        // Passing the start id means the service stops only if no newer start has arrived in the
        // meantime.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        private const val TAG = "YodaKwService"
        private const val KEY_INFOS = "code_cache_infos"

        @JvmStatic
        fun start(context: Context, infos: List<CodeCacheInfo>) {
            val intent = Intent(context, YodaKwService::class.java)
            // Copied into an ArrayList because the extra must be Serializable and the caller's
            // List need not be.
            intent.putExtra(KEY_INFOS, ArrayList(infos))
            try {
                context.startService(intent)
            } catch (e: Exception) {
                YodaLogUtil.e(TAG, e)
            }
        }
    }
}
