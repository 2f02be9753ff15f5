/*
 * Turns arrays of CDNUrl, or plain URL strings, into arrays of pipeline ImageRequests, one for
 * each URL that parses, in input order. CDNUrl arrays are first flattened to strings by
 * convertCDNUrlsToUrls. Each string then goes through fromUrl, which may point the request at a
 * local file named in the URI fragment. Shared resize, postprocessor and decode settings are
 * applied to every request. buildRequests adds a local path as the last entry and wraps each
 * request in KwaiImageRequest with one shared cache key. The cache key helpers join a prefix with
 * the first usable URL or a local path.
 */
package com.velbeno.image.request;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.postprocessors.RoundAsCirclePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.velbeno.gifshow.model.CDNUrl;
import com.velbeno.image.ImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

@Deprecated
public class BaseImageRequestFactory {

    private BaseImageRequestFactory() {
    }

    public static ImageRequest[] build(CDNUrl[] urls) {
        return build(urls, null);
    }

    public static ImageRequest[] build(CDNUrl[] urls, boolean isForceGif) {
        return build(urls, null, isForceGif);
    }

    public static ImageRequest[] build(CDNUrl[] urls,
                                       Postprocessor postprocessor) {
        // A null array gives an empty result. Sizes of 0 mean no resize options are set.
        return urls == null ? new ImageRequest[0] : build(convertCDNUrlsToUrls(urls), 0, 0, postprocessor);
    }

    public static ImageRequest[] build(CDNUrl[] urls,
                                       Postprocessor postprocessor,
                                       boolean isForceGif) {
        return urls == null ? new ImageRequest[0] : build(convertCDNUrlsToUrls(urls), 0, 0, postprocessor, isForceGif);
    }

    public static ImageRequest[] build(CDNUrl[] urls, int widthPx, int heightPx) {
        return urls == null ? new ImageRequest[0] : build(convertCDNUrlsToUrls(urls), widthPx, heightPx, null);
    }

    public static ImageRequest[] build(Iterable<String> urls) {
        return build(urls, 0, 0, null);
    }

   /**
    * Null urls give an empty array. URLs for which fromUrl returns null are skipped, so the result
    * can be shorter than the input.
    */
   public static ImageRequest[] build(Iterable<String> urls,
                                      int widthPx,
                                      int heightPx,
                                      Postprocessor postprocessor,
                                      boolean isForceGif) {
        if (urls == null) {
            return new ImageRequest[0];
        }

        List<ImageRequest> requests = new ArrayList<>();

        for (String url : urls) {
            ImageRequestBuilder builder = fromUrl(url);
            if (builder != null) {
                // Both sides must be positive. For example, 300 by 0 sets no resize.
                if (widthPx > 0 && heightPx > 0) {
                    builder.setResizeOptions(new ResizeOptions(widthPx, heightPx));
                }
                if (postprocessor != null) {
                    builder.setPostprocessor(postprocessor);
                }
                // Decode options are built only when at least one of the two flags could apply.
                if (isForceGif || ImageManager.isForceRGB565()) {
                    ImageDecodeOptionsBuilder imageDecodeOptionsBuilder = new ImageDecodeOptionsBuilder();
                    // Records whether anything was set. With isForceGif false, a
                    // RoundAsCirclePostprocessor and RGB_565 forced, nothing is set, and the
                    // builder keeps its default decode options.
                    boolean changeBox = false;
                    if (isForceGif) {
                        imageDecodeOptionsBuilder.setForceStaticImage(true);
                        changeBox = true;
                    }
                    // RGB_565 is never applied together with a RoundAsCirclePostprocessor.
                    if (!(postprocessor instanceof RoundAsCirclePostprocessor)
                        && ImageManager.isForceRGB565()) {
                        imageDecodeOptionsBuilder.setBitmapConfig(Bitmap.Config.RGB_565);
                        changeBox = true;
                    }
                    if (changeBox) {
                        builder.setImageDecodeOptions(imageDecodeOptionsBuilder.build());
                    }
                }
                requests.add(builder.build());
            }
        }

        return requests.toArray(new ImageRequest[requests.size()]);
    }

    public static ImageRequest[] build(Iterable<String> urls,
                                       int widthPx,
                                       int heightPx,
                                       Postprocessor postprocessor) {
        return build(urls, widthPx, heightPx, postprocessor, false);
    }

    /**
     * Keeps the input order and adds each getUrl value as returned, empty ones included. The array
     * itself must be non-null.
     */
    public static List<String> convertCDNUrlsToUrls(CDNUrl[] urls) {
        List<String> uris = new ArrayList<>();
        for (CDNUrl url : urls) {
            uris.add(url.getUrl());
        }
        return uris;
    }

    public static List<String> convertCDNUrlsToUrls(Collection<CDNUrl> urls) {
        List<String> uris = new ArrayList<>();
        for (CDNUrl cdnUrl : urls) {
            uris.add(cdnUrl.getUrl());
        }
        return uris;
    }

    /**
     * Joins prefix and URL with no separator, so prefix "p_" and URL "u" give "p_u".
     */
    private static String generateCacheKey(String prefix, List<CDNUrl> urls, String local) {
        return String.format(Locale.US, "%s%s", prefix, getFirstNonNullUrl(urls, local));
    }

