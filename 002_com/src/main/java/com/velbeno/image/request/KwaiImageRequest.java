/*
 * Pipeline image request with a cache key, cache key options, CDN width and height and a listener
 * extension added. The deprecated constructor, used by BaseImageRequestFactory, takes an explicit
 * cache key and leaves the other extras null or 0. The builder constructor copies every extra from
 * KwaiImageRequestBuilder and leaves the key empty, so getCacheKey falls back to the source URI.
 */
package com.velbeno.image.request;

import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velbeno.image.cache.CacheKeyOptions;
import com.velbeno.image.metrics.KwaiRequestListenerExt;

import javax.annotation.Nullable;

public class KwaiImageRequest extends ImageRequest {
    @Nullable
    private final KwaiRequestListenerExt mKwaiRequestListenerExt;
    private final String mCacheKey;
    @Nullable
    private final CacheKeyOptions mCacheKeyOptions;
    private final int mCdnWidth;
    private final int mCdnHeight;

    @Deprecated
    public KwaiImageRequest(ImageRequestBuilder builder, String cacheKey) {
        super(builder);
        this.mCacheKey = cacheKey;
        this.mCacheKeyOptions = null;
        this.mCdnWidth = 0;
        this.mCdnHeight = 0;
        this.mKwaiRequestListenerExt = null;
    }

    public KwaiImageRequest(KwaiImageRequestBuilder builder) {
        super(builder.getOption());
        this.mCacheKey = "";
        // The builder supplies a default here when no cache key options were set.
        this.mCacheKeyOptions = builder.getCacheKeyOptionsOrDefault();
        this.mCdnWidth = builder.getCdnWidth();
        this.mCdnHeight = builder.getCdnHeight();
        this.mKwaiRequestListenerExt = builder.getKwaiRequestListenerExt();
    }

    @Nullable
    public KwaiRequestListenerExt getKwaiRequestListenerExt() {
        return this.mKwaiRequestListenerExt;
    }

    public String getCacheKey() {
        // An empty stored key falls back to the source URI. A request built from a
        // KwaiImageRequestBuilder, whose key is always "", therefore returns
        // getSourceUri().toString().
        return !TextUtils.isEmpty(this.mCacheKey) ? this.mCacheKey : this.getSourceUri().toString();
    }

    @Nullable
    public CacheKeyOptions getCacheKeyOptions() {
        return this.mCacheKeyOptions;
    }

    public int getCdnWidth() {
        return this.mCdnWidth;
    }

    public int getCdnHeight() {
        return this.mCdnHeight;
    }
}
