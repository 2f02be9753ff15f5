/*
 * Compile-time constants shared inside the module: SDK, product and platform labels, config and
 * switch keys, SDK and IO stat keys, log-key split prefixes, a parse timeout, an internal launch
 * event name, a report parameter key and a batch window.
 */
package com.kwai.soc.arch.rubas.core.internal

/**
 * Every member is internal const, so each is visible only within this module and inlined at use
 * sites.
 */
object Constant {

  internal const val SDK_NAME = "rubas"
  internal const val DEFAULT_PRODUCT = "default_prd"
  internal const val PLATFORM_ANDROID = "android"
  internal const val DEFAULT_EVENT_BIZ = 13

  internal const val DEFAULT_CONFIG_KEY = "rubas_all_rules_content_latest"
  internal const val DEFAULT_CONFIG_EXT_LENGTH = 10
  internal const val SWITCH_KEY_ENABLE_FORCE_RATIO = "rubas.enable.forceratio"

  internal const val SDK_STAT_SWITCH_PREFIX        = "rubas_sdk_stat_sampling_for_"
  internal const val SDK_STAT_KEY                  = "rubas_sdk_stat"
  internal const val SDK_STAT_TYPE_LAUNCH_ACTION   = "launch_action"
  internal const val SDK_STAT_TYPE_RUNTIME_FATAL   = "runtime_fatal"

  internal const val SDK_IO_STAT_KEY               = "rubas_sdk_io_stat"
  internal const val SDK_IO_MONITOR                = "rubas_io_monitor_enable"

  internal const val KEY_SPLIT_WITH_PREFIX = "rubas_logkey_split_"
  internal const val KEY_SPLIT_ALL_WITH_RULE_NAME = "rubas_logkey_split_all"
  internal const val ADB_FORCE_STAT_ENABLE = "rubas.sdk.stat"

  /**
   * 30000 ms, that is 30 seconds.
   */
  internal const val PARSE_TIMEOUT_IN_MS = 30000L

  internal const val INTERNAL_EVENT_SDK_LAUNCH = "rubas_sdk_launch"

  internal const val REPORT_KEY_EXTERNAL_PARAMS = "external_params"

  /**
   * 10 * 1000 = 10000 ms, a 10 second window.
   */
  internal const val BATCH_WINDOW_IN_MILLS = 10 * 1000L

  /**
   * 恢复功能开启
   */
  internal const val RECOVERY_FUNCTION_ENABLE = "rubas_recovery_fn_enable"
}
