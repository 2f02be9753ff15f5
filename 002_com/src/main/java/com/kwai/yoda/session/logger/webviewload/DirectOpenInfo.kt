/*
 * Collects flags and timestamps describing how a page was opened, such as pre-initialization,
 * preloading, sampling settings and TTI pauses, all written by Gson under the keys in
 * SerializedName. Every property starts null, and Gson skips null fields by default, so only
 * values a caller set usually appear in the output. Properties with JvmField are plain public
 * fields to Java callers, while the rest go through generated getters and setters.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

class DirectOpenInfo {

  @JvmField
  @SerializedName("is_preInit_offline")
  var isPreInitOffline: Boolean? = null

  @JvmField
  @SerializedName("is_pre_init_bc")
  var isPreInitBc: Boolean? = null

  /**
   * Without JvmField, Java code reaches this and the other unannotated properties through a getter
   * and setter, while Gson reads the backing field either way.
   */
  @SerializedName("h5_scheme_cold_st")
  var h5SchemeColdSt: Long? = null

  /**
   * The JSON key leaves out init, so renaming the property does not change the serialized name.
   */
  @SerializedName("h5_scheme_module_st")
  var h5SchemeInitModuleSt: Long? = null

  @JvmField
  @SerializedName("direct_open_type")
  var directOpenType: String? = null

  @JvmField
  @SerializedName("is_preInit_yoda")
  var isPreInitYoda: Boolean? = null

  @JvmField
  @SerializedName("is_min_preInit_yoda")
  var isMinPreInitYoda: Boolean? = null

  @SerializedName("pre_init_yoda_time")
  var preInitYodaTime: Long? = null

  @JvmField
  @SerializedName("is_preInit_kswebview")
  var isPreInitKsWebView: Boolean? = null

  @SerializedName("pre_init_ks_time")
  var preInitKsWebViewTime: Long? = null

  @SerializedName("sync_pre_init_yoda")
  var syncPreInitYoda: Boolean? = null

  @SerializedName("sync_pre_init_ks")
  var syncPreInitKs: Boolean? = null

  @JvmField
  @SerializedName("preload_on_ui_thread")
  var preloadOnUiThread: Boolean? = null

  @JvmField
  @SerializedName("use_pre_init_webview")
  var usePreInitWebView: Boolean? = null

  @JvmField
  @SerializedName("single_process")
  var singleProcess: Boolean? = null

  @JvmField
  @SerializedName("obiwan_enableSample")
  var obiwanEnableSample: Boolean? = null

  /**
   * A Float value kept beside the boolean obiwanEnableSample; it stays null when never set.
   */
  @JvmField
  @SerializedName("obiwan_sampleValue")
  var obiwanSampleValue: Float? = null

  @JvmField
  @SerializedName("pre_load_icon")
  var preLoadIcon: Boolean? = null

  @JvmField
  @SerializedName("pre_load_url")
  var preLoadUrl: Boolean? = null

  @JvmField
  @SerializedName("is_pause_tti")
  var isPauseTTi: Boolean? = null

  @SerializedName("pause_tti_st")
  var pauseTTiStartTime: Long? = null

  /**
   * Read together with pauseTTiStartTime; the keys pause_tti_st and pause_tti_et pair the two in
   * the output.
   */
  @SerializedName("pause_tti_et")
  var pauseTTiSEndTime: Long? = null

  @JvmField
  @SerializedName("switch_is_pause_tti")
  var switchIsPauseTTi: Boolean? = null

  @JvmField
  @SerializedName("is_background_pause_tti")
  var isBackgroundPauseTTi: Boolean? = null

  @JvmField
  @SerializedName("switch_is_pause_obiwan")
  var switchIsPauseObiwan: Boolean? = null

  @SerializedName("ui_front_messages")
  var uiFrontMessages: List<String>? = null

  /**
   * Uses the same keys as AppColdStartInfo, so both classes produce matching JSON for these two
   * fields.
   */
  @JvmField
  @SerializedName("app_cold_start")
  var appColdStart: Boolean? = null

  @JvmField
  @SerializedName("app_launch_info")
  var appLaunchInfo: Map<String, Boolean>? = null

  @JvmField
  @SerializedName("pre_init_webstorage")
  var preInitWebStorage: Boolean? = null

  @JvmField
  @SerializedName("pre_init_webstorage_instead_preload")
  var preInitWebStorageInsteadPreload: Boolean? = null

  @JvmField
  @SerializedName("is_x_cache_opt")
  var isXCacheOpt: Boolean? = null

}
