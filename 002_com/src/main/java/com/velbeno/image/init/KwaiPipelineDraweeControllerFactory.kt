/*
 * Plugs the retrying controller into Fresco's controller creation: internalCreateController builds
 * a KwaiPipelineDraweeController from the same arguments plus this factory's retryCount. The
 * default of 0 leaves retry off, so the controllers then load as the superclass ones do.
 */
package com.velbeno.image.init

import android.content.res.Resources
import com.facebook.cache.common.CacheKey
import com.facebook.common.internal.ImmutableList
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerFactory
import com.facebook.drawee.components.DeferredReleaser
import com.facebook.imagepipeline.cache.MemoryCache
import com.facebook.imagepipeline.drawable.DrawableFactory
import com.facebook.imagepipeline.image.CloseableImage
import java.util.concurrent.Executor

class KwaiPipelineDraweeControllerFactory(private val retryCount: Int = 0) : PipelineDraweeControllerFactory() {

    override fun internalCreateController(resources: Resources, deferredReleaser: DeferredReleaser, animatedDrawableFactory: DrawableFactory?, uiThreadExecutor: Executor, memoryCache: MemoryCache<CacheKey, CloseableImage>?, drawableFactories: ImmutableList<DrawableFactory>?): KwaiPipelineDraweeController {
        // Every controller from one factory shares its retryCount.
        return KwaiPipelineDraweeController(resources, deferredReleaser, animatedDrawableFactory, uiThreadExecutor, memoryCache, drawableFactories, retryCount)
    }
}
