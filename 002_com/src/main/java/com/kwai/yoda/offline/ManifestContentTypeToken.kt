/*
 * Gson TypeToken that captures Map<String, ManifestContentParam>, so the generic map type survives
 * erasure when parsing.
 */
package com.kwai.yoda.offline

import com.google.gson.reflect.TypeToken
import com.kwai.yoda.offline.model.ManifestContentParam

class ManifestContentTypeToken
  : TypeToken<Map<String, ManifestContentParam>>()