    /**
     * Adds an underscore and the size. For example, prefix "p_", URL "u" and size 120 give
     * "p_u_120".
     */
    public static String generateCacheKeyWithCustomSize(String prefix, CDNUrl[] urls, String local, int size) {
        String firstNonNullUrl = getFirstNonNullUrl(urls, local);
        return String.format(Locale.US, "%s%s_%d", prefix, firstNonNullUrl, size);
    }

    public static String generateCacheKey(String prefix, CDNUrl[] urls, String local) {
        return String.format(Locale.US, "%s%s", prefix, getFirstNonNullUrl(urls, local));
    }

    public static String generateCacheKeyWithCustomSize(String prefix, List<CDNUrl> urls, String local, int size) {
        String firstNonNullUrl = getFirstNonNullUrl(urls, local);
        return String.format(Locale.US, "%s%s_%d", prefix, firstNonNullUrl, size);
    }

    /**
     * Only the first element is checked. If its URL is null or empty, local is used instead, and
     * if that is also empty the result is "". The result is never null.
     */
    public static String getFirstNonNullUrl(List<CDNUrl> urls, String local) {
        String ret = null;
        if (urls != null && !urls.isEmpty()) {
            CDNUrl url = urls.get(0);
            ret = url.getUrl();
        }
        if (!TextUtils.isEmpty(ret)) {
            local = ret;
        }
        return TextUtils.isEmpty(local) ? "" : local;
    }

    public static String getFirstNonNullUrl(CDNUrl[] urls, String local) {
        String ret = null;
        if (urls != null && urls.length > 0) {
            CDNUrl url = urls[0];
            ret = url.getUrl();
        }
        if (!TextUtils.isEmpty(ret)) {
            local = ret;
        }
        return TextUtils.isEmpty(local) ? "" : local;
    }

    /**
     * A non-empty fragment is read as a local file path. If that file has nonzero length, the
     * request uses the file instead of the remote URI. File.length() returns 0 for a missing file,
     * so a missing file keeps the remote URI. Any exception gives null, and callers skip that
     * entry.
     */
    public static ImageRequestBuilder fromUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            String downloadPath = uri.getFragment();
            if (!TextUtils.isEmpty(downloadPath)) {
                File file = new File(downloadPath);
                if (file.length() > 0) {
                    uri = Uri.fromFile(file);
                }
            }
            return ImageRequestBuilder.newBuilderWithSource(uri);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses no priority, no cache choice and no custom size.
     */
    public static ImageRequest[] buildRequests(CDNUrl[] urls, String local, String cacheKey, int width, int height,
                                               Postprocessor postprocessor) {
        return buildRequests(urls, local, cacheKey, null, null, 0, width, height, postprocessor);
    }

    public static ImageRequest[] buildRequests(
            CDNUrl[] urls, String local, String cacheKey,
            Priority priority, ImageRequest.CacheChoice cacheChoice,
            int customSize, int printWidth, int printHeight,
            Postprocessor postprocessor
    ) {
        List<ImageRequest> requests = new ArrayList<>();
        // One slot more than there are CDN URLs, for the local path, which always goes last. For
        // example, 2 CDN URLs give 3 slots: CDN at 0 and 1, local at 2.
        int nCDNUrl = (urls == null ? 0 : urls.length) + 1;
        String[] allUrls = new String[nCDNUrl];
        boolean bRoundAsCircle = postprocessor instanceof RoundAsCirclePostprocessor;

        allUrls[allUrls.length - 1] = local;

        for (int i = 0; urls != null && i < urls.length; ++i) {
            // A positive customSize picks each CDNUrl's size-specific URL instead of its plain
            // one.
            allUrls[i] = (customSize > 0)? urls[i].getSpecialSizeUrl(customSize) : urls[i].getUrl();
        }

        for (String url : allUrls) {
            // Empty entries are skipped, such as a null local path or a CDN entry with an empty
            // URL.
            if (!TextUtils.isEmpty(url)) {
                ImageRequestBuilder builder = fromUrl(url);
                if (builder != null) {
                    if (priority != null) {
                        builder.setRequestPriority(priority);
                    }
                    if(cacheChoice != null){
                        builder.setCacheChoice(cacheChoice);
                    }
                    if (printWidth > 0 && printHeight > 0) {
                        builder.setResizeOptions(new ResizeOptions(printWidth, printHeight));
                    }

                    // Same rule as in build: RGB_565 is forced only when the postprocessor is not
                    // round-as-circle.
                    if (!bRoundAsCircle
                        && ImageManager.isForceRGB565()) {
                        builder.setImageDecodeOptions(
                                new ImageDecodeOptionsBuilder()
                                        .setBitmapConfig(Bitmap.Config.RGB_565)
                                        .build()
                        );
                    }

                    // Set every time. A null postprocessor is passed through as null.
                    builder.setPostprocessor(postprocessor);
                    // Every request in the array shares cacheKey. When it is empty,
                    // KwaiImageRequest uses each request's source URI as the key instead.
                    requests.add(new KwaiImageRequest(builder, cacheKey));
                }
            }
        }

        return requests.toArray(new ImageRequest[requests.size()]);
    }

}
