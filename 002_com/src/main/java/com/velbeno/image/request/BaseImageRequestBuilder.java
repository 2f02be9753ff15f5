/*
 * Wraps a pipeline ImageRequestBuilder (mOption) and keeps extra settings beside it: CDN width and
 * height, cache key options, a listener extension and an optional CDN transform operation.
 * Pipeline setters write straight into mOption and return the subclass type T, so calls chain on
 * the concrete builder. The extra settings never enter mOption; subclasses and KwaiImageRequest
 * read them through the getters when the final request is made. All constructors bind mOption once
 * and never replace it.
 */
package com.velbeno.image.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.velbeno.image.cache.CacheKeyOptions;
import com.velbeno.image.metrics.KwaiRequestListenerExt;
import com.velbeno.image.request.cdntransform.CdnOperation;
import com.velbeno.image.request.cdntransform.CdnTransformerFactory;
import com.velbeno.image.request.cdntransform.IImageCDNTransformer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class BaseImageRequestBuilder<T extends BaseImageRequestBuilder> {
    /**
     * Source for the no-argument constructor, so mOption starts with an empty URI until a real
     * source is set on it.
     */
    private static final Uri EMPTY_URI = Uri.EMPTY;

    @Nonnull
    protected final ImageRequestBuilder mOption;
    /**
     * Both stay 0 until setCdnSize runs or the copy constructor copies them.
     */
    protected int mCdnWidth;
    protected int mCdnHeight;
    protected CacheKeyOptions mCacheKeyOptions;
    @Nullable
    private KwaiRequestListenerExt mKwaiRequestListenerExt = null;
    protected CdnTransformerFactory cdnTransformerFactory = null;
    @Nullable
    protected CdnOperation cdnOperation = null;

    BaseImageRequestBuilder() {
        mOption = ImageRequestBuilder.newBuilderWithSource(EMPTY_URI);
    }

    BaseImageRequestBuilder(ImageRequestBuilder requestBuilder) {
        mOption = requestBuilder;
    }

    /**
     * Assigning mOption copies the reference, so this builder and baseBuilder share one
     * ImageRequestBuilder and either one's pipeline setters change it. The other fields are copied
     * once, and later changes to baseBuilder's extras do not reach this builder.
     */
    BaseImageRequestBuilder(BaseImageRequestBuilder baseBuilder) {
        mOption = baseBuilder.mOption;
        mCdnWidth = baseBuilder.mCdnWidth;
        mCdnHeight = baseBuilder.mCdnHeight;
        mCacheKeyOptions = baseBuilder.mCacheKeyOptions;
        mKwaiRequestListenerExt = baseBuilder.getKwaiRequestListenerExt();
        cdnTransformerFactory = baseBuilder.cdnTransformerFactory;
        cdnOperation = baseBuilder.cdnOperation;
    }

    @SuppressWarnings("unchecked")
    public T setKwaiRequestListenerExt(@Nullable KwaiRequestListenerExt kwaiRequestListenerExt) {
        this.mKwaiRequestListenerExt = kwaiRequestListenerExt;
        return (T) this;
    }

    @Nullable
    public KwaiRequestListenerExt getKwaiRequestListenerExt() {
        return mKwaiRequestListenerExt;
    }

    /**
     * Stores the operation and makes a new factory. getCdnTransformUri relies on that factory, so
     * this must run before it.
     */
    public T setCdnTransform(@Nonnull CdnOperation cdnOperation) {
        this.cdnOperation = cdnOperation;
        cdnTransformerFactory = new CdnTransformerFactory();
        return (T) this;
    }

    @Nullable
    protected CdnOperation getCdnTransformOp() {
        return this.cdnOperation;
    }

    /**
     * True once setCdnTransform has stored an operation, or when the copy constructor took one
     * from the base builder.
     */
    protected boolean isCdnTransformRequest() {
        return this.cdnOperation != null ? true : false;
    }

    /**
     * Asks the factory for a transformer that fits the URI. When none fits, the URI comes back
     * unchanged.
     */
    protected Uri getCdnTransformUri(Uri uri, CdnOperation cdnOperation) {
        IImageCDNTransformer transformer = cdnTransformerFactory.getTransformer(uri);
        return transformer != null ? transformer.transform(uri, cdnOperation) : uri;
    }

    @SuppressWarnings("unchecked")
    public T setPostprocessor(Postprocessor postprocessor) {
        mOption.setPostprocessor(postprocessor);
        return (T) this;
    }

    @Nullable
    protected Postprocessor getPostprocessor() {
        return mOption.getPostprocessor();
    }

    @SuppressWarnings("unchecked")
    public T setRequestListener(@Nullable RequestListener requestListener) {
        mOption.setRequestListener(requestListener);
        return (T) this;
    }

    public T setCacheChoice(ImageRequest.CacheChoice cacheChoice) {
        mOption.setCacheChoice(cacheChoice);
        return (T) this;
    }

    public T setResizeOptions(ResizeOptions resizeOptions) {
        mOption.setResizeOptions(resizeOptions);
        return (T) this;
    }

    @Nullable
    protected ResizeOptions getResizeOptions() {
        return mOption.getResizeOptions();
    }

    /**
     * Applies only when both sides are positive. For example, (0, 300) leaves any earlier resize
     * options in place rather than clearing them.
     */
    @SuppressWarnings("unchecked")
    public T setResizeOptions(int width, int height) {
        if (width > 0 && height > 0) {
            mOption.setResizeOptions(new ResizeOptions(width, height));
        }
        return (T) this;
    }

    public T setImageDecodeOptions(ImageDecodeOptions imageDecodeOptions) {
        mOption.setImageDecodeOptions(imageDecodeOptions);
        return (T) this;
    }

    public T setRequestPriority(Priority priority) {
        mOption.setRequestPriority(priority);
        return (T) this;
    }

    public T setRotationOptions(@Nullable RotationOptions rotationOptions) {
        mOption.setRotationOptions(rotationOptions);
        return (T) this;
    }

    /**
     * Left to each subclass, which decides how the force-static flag is stored.
     */
    public abstract T setForceStaticImage(boolean forceStaticImage);

    /**
     * Sets both sides to one value, so setCdnSize(200) gives 200 by 200. Only the fields change,
     * not mOption.
     */
    @SuppressWarnings("unchecked")
    public T setCdnSize(int size) {
        mCdnWidth = size;
        mCdnHeight = size;
        return (T) this;
    }

    public int getCdnWidth() {
        return mCdnWidth;
    }

    public int getCdnHeight() {
        return mCdnHeight;
    }

    /**
     * Null is accepted and stays null here. Whether a default takes its place is up to the caller
     * reading it.
     */
    @SuppressWarnings("unchecked")
    public T setCacheKeyOptions(CacheKeyOptions cacheKeyOptions) {
        this.mCacheKeyOptions = cacheKeyOptions;
        return (T) this;
    }

    public CacheKeyOptions getCacheKeyOptions() {
        return mCacheKeyOptions;
    }

    @SuppressWarnings("unchecked")
    public T disableDiskCache() {
        mOption.disableDiskCache();
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T disableMemoryCache() {
        mOption.disableMemoryCache();
        return (T) this;
    }

    /**
     * Returns the live builder, so changes made through it show up in every request built from
     * this object later.
     */
    public ImageRequestBuilder getOption() {
        return mOption;
    }
}
