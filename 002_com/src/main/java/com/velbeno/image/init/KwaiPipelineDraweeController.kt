/*
 * Extends Fresco's pipeline Drawee controller so that a failed image fetch is tried again a fixed
 * number of times. When retry is on, initializePerformanceMonitoring copies the builder's single,
 * first-available and low-res requests and builds a replacement supplier. getDataSourceSupplier
 * and getDataSource then hand out that supplier in place of the superclass one. The replacement
 * repeats the requests inside a FirstAvailableDataSourceSupplier, which moves to the next entry
 * only after the previous one fails. When a low-res request exists, it is added beside them
 * through an increasing-quality supplier, and every fetch goes through the global Fresco image
 * pipeline.
 */
package com.velbeno.image.init

import android.content.res.Resources
import com.facebook.cache.common.CacheKey
import com.facebook.common.internal.ImmutableList
import com.facebook.common.internal.Objects
import com.facebook.common.internal.Supplier
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.datasource.FirstAvailableDataSourceSupplier
import com.facebook.datasource.IncreasingQualityDataSourceSupplier
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.backends.pipeline.info.ImageOriginListener
import com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener
import com.facebook.drawee.components.DeferredReleaser
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder
import com.facebook.drawee.debug.DebugControllerOverlayDrawable
import com.facebook.imagepipeline.cache.MemoryCache
import com.facebook.imagepipeline.drawable.DrawableFactory
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import java.util.concurrent.Executor

/**
 * 新增 失败重试功能
 */
class KwaiPipelineDraweeController(resources: Resources, deferredReleaser: DeferredReleaser, animatedDrawableFactory: DrawableFactory?, uiThreadExecutor: Executor, memoryCache: MemoryCache<CacheKey, CloseableImage>?, globalDrawableFactories: ImmutableList<DrawableFactory>?, private val retryCount: Int = 0) : PipelineDraweeController(resources, deferredReleaser, animatedDrawableFactory, uiThreadExecutor, memoryCache, globalDrawableFactories) {
    /**
     * Retry chain built in initializePerformanceMonitoring; it stays null while retry is off, and
     * the getters then fall back to the superclass.
     */
    private var mDataSourceSupplier: Supplier<DataSource<CloseableReference<CloseableImage>>>? = null
    /**
     * Copies of the builder's requests, read only by obtainDataSourceSupplier; they keep the
     * values from the last call that had a non-null builder.
     */
    private var mImageRequest: ImageRequest? = null
    private var mFirstAvailableImageRequests: Array<ImageRequest>? = null
    private var mLowResImageRequest: ImageRequest? = null
    /**
     * Set from outside through setIsDataSourceSupplierSet; when true, retry is off and a supplier
     * given to the builder directly is used unchanged.
     */
    private var mIsDataSourceSupplierSet = false

    /**
     * Holds the drawable factories from the last initialize call; only initialize writes it.
     */
    var customDrawableFactories: ImmutableList<DrawableFactory>? = null
        private set

    /**
     * A null caller context is swapped for DUMMY_CALLER_CONTEXT before the superclass stores it,
     * so suppliers built later capture that string rather than null.
     */
    override fun initialize(dataSourceSupplier: Supplier<DataSource<CloseableReference<CloseableImage>>?>, id: String, cacheKey: CacheKey?, callerContext: Any?, customDrawableFactories: ImmutableList<DrawableFactory>?, imageOriginListener: ImageOriginListener?) {
        var c = callerContext
        if (c == null) {
            c = DUMMY_CALLER_CONTEXT
        }

        this.customDrawableFactories = customDrawableFactories
        super.initialize(dataSourceSupplier, id, cacheKey, c, customDrawableFactories, imageOriginListener)
    }

    /**
     * Evaluated on every call, so setting the flag after setup switches getDataSource back to the
     * superclass even when a retry chain was built.
     */
    private fun enableRetry(): Boolean {
        return retryCount > 0 && !mIsDataSourceSupplierSet
    }

