/*
 * Supplies Fresco's bitmap memory cache limits, recomputed on every get call from the device
 * memory class, the runtime heap limit and the static mIgnoreMaxCacheLimit switch. The constructor
 * flag decides whether the eviction queue gets a quarter of the cache or may match it.
 */
package com.velbeno.image.cache;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.velbeno.image.ImageManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Size of the decoded-bitmap memory cache: a share of the app's heap, capped by the configured
 * maximum unless the cap is ignored.
 */
public class KwaiBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    /**
     * Static and shared by every instance, so flipping it affects the next get call of each one.
     */
    public static final AtomicBoolean mIgnoreMaxCacheLimit = new AtomicBoolean(false);

    private static final int MAX_CACHE_ENTRIES = 256;
    private static final int MAX_EVICTION_QUEUE_ENTRIES = 128;

    private final ActivityManager mActivityManager;
    private final boolean mUseLargerCache;
    private final boolean mLimitEvictionQueueSize;

    public KwaiBitmapMemoryCacheParamsSupplier(Context context, boolean useLargerCache,
            boolean limitEvictionQueueSize) {
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        mUseLargerCache = useLargerCache;
        mLimitEvictionQueueSize = limitEvictionQueueSize;
    }

    @Override
    public MemoryCacheParams get() {
        int maxCacheSize = getMaxCacheSize();
        // With the limit on, a 64 MB cache leaves 16 MB and 128 entries to the eviction queue.
        // With it off, the queue may be as large as the cache and has no entry limit.
        int evictionQueueSize = mLimitEvictionQueueSize ? maxCacheSize / 4 : maxCacheSize;
        // The fifth value leaves a single entry's size uncapped. The sixth tells Fresco to fetch
        // fresh params from this supplier every five minutes.
        return new MemoryCacheParams(maxCacheSize, MAX_CACHE_ENTRIES, evictionQueueSize,
                mLimitEvictionQueueSize ? MAX_EVICTION_QUEUE_ENTRIES : Integer.MAX_VALUE,
                Integer.MAX_VALUE, TimeUnit.MINUTES.toMillis(5));
    }

    /**
     * A quarter of the heap (a third with the larger cache), within the configured maximum.
     */
    private int getMaxCacheSize() {
        // Takes the smaller of the memory class (converted to bytes) and the runtime limit. A
        // memory class of 256 with maxMemory of 512 MB gives 256 MB, so a quarter is 64 MB.
        long heap = Math.min(mActivityManager.getMemoryClass() * 1024L * 1024L,
                Runtime.getRuntime().maxMemory());
        long size = mUseLargerCache ? heap / 3 : heap / 4;
        if (!mIgnoreMaxCacheLimit.get()) {
            size = Math.min(size, ImageManager.getMaxBitmapCacheSizeMb());
        }
        // The clamp keeps the long within int range before the cast.
        return (int) Math.min(size, Integer.MAX_VALUE);
    }
}
