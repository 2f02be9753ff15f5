/*
 * Built-in loading image handler for the "none" and "default" formats. Each createImageProvider
 * call returns a new DefaultLoadingImageProvider.
 */
package com.kwai.yoda.kernel.loading

internal class DefaultLoadingImageHandler : BaseYodaLoadingImageHandler<DefaultLoadingImageProvider>() {

    companion object {
        const val FORMAT_NONE = "none"
        const val FORMAT_DEFAULT = "default"
    }

    override fun getSupportFormats(): Array<String> {
        return arrayOf(FORMAT_NONE, FORMAT_DEFAULT)
    }

    override fun createImageProvider(): DefaultLoadingImageProvider {
        return DefaultLoadingImageProvider()
    }
}
