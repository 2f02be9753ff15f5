/*
 * Base guard that keeps the current page URL and its IDC load info, which subclasses read back.
 */
package com.kwai.yoda.kernel.guard

import com.kwai.yoda.kernel.idc.IDCLoadInfo

abstract class YodaWebGuard {
    protected var idcLoadInfo: IDCLoadInfo? = null

    protected var url = ""

    open fun getCurrentUrl(): String {
        return url
    }

    abstract fun reset()

    open fun setCurrentUrl(url: String, idcLoadInfo: IDCLoadInfo?) {
        this.url = url
        this.idcLoadInfo = idcLoadInfo
        // reset runs after both fields are updated, so the subclass sees the new URL and load
        // info.
        reset()
    }

    open fun getIDCLoadInfo(): IDCLoadInfo? {
        return idcLoadInfo
    }
}
