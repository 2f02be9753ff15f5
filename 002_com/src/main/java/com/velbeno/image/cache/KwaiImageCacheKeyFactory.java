/*
 * Only the encoded cache key is replaced. Bitmap and other keys still come from
 * DefaultCacheKeyFactory.
 */
package com.velbeno.image.cache;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velbeno.image.request.KwaiImageRequest;

/**
 * Encoded images of a KwaiImageRequest are cached under its own cache key; other requests use
 * the default keys.
 */
public class KwaiImageCacheKeyFactory extends DefaultCacheKeyFactory {

  @Override
  public CacheKey getEncodedCacheKey(ImageRequest request, Uri sourceUri, Object callerContext) {
    if (request instanceof KwaiImageRequest) {
      // Two KwaiImageRequests with equal getCacheKey values share one encoded cache entry even
      // when their URIs differ.
      return new SimpleCacheKey(((KwaiImageRequest) request).getCacheKey());
    }
    return super.getEncodedCacheKey(request, sourceUri, callerContext);
  }
}
