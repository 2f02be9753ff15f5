/*
 * Process-wide entry point that forwards sampling questions to the config given to the first init
 * call. Before init it answers with fixed defaults: hit is true, rate is 1.0 and offline is false.
 */
package com.kwai.performance.sample.rate.manager

object SampleRateManager {

  private lateinit var mConfig: SampleRateConfig

  private var mHasInit = false

  @JvmStatic
  fun init(config: SampleRateConfig) {
    // Only the first config is kept, and every later init call is ignored.
    if (mHasInit) {
      return
    }
    mHasInit = true
    mConfig = config
  }

  @JvmStatic
  fun hitSample(
    @SampleEvent event: String,
    key: String
  ): Boolean {
    if (!mHasInit) {
      return true
    }
    return mConfig.hitSampleInvoker.invoke(event, key)
  }

  @JvmStatic
  fun getSampleRate(@SampleEvent event: String, key: String): Double {
    if (!mHasInit) {
      return 1.0
    }
    return mConfig.sampleRateInvoker.invoke(event, key)
  }

  @JvmStatic
  fun enableEventOffline():Boolean {
    if (!mHasInit) {
      return false
    }
    return mConfig.offlineInvoker.invoke()
  }
}
