/*
 * Holds a process-wide image configuration and turns it into a Fresco pipeline setup. A caller
 * runs initialize once: it builds an ImagePipelineConfig.Builder with pools, two disk caches, a
 * memory cache supplier, decoders and an OkHttp-based network fetcher, then stores the ImageConfig
 * in a static field and hands everything to a DefaultImageInitializer. The many static getters
 * read that stored config, and each falls back to a fixed default while it is still null, so they
 * can be called before initialization without failing.
 */
package com.velbeno.image;

import android.content.Context;
import android.os.Build;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.internal.Suppliers;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;
import com.kuaishou.aegon.Aegon;
import com.velbeno.image.cache.CacheKeyOptions;
import com.velbeno.image.cache.KwaiBitmapMemoryCacheParamsSupplier;
import com.velbeno.image.cache.KwaiImageCacheKeyFactory;
import com.velbeno.image.common.executor.DefaultKwaiExecutorSupplier;
import com.velbeno.image.common.executor.KwaiExecutorSupplier;
import com.velbeno.image.common.log.Log;
import com.velbeno.image.common.utils.AppUtils;
import com.velbeno.image.drawee.drawable.CustomDrawableFactorySupplier;
import com.velbeno.image.fresco.wrapper.FrescoUtils;
import com.velbeno.image.init.KwaiImageFormatConfigurator;
import com.velbeno.image.metrics.ImageMetricsDefaultReporter;
import com.velbeno.image.metrics.KwaiPoolStatsTracker;
import com.velbeno.image.network.OkHttpImageFetcher;

