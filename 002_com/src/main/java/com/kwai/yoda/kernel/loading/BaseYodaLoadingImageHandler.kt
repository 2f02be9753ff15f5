package com.kwai.yoda.kernel.loading

/**
 *
 * A image handler for loading the loading page image.
 *
 */
abstract class BaseYodaLoadingImageHandler<T : BaseYodaLoadingImageProvider<*>> {

    /**
     * Format names this handler can render; the default handler lists "none" and "default".
     */
    abstract fun getSupportFormats() : Array<String>

    abstract fun createImageProvider(): T
}
