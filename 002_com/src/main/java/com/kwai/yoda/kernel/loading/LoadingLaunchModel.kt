package com.kwai.yoda.kernel.loading

class LoadingLaunchModel {
    /**
     * loading page time out
     */
    @JvmField
    var loadingTimeout: Long = 0
    /**
     * loading type
     */
    @JvmField
    var loadingType: String? = null
    /**
     * loading text color
     */
    @JvmField
    var loadingTextColor: String? = null
    /**
     * loading text
     */
    @JvmField
    var loadingText: String? = null
    /**
     * loading background color
     */
    @JvmField
    var loadingBgColor: String? = null
    /**
     *default loading  color
     */
    @JvmField
    var defaultLoadingColor: String? = null
    /**
     * loading image view height
     */
    @JvmField
    var loadingHeight = 0

    /**
     * loading image view width
     */
    @JvmField
    var loadingWidth = 0
    /**
     * loading image view Top Offset
     */
    @JvmField
    var loadingOffsetTop = 0

    /**
     * web view background color
     */
    @JvmField
    var webViewBgColor: String? = null
}
