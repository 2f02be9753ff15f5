/*
 * Gson root of the hybrid page config, with one list for each entry kind: krn pages and dialogs,
 * webview pages and dialogs, kw apps and alert dialogs.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.model

import com.google.gson.annotations.SerializedName

/**
 * 混合栈页面配置列表数据契约
 */
class HybridConfig {

  /**
   * Lists start empty but are nullable, so a payload with an explicit null can leave null here and
   * callers must null-check.
   */
  @SerializedName("krnConfig")
  var krnConfig: MutableList<KrnConfig>? = mutableListOf()

  @SerializedName("krnDialogConfig")
  var krnDialogConfig: MutableList<KrnDialogConfig>? = mutableListOf()

  @SerializedName("h5Config")
  var h5Config: MutableList<H5Config>? = mutableListOf()

  @SerializedName("h5DialogConfig")
  var h5DialogConfig: MutableList<H5DialogConfig>? = mutableListOf()


  @SerializedName("kwAppConfig")
  var kwAppConfig: MutableList<KwConfig>? = mutableListOf()

  /**
   * Read from the JSON key alertPageConfig, not dialogConfig.
   */
  @SerializedName("alertPageConfig")
  var dialogConfig: MutableList<DialogConfig>? = mutableListOf()

}