import java.io.File;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class ImageManager {

    private static final String TAG = "ImageManager";
    /**
     * One initializer instance is shared by every initialize call.
     */
    private static final ImageInitializer sImageInitializer = new DefaultImageInitializer();
    /**
     * Stays null until initialize runs, and each getter checks for that; a later initialize call
     * replaces it.
     */
    private static ImageConfig sImageConfig;

    public static void onBackground() {
        AppUtils.onBackground();
    }

    public static void onForeground() {
        AppUtils.onForeground();
    }

    public static boolean isForceRGB565() {
        return sImageConfig != null && sImageConfig.mForceRGB565;
    }

    public static ImageConfig.EventReporter getEventReporter() {
        return sImageConfig == null ? null : sImageConfig.mEventReporter;
    }

    public static ImageConfig.CdnResourceReporter getCdnResourceReporter() {
        return sImageConfig == null ? null : sImageConfig.mCdnResourceReporter;
    }

    public static boolean isEnableAntiAliasing() {
        return sImageConfig != null && sImageConfig.mEnableAntiAliasing;
    }

    public static boolean isDebug() {
        return sImageConfig != null && sImageConfig.mIsDebug;
    }

    public static KwaiExecutorSupplier getKwaiExecutorSupplier() {
        // Without a configured supplier, each call creates a new DefaultKwaiExecutorSupplier, so
        // callers do not share one instance.
        return (sImageConfig == null || sImageConfig.mExecutorSupplier == null) ?
                new DefaultKwaiExecutorSupplier() : sImageConfig.mExecutorSupplier;
    }

    public static CustomDrawableFactorySupplier getCustomDrawableFactorySupplier() {
        return (sImageConfig == null || sImageConfig.mCustomDrawableFactorySupplier == null) ?
                CustomDrawableFactorySupplier.DEFAULT : sImageConfig.mCustomDrawableFactorySupplier;
    }

    public static ImageConfig.LocalVideoThumbnailProducerSupplier getLocalVideoThumbnailProducerSupplier() {
        return (sImageConfig == null || sImageConfig.mLocalVideoThumbnailProducerSupplier == null) ?
                null : sImageConfig.mLocalVideoThumbnailProducerSupplier;
    }

    public static float getCdnResourceDownloadSuccessRatio() {
        // Defaults before initialization: 0.01 of successful CDN downloads and all failed ones are
        // reported.
        return sImageConfig != null ? sImageConfig.mCdnResourceDownloadSuccessRatio : 0.01f;
    }

    public static float getCdnResourceDownloadFailedRatio() {
        return sImageConfig != null ? sImageConfig.mCdnResourceDownloadFailedRatio : 1f;
    }

    public static float getMetricsSampleRatioAtSuccess() {
        // Metric sampling before initialization: 0.001 for successes and cancels, 1 for errors.
        return sImageConfig != null ? sImageConfig.mMetricsSampleRatioAtSuccess : 0.001f;
    }

    public static float getMetricsSampleRatioAtError() {
        return sImageConfig != null ? sImageConfig.mMetricsSampleRatioAtError : 1f;
    }

    public static float getMetricsSampleRatioAtCanceled() {
        return sImageConfig != null ? sImageConfig.mMetricsSampleRatioAtCanceled : 0.001f;
    }

    public static boolean disableCDNDefaultWebp() {
        return sImageConfig != null && sImageConfig.mDisableCDNDefaultWebp;
    }

    public static int getRecycledTrackerLruCacheSize() {
        return sImageConfig != null ? sImageConfig.mRecycledTrackerLruCacheSize : 256;
    }

    public static boolean isEnableResolveExclusiveCacheCrash() {
        return sImageConfig != null && sImageConfig.mEnableResolveExclusiveCacheCrash;
    }

    public static boolean isEnableRecycledTracker() {
        // Unlike the other flags here, this one defaults to true when no config is set.
        return sImageConfig == null || sImageConfig.mEnableRecycledTracker;
    }

    public static ImageConfig.ImageMetricsReporter getImageMetricsReporter() {
        return (sImageConfig == null || sImageConfig.mImageMetricsReporter == null) ?
                ImageMetricsDefaultReporter.getInstance() : sImageConfig.mImageMetricsReporter;
    }

    public static int getMaxRetryCount() {
        return sImageConfig != null ? sImageConfig.mMaxRetryCount : 2;
    }

    public static boolean enableImageMetricsReporter() {
        return sImageConfig != null && sImageConfig.mEnableImageMetricsReporter;
    }

    public static boolean enableCallerClassNameCollector() {
        return sImageConfig != null && sImageConfig.mEnableCallerClassNameCollector;
    }

    public static ArrayList<String> getCallerClassNameFilters() {
        return sImageConfig != null ? sImageConfig.mCallerClassNameFilters : null;
    }

    /**
     * The result is in bytes even though the config field is in megabytes, so 512 becomes
     * 536870912. Unconfigured, it is 1024 MiB.
     */
    public static int getMaxBitmapCacheSizeMb() {
        if (sImageConfig == null) {
            return 1024 * 1024 * 1024;
        }

        return sImageConfig.mMaxBitmapCacheSizeMb * 1024 * 1024;
    }

    /**
     * Sets a flag shared with KwaiBitmapMemoryCacheParamsSupplier, and
     * isBitmapCacheSizeLimitIgnored reads it back. It has no effect below Android M or on small
     * heaps, and the flag keeps its previous value then.
     */
    public static void ignoreBitmapCacheSizeLimit(boolean ignore) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // 对内存小于256的设备，不处理
        if ((Runtime.getRuntime().maxMemory() >> 20L) > 256) {
            KwaiBitmapMemoryCacheParamsSupplier.mIgnoreMaxCacheLimit.getAndSet(ignore);
        }
    }

    public static boolean isBitmapCacheSizeLimitIgnored() {
        return KwaiBitmapMemoryCacheParamsSupplier.mIgnoreMaxCacheLimit.get();
    }

    public static CacheKeyOptions getDefaultCacheKeyOptions() {
        return sImageConfig == null ? CacheKeyOptions.URL : sImageConfig.mCacheKeyOptions;
    }

    /**
     * Must be called with a non-null imageConfig, because its fields are read directly. Returns an
     * unbuilt builder so the caller can still adjust it.
     */
    public static ImagePipelineConfig.Builder getDefaultImagePipelineConfig(Context context,
                                                                            ImageConfig imageConfig) {
        ImagePipelineConfig.Builder builder =
                ImagePipelineConfig.newBuilder(context);

        // The same tracker is both the bitmap pool's stats tracker and the source FrescoUtils
        // reads for decoder pool size, so both see one set of pool byte counts.
        KwaiPoolStatsTracker bitmapPoolStatsTracker = new KwaiPoolStatsTracker();
        FrescoUtils.initDecoderPoolSizeInfo(bitmapPoolStatsTracker::getPoolSizeBytes);

        final PoolFactory poolFactory = new PoolFactory(
                PoolConfig.newBuilder()
                        .setBitmapPoolStatsTracker(bitmapPoolStatsTracker)
                        .build());
        // Both disk caches use the app's files directory as their base, not the cache directory.
        final Supplier<File> rootSupplier = Suppliers.of(context.getApplicationContext().getFilesDir());
        ImageDecoderConfig imageDecoderConfig = KwaiImageFormatConfigurator.createImageDecoderConfig(
                poolFactory, context, imageConfig.mLogger, imageConfig.mEnableFfmpegSwScale,
                imageConfig.mForcePNGARGB_8888IfResize);

        DiskCacheConfig.Builder mainDiskCacheConfigBuilder = DiskCacheConfig
                .newBuilder(context)
                .setBaseDirectoryPathSupplier(rootSupplier)
                .setIndexPopulateAtStartupEnabled(true);
        // A limit of 0 or less leaves the DiskCacheConfig default in place. The long literal keeps
        // the byte count in long arithmetic, so 100 becomes 104857600.
        if (imageConfig.mMainDiskCacheSizeLimitMB > 0) {
            mainDiskCacheConfigBuilder.setMaxCacheSize(imageConfig.mMainDiskCacheSizeLimitMB * 1024 * 1024L);
        }
        DiskCacheConfig mainDiskCacheConfig = mainDiskCacheConfigBuilder.build();

        DiskCacheConfig.Builder smallImageDiskCacheConfigBuilder = DiskCacheConfig.
                newBuilder(context)
                .setBaseDirectoryPathSupplier(rootSupplier)
                .setIndexPopulateAtStartupEnabled(true);
        if (imageConfig.mSmallImageDiskCacheSizeLimitMB > 0) {
            smallImageDiskCacheConfigBuilder.setMaxCacheSize(imageConfig.mSmallImageDiskCacheSizeLimitMB * 1024 * 1024L);
        }
        DiskCacheConfig smallImageDiskCacheConfig = smallImageDiskCacheConfigBuilder.build();

        // The memory cache supplier gets its own config flags and has no link to
        // ignoreBitmapCacheSizeLimit beyond the shared static flag.
        builder.setCacheKeyFactory(new KwaiImageCacheKeyFactory())
                .setSmallImageDiskCacheConfig(smallImageDiskCacheConfig)
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setBitmapMemoryCacheParamsSupplier(new KwaiBitmapMemoryCacheParamsSupplier(
                        context,
                        imageConfig.mUseLargerFrescoCacheMemory,
                        imageConfig.mEnableBitmapCacheEvictionQueueSizeLimit))
                .setPoolFactory(poolFactory)
                .setExecutorSupplier(imageConfig.mExecutorSupplier)
                .setImageDecoderConfig(imageDecoderConfig)
                .setImageTranscoderFactory(new SimpleImageTranscoderFactory(2048))
                .setIsPrefetchEnabledSupplier(() -> imageConfig.mEnablePrefetch)
                .setDownsampleEnabled(true);
        OkHttpImageFetcher.Builder okHttpImageFetcherBuilder = OkHttpImageFetcher.newBuilder()
                .setUseCronet(imageConfig.mEnableAegonCronet && Aegon.isInitialized())
                .setConnTimeout(imageConfig.mConnectTimeoutMs)
                .setReadTimeout(imageConfig.mReadTimeoutMs)
                .setWriteTimeout(imageConfig.mWriteTimeoutMs);

        // The cookie interceptor goes on the fetcher builder, while the CDN host interceptor goes
        // on the OkHttpClient builder handed to it.
        if (imageConfig.mCookieInterceptor != null) {
            okHttpImageFetcherBuilder.addInterceptor(imageConfig.mCookieInterceptor);
        }

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        if (imageConfig.mCdnHostInterceptor != null) {
            okHttpClientBuilder.addInterceptor(imageConfig.mCdnHostInterceptor);
        }
        okHttpImageFetcherBuilder.setBuilder(okHttpClientBuilder);

        builder.setNetworkFetcher(okHttpImageFetcherBuilder.build());

        return builder;
    }

    /**
     * Builds the default pipeline config first, then follows the same path as the three-argument
     * overload.
     */
    public static void initialize(Context context, ImageConfig imageConfig) {
        initialize(context, imageConfig, getDefaultImagePipelineConfig(context, imageConfig));
    }

    /**
     * @deprecated Use {@link ImageManager#initialize(Context, ImageConfig)}
     */
    @Deprecated
    public static void initialize(Context context, ImageConfig imageConfig, ImagePipelineConfig.Builder builder) {
        if (imageConfig == null) {
            throw new IllegalArgumentException("ImageConfig must not be null!!!");
        }

        if (builder == null) {
            throw new IllegalArgumentException("ImagePipelineConfig.Builder must not be null!!!");
        }

        // The logger is installed before the Log.i calls below, so those lines already go to the
        // caller's logger.
        if (imageConfig.mLogger != null) {
            Log.setLogger(imageConfig.mLogger);
        }

        // The config is stored before the initializer runs, so any getter called during init
        // already sees the new values instead of the defaults.
        sImageConfig = imageConfig;
        Log.i(TAG, "config string from user : " + sImageConfig.mConfigJsonStr);
        Log.i(TAG, "effective config with json format: " + imageConfig.toString());

        sImageInitializer.init(context, imageConfig, builder);
    }

}