    fun setIsDataSourceSupplierSet(isDataSourceSupplierSet: Boolean) {
        mIsDataSourceSupplierSet = isDataSourceSupplierSet
    }

    /**
     * This override is the hook that receives the builder, so the retry chain is built here; it
     * reads the controller id, so initialize must already have set the final id.
     */
    override fun initializePerformanceMonitoring(imagePerfDataListener: ImagePerfDataListener?, builder: AbstractDraweeControllerBuilder<PipelineDraweeControllerBuilder, ImageRequest, CloseableReference<CloseableImage?>, ImageInfo?>?, asyncLogging: Supplier<Boolean>?) {
        super.initializePerformanceMonitoring(imagePerfDataListener, builder, asyncLogging)
        // 仅在开启重试时准备重试用的数据源
        if (!enableRetry()) return

        if (builder != null) {
            // 三种设置图片
            mImageRequest = builder.getImageRequest()
            mFirstAvailableImageRequests = builder.getFirstAvailableImageRequests()
            mLowResImageRequest = builder.getLowResImageRequest()
        }
        // Runs even when builder is null, in which case requests from an earlier call, or nulls,
        // are used.
        mDataSourceSupplier = obtainDataSourceSupplier(id)
    }

    /**
     * When the image has no extras or no image_format entry, the overlay is given null.
     */
    override fun updateDebugOverlay(image: CloseableImage?, debugOverlay: DebugControllerOverlayDrawable?) {
        super.updateDebugOverlay(image, debugOverlay)

        // 在调试浮层上显示图片格式
        if (debugOverlay != null) {
            var imageFormat: String? = null
            val extras = image?.extras
            if (extras != null) {
                val obj = extras["image_format"]
                imageFormat = if (obj != null) obj as String else null
            }
            debugOverlay.setImageFormat(imageFormat)
        }
    }

    /**
     * Falls back to the superclass when retry is off or the chain was never built.
     */
    override fun getDataSourceSupplier(): Supplier<DataSource<CloseableReference<CloseableImage>>> {
        if (enableRetry()) {
            return mDataSourceSupplier ?: super.getDataSourceSupplier()
        }

        return super.getDataSourceSupplier()
    }

    /**
     * Each call asks the retry supplier for a new data source, so every load starts its attempts
     * again from the first request.
     */
    override fun getDataSource(): DataSource<CloseableReference<CloseableImage>> {
        if (enableRetry()) {
            return mDataSourceSupplier?.get() ?: super.getDataSource()
        }

        return super.getDataSource()
    }

    /**
     * A single request wins over first-available requests when both are set. Example: single
     * request R with retryCount 2 gives [R, R, R], three full fetches tried in turn until one
     * succeeds.
     */
    private fun obtainDataSourceSupplier(controllerId: String): Supplier<DataSource<CloseableReference<CloseableImage>>>? {
        // 不同设置图片的方式
        val totalRequests = retryCount + 1 // 总请求次数（包含初始请求）
        val imageRequest = mImageRequest
        val firstAvailableImageRequests = mFirstAvailableImageRequests
        val primarySupplier = when {
            imageRequest != null -> {
                val requests = Array(totalRequests) { imageRequest }
                getFirstAvailableDataSourceSupplier(controllerId, requests, tryBitmapCacheOnlyFirst = false)
            }

            firstAvailableImageRequests != null -> {
                // Requests are cycled to fill totalRequests: [A, B] with retryCount 2 gives [A, B,
                // A]. With [A, B, C] and retryCount 1 the result is [A, B, C], so every request is
                // tried. An empty array throws ArithmeticException from % 0.
                val loopedRequests = firstAvailableImageRequests.let { initialRequests ->
                    Array(maxOf(totalRequests, initialRequests.size)) { index ->
                        initialRequests[index % initialRequests.size]
                    }
                }
                // Here each distinct request is first tried against the bitmap memory cache alone,
                // before any full fetch.
                getFirstAvailableDataSourceSupplier(controllerId, loopedRequests, tryBitmapCacheOnlyFirst = true)
            }

            else -> {
                null
            }
        }

        val lowImageRequest = mLowResImageRequest
        // The retry chain is listed first as the higher quality; the low-res request gets a single
        // full-fetch supplier and is not repeated.
        return if (primarySupplier != null && lowImageRequest != null) {
            IncreasingQualityDataSourceSupplier.create(
                    listOf(primarySupplier, getDataSourceSupplierForRequest(controllerId, lowImageRequest)),
                    false,
            )
        } else {
            // With no single or first-available request, there is no retry chain, and the result
            // comes from the superclass getDataSourceSupplier instead.
            primarySupplier ?: super.getDataSourceSupplier()
        }
    }

