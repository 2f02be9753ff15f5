/*
 * Answers a page's bridge call by reading packageName from the call's JSON params and asking the
 * web view's PackageManager for that package. A found package gives Result(installed = true) and
 * NameNotFoundException gives false. An empty name, or a missing web view or context, fails the
 * call with a YodaException carrying ERROR_PARAMS.
 */
package com.kwai.middleware.yoda.ext

import android.content.pm.PackageManager
import com.kwai.yoda.bridge.YodaException
import com.kwai.yoda.kernel.bridge.BaseBridgeFunction
import com.kwai.yoda.kernel.bridge.BridgeInvokeContext
import com.kwai.yoda.kernel.container.YodaWebView
import org.json.JSONObject

/**
 * tool.checkAppInstalled: whether the app of a package name ({"packageName": "..."}) is
 * installed, answered as {"installed": true|false}.
 */
class CheckAppInstalledFunction : BaseBridgeFunction() {
    class Result(@JvmField val installed: Boolean)

    override fun getNamespace(): String = NAMESPACE_TOOL

    override fun getCommand(): String = "checkAppInstalled"

    override fun invoke(webView: YodaWebView?, invokeContext: BridgeInvokeContext?): Any? {
        // Params that are not valid JSON count as no name, so they also fail the empty check
        // below.
        val packageName = try {
            JSONObject(invokeContext?.params ?: "{}").optString("packageName")
        } catch (e: Exception) {
            ""
        }
        if (packageName.isEmpty()) {
            throw YodaException(ERROR_PARAMS, "packageName is empty")
        }
        val packageManager = webView?.context?.packageManager ?: throw YodaException(ERROR_PARAMS, "no web view")
        val installed = try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        return Result(installed)
    }

    companion object {
        const val ERROR_PARAMS = 125007
    }
}
