/*
 * Every image library setting lives here as a public mutable field that the app fills before
 * startup. Sampling ratios, cache sizes, the retry count and the feature flags start with the
 * defaults assigned below. toString dumps the plain values to JSON by reflection so a whole config
 * can be logged.
 */
package com.velbeno.image;

import com.google.gson.JsonObject;
import com.velbeno.image.cache.CacheKeyOptions;
import com.velbeno.image.common.executor.KwaiExecutorSupplier;
import com.velbeno.image.common.log.Log;
import com.velbeno.image.drawee.drawable.CustomDrawableFactorySupplier;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import okhttp3.Interceptor;

/**
 * Settings of the image library, handed to ImageManager.initialize. Unset fields keep the
 * defaults below.
 */
public class ImageConfig {

    /**
     * Receives image load events of the app's choosing.
     */
    public interface EventReporter {
    }

    /**
     * Receives the results of CDN resource downloads.
     */
    public interface CdnResourceReporter {
    }

    /**
     * Provides the producer of local video thumbnails.
     */
    public interface LocalVideoThumbnailProducerSupplier {
    }

    /**
     * Receives each image load's metrics as JSON.
     */
    public interface ImageMetricsReporter {
        void report(String jsonString);
    }

    public boolean mForceRGB565;
    public EventReporter mEventReporter;
    public CdnResourceReporter mCdnResourceReporter;
    public boolean mEnableAntiAliasing;
    public boolean mIsDebug;
    public KwaiExecutorSupplier mExecutorSupplier;
    public CustomDrawableFactorySupplier mCustomDrawableFactorySupplier;
    public LocalVideoThumbnailProducerSupplier mLocalVideoThumbnailProducerSupplier;
    public float mCdnResourceDownloadSuccessRatio = 0.01f;
    public float mCdnResourceDownloadFailedRatio = 1f;
    public float mMetricsSampleRatioAtSuccess = 0.001f;
    public float mMetricsSampleRatioAtError = 1f;
    public float mMetricsSampleRatioAtCanceled = 0.001f;
    public boolean mDisableCDNDefaultWebp;
    public int mRecycledTrackerLruCacheSize = 256;
    public boolean mEnableResolveExclusiveCacheCrash;
    public boolean mEnableRecycledTracker = true;
    public ImageMetricsReporter mImageMetricsReporter;
    /**
     * DefaultImageInitializer passes this value as-is to KwaiPipelineDraweeControllerFactory, so
     * drawee views retry twice unless the app changes it.
     */
    public int mMaxRetryCount = 2;
    public boolean mEnableImageMetricsReporter;
    public boolean mEnableCallerClassNameCollector;
    public ArrayList<String> mCallerClassNameFilters;
    public int mMaxBitmapCacheSizeMb = 1024;
    public CacheKeyOptions mCacheKeyOptions = CacheKeyOptions.URL;
    /**
     * When non-null, DefaultImageInitializer installs CustomFLogDelegate so Fresco's own log goes
     * through the library.
     */
    public Log.Logger mLogger;
    public boolean mEnableFfmpegSwScale;
    public boolean mForcePNGARGB_8888IfResize;
    public int mMainDiskCacheSizeLimitMB;
    public int mSmallImageDiskCacheSizeLimitMB;
    public boolean mUseLargerFrescoCacheMemory;
    public boolean mEnableBitmapCacheEvictionQueueSizeLimit;
    public boolean mEnablePrefetch = true;
    public boolean mEnableAegonCronet;
    public long mConnectTimeoutMs;
    public long mReadTimeoutMs;
    public long mWriteTimeoutMs;
    public Interceptor mCookieInterceptor;
    public Interceptor mCdnHostInterceptor;
    public String mConfigJsonStr;

    /**
     * The plain values (numbers, flags, texts) as JSON.
     */
    @Override
    public String toString() {
        JsonObject json = new JsonObject();
        // Only fields declared in ImageConfig itself are read, so fields added by a subclass never
        // appear in the output.
        for (Field field : ImageConfig.class.getDeclaredFields()) {
            // Static fields are skipped so only per-instance settings are written.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(this);
                // Interfaces, suppliers, interceptors, the filter list and null values match no
                // branch and are left out. For example, mLogger and a null mConfigJsonStr never
                // show.
                if (value instanceof Number) {
                    json.addProperty(field.getName(), (Number) value);
                } else if (value instanceof Boolean) {
                    json.addProperty(field.getName(), (Boolean) value);
                } else if (value instanceof String || value instanceof Enum) {
                    json.addProperty(field.getName(), value.toString());
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        // Keys are the field names: a fresh config yields entries such as "mMaxRetryCount":2 and
        // "mEnablePrefetch":true.
        return json.toString();
    }
}