    /**
     * 支持多资源的
     */
    private fun getFirstAvailableDataSourceSupplier(
            controllerId: String,
            imageRequests: Array<ImageRequest>,
            tryBitmapCacheOnlyFirst: Boolean,
    ): Supplier<DataSource<CloseableReference<CloseableImage>>> {
        // toSet keeps one cache-only supplier per distinct request in first-seen order. Example:
        // [A, B, A] yields cache suppliers for A and B, then full fetches for A, B, A, five
        // suppliers in all.
        val bitmapCacheRequestSuppliers = if (tryBitmapCacheOnlyFirst) {
            imageRequests.toSet().map { uniqueRequest ->
                getDataSourceSupplierForRequest(controllerId, uniqueRequest, AbstractDraweeControllerBuilder.CacheLevel.BITMAP_MEMORY_CACHE)
            }
        } else {
            emptyList()
        }

        val regularRequestSuppliers = imageRequests.toList().map { request ->
            getDataSourceSupplierForRequest(controllerId, request)
        }

        // Cache-only suppliers come first, so a memory hit is returned before any full fetch is
        // started.
        return FirstAvailableDataSourceSupplier.create(bitmapCacheRequestSuppliers + regularRequestSuppliers)
    }

    /**
     * Used for every repeated request and for the low-res request.
     */
    private fun getDataSourceSupplierForRequest(controllerId: String, imageRequest: ImageRequest?): Supplier<DataSource<CloseableReference<CloseableImage>>> {
        return getDataSourceSupplierForRequest(controllerId, imageRequest, AbstractDraweeControllerBuilder.CacheLevel.FULL_FETCH)
    }

    private fun getDataSourceSupplierForRequest(controllerId: String, imageRequest: ImageRequest?, cacheLevel: AbstractDraweeControllerBuilder.CacheLevel?): Supplier<DataSource<CloseableReference<CloseableImage>>> {
        // Read once here, so each supplier keeps the caller context current when the chain is
        // built, while requestListener is read again on each get.
        val callerContext = callerContext
        return object : Supplier<DataSource<CloseableReference<CloseableImage>>> {
            override fun get(): DataSource<CloseableReference<CloseableImage>> {
                return getDataSourceForRequest(controlId = controllerId, imageRequest, callerContext, cacheLevel)
            }

            override fun toString(): String {
                return Objects.toStringHelper(this).add("request", imageRequest.toString()).toString()
            }
        }
    }

    private fun getDataSourceForRequest(
            controlId: String,
            imageRequest: ImageRequest?,
            callerContext: Any?,
            cacheLevel: AbstractDraweeControllerBuilder.CacheLevel?,
    ): DataSource<CloseableReference<CloseableImage>> {
        // Uses the global Fresco pipeline, so Fresco must be initialized before any supplier's get
        // runs.
        val imagePipeline = Fresco.getImagePipelineFactory().getImagePipeline()
        val imageRequestListener = requestListener
        return imagePipeline.fetchDecodedImage(imageRequest, callerContext, PipelineDraweeControllerBuilder.convertCacheLevelToRequestLevel(cacheLevel), imageRequestListener, controlId)
    }

    companion object {

        /**
         * Dummy CallerContext used when no CallerContext is given.
         */
        const val DUMMY_CALLER_CONTEXT: String = "dummyCallerContext"
        private val NO_REQUEST_EXCEPTION = NullPointerException("No image request was specified!")
    }
}
