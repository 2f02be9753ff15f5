package com.kwai.yoda.kernel.plugin

/**
 * Plugin holder.
 * */
class YodaPluginHolder {
    /**
     * kDiff, you can set your owner impl KDiff here.
     * */
    var kDiff: KDiff? = null
}
