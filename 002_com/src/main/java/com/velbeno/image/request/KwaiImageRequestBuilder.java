/*
 * Concrete request builder for one source address. It wraps the pipeline's ImageRequestBuilder and
 * adds static-image forcing and cache-key defaults. At build time it may rewrite the source for a
 * CDN operation before wrapping itself in a KwaiImageRequest.
 */
package com.velbeno.image.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velbeno.image.ImageManager;
import com.velbeno.image.cache.CacheKeyOptions;

/**
 * Builds a KwaiImageRequest for one address.
 */
public class KwaiImageRequestBuilder extends BaseImageRequestBuilder<KwaiImageRequestBuilder> {

    public KwaiImageRequestBuilder(Uri uri) {
        super(ImageRequestBuilder.newBuilderWithSource(uri));
    }

    @Override
    public KwaiImageRequestBuilder setForceStaticImage(boolean forceStaticImage) {
        // Copies the current decode options with setFrom and changes only the static flag, so
        // decode settings already made survive.
        mOption.setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                .setFrom(mOption.getImageDecodeOptions())
                .setForceStaticImage(forceStaticImage)
                .build());
        return this;
    }

    /**
     * The set cache key options, else the app's default.
     */
    public CacheKeyOptions getCacheKeyOptionsOrDefault() {
        return mCacheKeyOptions != null ? mCacheKeyOptions : ImageManager.getDefaultCacheKeyOptions();
    }

    /**
     * The request; with a CDN operation its address is first transformed for the CDN.
     */
    public KwaiImageRequest build() {
        // The source is replaced on mOption itself before KwaiImageRequest reads the builder, so
        // the request sees the transformed address.
        if (isCdnTransformRequest()) {
            mOption.setSource(getCdnTransformUri(mOption.getSourceUri(), getCdnTransformOp()));
        }
        return new KwaiImageRequest(this);
    }
}
