/*
 * Holds three callbacks: one decides whether a sample is hit for an event and key, one gives the
 * sample rate for that pair, and one says whether offline event handling is on. The nested builder
 * starts from permissive defaults, and chained setters replace each callback before build.
 */
package com.kwai.performance.sample.rate.manager

class SampleRateConfig(
  val hitSampleInvoker: (
      event: String,
      key: String
  ) -> Boolean,
  val sampleRateInvoker: (event: String, key: String) -> Double,
  val offlineInvoker: () -> Boolean
) {

  class Builder {

    /**
     * The default accepts every event and key pair.
     */
    private var mHitSampleInvoker:  (
        event: String,
        key: String
    ) -> Boolean = { _: String, _: String -> true }

    /**
     * The default gives a rate of 1.0 for every pair.
     */
    private var mSampleRateInvoker: (
        event: String,
        key: String
    ) -> Double = { _: String, _: String -> 1.0 }

    /**
     * By default, offline handling is reported as off.
     */
    private var mOfflineInvoker: () -> Boolean = { false }

    fun setHitSampleInvoker(
      invoker: (
          event: String,
          key: String
      ) -> Boolean
    ) = this.apply { mHitSampleInvoker = invoker }

    fun setSampleRateInvoker(
      invoker: ((event: String, key: String) -> Double)
    ) = this.apply { mSampleRateInvoker = invoker }

    fun setOfflineInvoker(invoker: (() -> Boolean)) =
      this.apply { mOfflineInvoker = invoker }

    /**
     * Passes the callbacks held at this moment, so setter calls made after build do not change the
     * returned config.
     */
    fun build(): SampleRateConfig {
      return SampleRateConfig(mHitSampleInvoker, mSampleRateInvoker, mOfflineInvoker)
    }
  }
}
