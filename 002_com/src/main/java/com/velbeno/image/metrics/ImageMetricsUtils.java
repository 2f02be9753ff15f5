/*
 * Static helpers that fill one ImageMetrics record from the sources of a single image load: the
 * caller context, the load status and throwable, the decoder's extra-info map, the per-request
 * HTTP statistics, the Fresco pipeline caches and app system state. Each fill method writes
 * directly into the passed record's sub-objects and keeps no state of its own. getImageDataSources
 * turns an origin code and stage statuses into a source label, and getReportRatio picks the
 * sampling ratio for a finished load's status.
 */
package com.velbeno.image.metrics;

import android.net.Uri;

import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.info.ImageOriginUtils;
import com.facebook.drawee.backends.pipeline.info.ImagePerfUtils;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.velbeno.image.ImageManager;
import com.velbeno.image.callercontext.KwaiImageCallerContext;
import com.velbeno.image.common.log.Log;
import com.velbeno.image.common.utils.AppUtils;
import com.velbeno.image.network.ImageHttpStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageMetricsUtils {
  private static final String TAG = ImageMetricsUtils.class.getSimpleName();
  /**
   * The three ratios are read from ImageManager once, when this class is initialised, so later
   * changes there are not seen here.
   */
  private static final float SUCCESS_RATIO = ImageManager.getMetricsSampleRatioAtSuccess();
  private static final float ERROR_RATIO = ImageManager.getMetricsSampleRatioAtError();
  private static final float CANCELED_RATIO = ImageManager.getMetricsSampleRatioAtCanceled();
  private static final String SCROLL_FAST = "no result call back or scroll fast";

  /**
   * Only non-null caller fields are copied, so defaults already in mBsInfo survive. The image
   * source is stored as its lowercased toString(), and caller_class is added to the extra JSON
   * only when the name is non-empty.
   */
  public static void fillCallerCtxInfoToImageMetrics(
      final KwaiImageCallerContext callerContext, ImageMetrics PLImageInfo) {
    if (callerContext.mBizFt != null) {
      PLImageInfo.mBsInfo.mBizFt = callerContext.mBizFt;
    }
    String bizExtra = callerContext.getBizExtra();
    if (bizExtra != null) {
      PLImageInfo.mBsInfo.mBizExtra = bizExtra;
    }
    if (callerContext.mBizType != null) {
      PLImageInfo.mBsInfo.mBizType = callerContext.mBizType;
    }
    if (callerContext.mImageSource != null) {
      PLImageInfo.mBsInfo.mImageSource = callerContext.mImageSource.toString().toLowerCase();
    }
    if (!callerContext.mCallerClassName.isEmpty()) {
      PLImageInfo.mExtraMessage.addProperty("caller_class", callerContext.mCallerClassName);
    }
  }

  public static void fillImageLoadStatusToImageMetrics(
      ImageMetrics PLImageInfo, int status, Throwable throwable) {
    PLImageInfo.mStat.mStatus = ImagePerfUtils.toString(status);
    // Status 4, which getReportRatio samples at the canceled ratio, always gets the fixed scroll
    // message and ignores the throwable. Status 5 uses throwable.toString() only when a throwable
    // exists. Any other status leaves mErrorMessage unchanged.
    if (status == 4) {
      PLImageInfo.mStat.mErrorMessage = SCROLL_FAST;
    } else if (status == 5 && throwable != null) {
      PLImageInfo.mStat.mErrorMessage = throwable.toString();
    }
  }

  public static void tryGetAndFillImageMetaToImageMetrics(
      ImageMetrics PLImageInfo, Map<String, Object> extraInfo) {
    // Each key is optional, but a present value is cast directly: the format must be a String and
    // the sizes Integers, or a ClassCastException follows. For example, "webp" is stored as
    // "WEBP".
    Object encodedFormat = extraInfo.get("image_format");
    if (encodedFormat != null) {
      PLImageInfo.mMeta.mFormat = ((String) encodedFormat).toUpperCase();
    }
    Object encodedSize = extraInfo.get("encoded_size");
    if (encodedSize != null) {
      PLImageInfo.mMeta.mSize = (int) encodedSize;
    }
    Object encodedWidth = extraInfo.get("encoded_width");
    if (encodedWidth != null) {
      PLImageInfo.mMeta.mWidth = (int) encodedWidth;
    }
    Object encodedHeight = extraInfo.get("encoded_height");
    if (encodedHeight != null) {
      PLImageInfo.mMeta.mHeight = (int) encodedHeight;
    }
  }

  /**
   * note: mMeta.mFormat is filled from the content subtype of the last response only when it is
   * still empty and the subtype is a known image format
   */
  public static void fillNetworkInfosToImageMetrics(
      List<ImageHttpStatistics> networkInfos, ImageMetrics PLImageInfo) {
    // Builds one RequestInfo per non-null entry, in list order. Only the entry at the final index
    // also fills the summary fields. With [a, null], a is converted but index 1 is skipped by the
    // continue, so mNetwork's summary and the format stay untouched.
    List<ImageMetrics.Network.RequestInfo> tmp = new ArrayList<>();
    for (int i = 0; i < networkInfos.size(); i++) {
      ImageHttpStatistics stat = networkInfos.get(i);
      if (stat == null) {
        continue;
      }
      tmp.add(convertImageHttpStatisticsToImageNetworkInfo(stat));
      if (i == networkInfos.size() - 1) {
        // last one
        ImageMetricsUtils.fillLastNetworkInfoToImageMetrics(stat, PLImageInfo);
        if (stat.mRequestInfo != null && stat.mRequestInfo.mContentSubType != null) {
          String httpFormat = stat.mRequestInfo.mContentSubType.toUpperCase();
          // A format already taken from decoder metadata wins. The HTTP subtype, for example
          // "jpeg" turned into "JPEG", is used only when mFormat is empty and the name passes
          // isImageFormatLegal.
          if (PLImageInfo.mMeta.mFormat.isEmpty()
              && ImageMetricsUtils.isImageFormatLegal(httpFormat)) {
            PLImageInfo.mMeta.mFormat = httpFormat;
          }
        }
      }
    }
    // The array replaces whatever mRequestInfos held; an empty input list gives an empty array.
    PLImageInfo.mNetwork.mRequestInfos = tmp.toArray(new ImageMetrics.Network.RequestInfo[0]);
  }

  /**
   * Takes a snapshot of Fresco's cache counters at call time. Disk figures add the main and
   * small-image caches together, for example 10 + 3 entries gives 13.
   */
  public static void fillCacheInfoToImageMetrics(ImageMetrics PLImageInfo) {
    ImagePipelineFactory imagePipelineFactory = Fresco.getImagePipelineFactory();
    PLImageInfo.mCache.mDecodedMemCachedCount =
        imagePipelineFactory.getBitmapMemoryCache().getCount();
    PLImageInfo.mCache.mDecodedMemCachedSize =
        imagePipelineFactory.getBitmapMemoryCache().getSizeInBytes();
    PLImageInfo.mCache.mEncodedMemCachedCount =
        imagePipelineFactory.getEncodedMemoryCache().getCount();
    PLImageInfo.mCache.mEncodedMemCachedSize =
        imagePipelineFactory.getEncodedMemoryCache().getSizeInBytes();

    FileCache mainFileCache = imagePipelineFactory.getMainFileCache();
    FileCache smallImageFileCache = imagePipelineFactory.getSmallImageFileCache();
    PLImageInfo.mCache.mDiskCachedCount =
        mainFileCache.getCount() + smallImageFileCache.getCount();
    PLImageInfo.mCache.mDiskCachedSize = mainFileCache.getSize() + smallImageFileCache.getSize();
  }

  public static void fillSystemInfo(ImageMetrics PLImageInfo) {
    PLImageInfo.mSysProf.isInBackground = AppUtils.isInBackground();
    PLImageInfo.mSysProf.mMemUsage = AppUtils.getCurrentMemUsage();
  }

  /**
   * Returns -1 for null or non-numeric input, for example "42" gives 42 and "4x" gives -1 after
   * printing the stack trace. A literal "-1" cannot be told apart from a failure.
   */
  public static int convertStrToInt(String str) {
    try {
      int ret;
      if (str == null) {
        ret = -1;
      } else {
        ret = Integer.parseInt(str);
      }
      return ret;
    } catch (NumberFormatException e) {
      e.printStackTrace();
      return -1;
    }
  }

  /** A fully successful load served from the bitmap memory cache is reported as origin 5. */
  public static String getImageDataSources(
      final int imageOrigin,
      final int imageDecodeStatus,
      final String imageLoadStatus,
      final String imageDownloadStatus) {
    // The load and download statuses arrive as strings, so they are compared with
    // ImagePerfUtils.toString(3), while the decode status is compared as an int.
    int origin = imageOrigin;
    if (origin == 1
        && imageLoadStatus.equals(ImagePerfUtils.toString(3))
        && imageDecodeStatus == 3
        && imageDownloadStatus.equals(
            ImagePerfUtils.toString(3))) {
      origin = 5;
    }
    final String originStr = ImageOriginUtils.toString(origin);
    // Any origin label starting with "memory_bitmap", including the one origin 5 maps to, is
    // reported as "memory_decoded".
    if (originStr.startsWith("memory_bitmap")) {
      return "memory_decoded";
    }
    return originStr;
  }

  /**
   * Fills the summary network fields from the last request only. The host is parsed from the URL.
   * The HTTP code is copied only when positive, so a 0 or negative code keeps the earlier value.
   */
  private static void fillLastNetworkInfoToImageMetrics(
      ImageHttpStatistics networkInfo, ImageMetrics PLImageInfo) {
    if (networkInfo.mRequestInfo == null) {
      return;
    }
    PLImageInfo.mNetwork.mStatus = networkInfo.mRequestInfo.mDownloadStatus;
    PLImageInfo.mNetwork.mUrl = networkInfo.mRequestInfo.mUrl;
    PLImageInfo.mNetwork.mServerIp = networkInfo.mRequestInfo.mRemoteIp;
    Uri uri = Uri.parse(PLImageInfo.mNetwork.mUrl);
    if (uri != null) {
      PLImageInfo.mNetwork.mHost = uri.getHost();
    }
    if (networkInfo.mRequestInfo.mHttpCode > 0) {
      PLImageInfo.mNetwork.mHttpCode = networkInfo.mRequestInfo.mHttpCode;
    }
  }

  /**
   * Returns null when the entry has no request info. Server IP and error message are overwritten
   * only when non-null, so RequestInfo's defaults remain. Received bytes come from the outer
   * statistics object, not from mRequestInfo.
   */
  private static ImageMetrics.Network.RequestInfo convertImageHttpStatisticsToImageNetworkInfo(
      ImageHttpStatistics networkInfo) {
    if (networkInfo.mRequestInfo == null) {
      return null;
    }
    ImageMetrics.Network.RequestInfo info = new ImageMetrics.Network.RequestInfo();
    info.mStatus = networkInfo.mRequestInfo.mDownloadStatus;
    info.mUrl = networkInfo.mRequestInfo.mUrl;
    if (networkInfo.mRequestInfo.mRemoteIp != null) {
      info.mServerIp = networkInfo.mRequestInfo.mRemoteIp;
    }
    info.mProtocol = networkInfo.mRequestInfo.mProtocol;
    info.mHttpCode = networkInfo.mRequestInfo.mHttpCode;
    info.mReceivedBytes = networkInfo.mByteSize;
    info.mCost = networkInfo.mRequestInfo.mNetworkCost;
    info.mDnsCost = networkInfo.mRequestInfo.mDnsCost;
    info.mConnectCost = networkInfo.mRequestInfo.mConnectCost;
    if (networkInfo.mRequestInfo.mErrorMessage != null) {
      info.mErrorMessage = networkInfo.mRequestInfo.mErrorMessage;
    }
    info.mWaitingResponseCost = networkInfo.mRequestInfo.mWaitingResponseCost;
    info.mResponseCost = networkInfo.mRequestInfo.mResponseCost;
    return info;
  }

  /**
   * Accepts "KPG" plus the name of each Fresco default format. The match is exact and
   * case-sensitive, which is why callers uppercase first.
   */
  private static boolean isImageFormatLegal(String inputFormat) {
    if (null == inputFormat) {
      return false;
    }
    if (inputFormat.equals("KPG")) {
      return true;
    }
    boolean isRight = false;
    List<ImageFormat> currentFormats = DefaultImageFormats.getDefaultFormats();
    for (ImageFormat currentFormat : currentFormats) {
      if (inputFormat.equals(currentFormat.getName())) {
        isRight = true;
        break;
      }
    }
    return isRight;
  }

  /**
   * Statuses 3 and 6 share the success ratio. Any unlisted status is logged and gets 0, so it is
   * never sampled.
   */
  public static float getReportRatio(int imageLoadStatus) {
    switch (imageLoadStatus) {
      case 3:
      case 6:
        return SUCCESS_RATIO;
      case 5:
        return ERROR_RATIO;
      case 4:
        return CANCELED_RATIO;
      default:
        Log.e(TAG, "Unexpected image load status!");
        return 0f;
    }
  }
}
