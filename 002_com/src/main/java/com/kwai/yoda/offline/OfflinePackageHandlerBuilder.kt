/*
 * Supplies an OfflinePackageHandler built from the init config; subclasses may override build.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.YodaInitConfig

open class OfflinePackageHandlerBuilder {
  open fun build(config: YodaInitConfig): OfflinePackageHandler {
    return OfflinePackageHandler(config)
  }
}
