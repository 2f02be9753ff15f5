/*
 * Supplies uaJarSupplier's jar, falling back to a newly constructed WebUserAgentJar.
 */
package com.kwai.yoda.cache

import com.kwai.yoda.WebUserAgentJar

object WebViewUAJarProvider : () -> WebUserAgentJar {
    override fun invoke(): WebUserAgentJar {
        return YodaXCache.uaJarSupplier?.get() ?: WebUserAgentJar()
    }
}
