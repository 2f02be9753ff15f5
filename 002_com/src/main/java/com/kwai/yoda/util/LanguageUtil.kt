/*
 * Switches a context's resource configuration to a requested locale when its language differs from
 * the current primary one, and logs the change.
 */
package com.kwai.yoda.util

import android.content.Context
import android.content.res.Resources
import android.os.Build
import java.util.Locale

class LanguageUtil {
  companion object {
    private const val TAG = "LanguageUtil"

    @JvmStatic
    fun updateAfterWebViewInit(context: Context, targetLocale: Locale?) {
      // Returns at once below API 24, since Configuration.getLocales, used below, needs that
      // level.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        return
      }
      updateLanguage(context, targetLocale)
    }

    @JvmStatic
    private fun updateLanguage(context: Context, targetLocale: Locale?) {
      if (targetLocale == null || targetLocale.language.isNullOrEmpty()) {
        return
      }

      val resources: Resources = context.resources ?: return
      val currentConfiguration = resources.configuration ?: return
      // Stops when the list is empty, because index 0 is read next.
      val currentLocales = currentConfiguration.locales.takeIf { !it.isEmpty } ?: return

      val currentLocale = currentLocales[0]
      // Only the language is compared, so moving from en-US to en-GB counts as no change and
      // nothing is updated.
      if (currentLocale.language == targetLocale.language) {
        return
      }

      val currentLanguage = currentLocales[0]
      YodaLogUtil.i(
          TAG,
          "updateLanguage, current Language:${currentLanguage?.language}, targetLanguage:${targetLocale.language}"
      )

      currentConfiguration.setLocale(targetLocale)
      resources.updateConfiguration(currentConfiguration, resources.getDisplayMetrics())
    }
  }
}
