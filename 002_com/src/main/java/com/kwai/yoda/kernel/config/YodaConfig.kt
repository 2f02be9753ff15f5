package com.kwai.yoda.kernel.config

import com.kwai.yoda.kernel.bridge.YodaBridgeConfig

/**
 * Setup of the kernel: cookies and bridge host rules.
 */
class YodaConfig(
    val cookieConfig: YodaCookieConfig? = null,
    val bridgeConfig: YodaBridgeConfig? = null
)
