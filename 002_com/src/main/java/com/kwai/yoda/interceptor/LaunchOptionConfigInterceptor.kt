/*
 * Reads a launch-options JSON value from the model's URL query parameter "__launch_options__",
 * parses it into a second LaunchModel and merges that into the incoming model through
 * LaunchModelHelper.parseLaunchOptions with the argument 50. Every failure is only logged, and the
 * same model object it was given is returned.
 */
package com.kwai.yoda.interceptor

import com.google.gson.JsonSyntaxException
import com.kwai.middleware.skywalker.utils.TextUtils
import com.kwai.yoda.intercept.Interceptor
import com.kwai.yoda.model.LaunchModel
import com.kwai.yoda.model.LaunchModelHelper
import com.kwai.yoda.util.GsonUtil
import com.kwai.yoda.util.YodaLogUtil

class LaunchOptionConfigInterceptor : Interceptor<LaunchModel> {
  override fun proceed(launchModel: LaunchModel?): LaunchModel? {
    if (launchModel != null && !TextUtils.isEmpty(launchModel.url)) {
      val url = launchModel.url
      val uriParamsParser = UriParamsParser(url)
      try {
        val options = uriParamsParser.get("__launch_options__")
        if (!TextUtils.isEmpty(options)) {
          var optionModel: LaunchModel? = null
          try {
            // parse
            optionModel = GsonUtil.fromJson(options, LaunchModel::class.java)
          } catch (e: JsonSyntaxException) {
            YodaLogUtil.e("${e.message} url has a not encoded launch_options: $url")
            try {
              // Reached only when the primary value is not valid JSON, and it tries the parser's
              // fallback value instead. If this also fails, optionModel stays null and no merge
              // happens.
              optionModel = GsonUtil.fromJson(uriParamsParser.getFallback("__launch_options__"),
                  LaunchModel::class.java)
            } catch (e: Exception) {
              YodaLogUtil.e("${e.message} url has a not encoded failback launch_options: $url")
            }
          }

          // merge
          optionModel?.let {
            LaunchModelHelper.parseLaunchOptions(it, launchModel, 50)
          }
        }
      } catch (e: Exception) {
        YodaLogUtil.e("${e.message} params parser get options fail $url")
      }
    }
    return launchModel
  }
}
