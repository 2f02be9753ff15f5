/*
 * Registers FrescoLoadingImageProvider for the "image" format, so loading configs naming that
 * format are shown through Fresco.
 */
package com.kwai.yoda.manager

import com.kwai.yoda.kernel.loading.BaseYodaLoadingImageHandler

internal class FrescoLoadingImageHandler : BaseYodaLoadingImageHandler<FrescoLoadingImageProvider>() {

  override fun getSupportFormats(): Array<String> {
    return arrayOf(SUPPORT_FORMAT_FRESCO)
  }

  override fun createImageProvider(): FrescoLoadingImageProvider {
    return FrescoLoadingImageProvider()
  }

  companion object {
    const val SUPPORT_FORMAT_FRESCO = "image"
  }
}
