/*
 * Checks whether an image URL already has an entry in a shared on-disk Glide cache, and clears
 * Glide's memory cache. The disk cache is opened lazily, once, under the app cache directory with
 * a 250 MiB limit (262144000 bytes). The URL's Glide cache key is wrapped as the lookup key, and
 * any lookup error counts as "not cached".
 */
package com.teltatra.sdk.allin.plugin.galtazo.internal;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.ObjectKey;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;

import java.io.File;

public class GlideUtils {

    private static DiskCache sDiskCache;

    /**
     * Synchronized so that concurrent first calls cannot open two cache instances over the same
     * directory.
     */
    private static synchronized DiskCache getDiskCache(Context applicationContext) {
        if (sDiskCache == null) {
            sDiskCache = DiskLruCacheWrapper.create(new File(applicationContext.getCacheDir(), "image_manager_disk_cache"), 262144000L);
        }
        return sDiskCache;
    }

    /**
     * 判断Glide图片是否缓存
     **/
    public static boolean isImageCached(Context applicationContext, String url) {
        DiskCache diskCache = getDiskCache(applicationContext);
        GlideUrl glideUrl = new GlideUrl(url);
        // The lookup key is built only from the URL's cache key, so the same URL always maps to
        // the same entry.
        ObjectKey signature = new ObjectKey(glideUrl.getCacheKey());
        File cachedFile = null;
        try {
            // A failed read leaves cachedFile null, so the method returns false instead of
            // throwing.
            cachedFile = diskCache.get(signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (cachedFile != null) && cachedFile.exists();
    }

    public static void clearMemory() {
        // Posted to the UI thread with the main activity as the Glide context.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Glide.get(ActivityLifeCycleManager.ins().getMainActivity()).clearMemory();
            }
        });
    }
}
