/*
 * Logs that a request finished and, for a non-null response, fills the NetworkCacheEntry through
 * buildFromResponse; a null response leaves the entry untouched.
 */
package com.kwai.yoda.cache

import com.kwai.yoda.offline.model.YodaResourceResponse
import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

internal class WebResourceRequestFinishConsumer(val url:String,val cacheEntry:NetworkCacheEntry):Consumer<YodaResourceResponse?>{
  override fun accept(t: YodaResourceResponse?) {
    YodaLogUtil.d("YodaXCache", "[YodaXCache]request finish: $url")
    if (t != null) {
      cacheEntry.buildFromResponse(t)
    }
  }
}
