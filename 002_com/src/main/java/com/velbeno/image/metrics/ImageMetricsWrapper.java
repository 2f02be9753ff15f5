/*
 * Holds one ImageMetrics record together with the raw timing, status and network data gathered
 * while a single image request runs. Stage timestamps start at -1, meaning not recorded, and each
 * derived duration is end minus start only once both are set. Otherwise the load and cache-query
 * costs return -1, while decode and download times return 0. Network statistics collect in call
 * order in a lazily created list that fillNetworkInfosToImageMetrics can turn into per-request
 * records.
 */
package com.velbeno.image.metrics;

import com.velbeno.image.network.ImageHttpStatistics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ImageMetricsWrapper {
  @Nonnull private final ImageMetrics mMetrics;
  private long mImageRequestStartTimeMs = -1L;
  private long mImageRequestEndTimeMs = -1L;
  private long mDecodeStartTimeMs = -1L;
  private long mDecodeEndTimeMs = -1L;
  private int mDecodeStatus = -1;
  private long mCacheQueryStartTimeMs = -1L;
  private long mCacheQueryEndTimeMs = -1L;
  /**
   * -1 means no retry count was set, as distinct from zero retries.
   */
  private int mRetryTimes = -1;
  private long mDownloadStartTimeMs = -1L;
  private long mDownloadEndTimeMs = -1L;
  /**
   * Null until the first addNetworkInfo call, so callers of getNetworkInfos must treat null as no
   * requests recorded.
   */
  @Nullable private List<ImageHttpStatistics> mNetworkInfos = null;
  private int mDownloadStatus = -1;
  /**
   * Starts at 1 rather than -1. getImageDataSources gives origin 1 special handling when every
   * stage reports status 3.
   */
  private int mImageOrigin = 1;

  public ImageMetricsWrapper(@Nonnull ImageMetrics metrics) {
    mMetrics = metrics;
  }

  @Nonnull
  public ImageMetrics getImageMetrics() {
    return mMetrics;
  }

  /** used to get image load cost with {@link #getImageRequestEndTimeMs} */
  public long getImageRequestStartTimeMs() {
    return mImageRequestStartTimeMs;
  }

  public void setImageRequestStartTimeMs(long requestTimeMs) {
    this.mImageRequestStartTimeMs = requestTimeMs;
  }

  /** used to get image load cost with {@link #getImageRequestStartTimeMs} */
  public long getImageRequestEndTimeMs() {
    return mImageRequestEndTimeMs;
  }

  public void setImageRequestEndTimeMs(long imageRequestEndTimeMs) {
    this.mImageRequestEndTimeMs = imageRequestEndTimeMs;
  }

  /**
   * For example, start 1000 and end 1250 give 250. If either is still -1 the result is -1, so a
   * missing stamp is never read as a real cost.
   */
  public long getFinalImageLoadCostMs() {
    if (getImageRequestStartTimeMs() == -1L || getImageRequestEndTimeMs() == -1L) {
      return -1L;
    }
    return getImageRequestEndTimeMs() - getImageRequestStartTimeMs();
  }

  public int getDecodeStatus() {
    return mDecodeStatus;
  }

  public void setDecodeStatus(int decodeStatus) {
    this.mDecodeStatus = decodeStatus;
  }

  public long getDecodeStartTimeMs() {
    return mDecodeStartTimeMs;
  }

  public void setDecodeStartTimeMs(long decodeStartTimeMs) {
    this.mDecodeStartTimeMs = decodeStartTimeMs;
  }

  public long getDecodeEndTimeMs() {
    return mDecodeEndTimeMs;
  }

  public void setDecodeEndTimeMs(long decodeEndTimeMs) {
    this.mDecodeEndTimeMs = decodeEndTimeMs;
  }

  /**
   * Unlike the load cost, a missing stamp here yields 0, which cannot be told apart from an
   * instant decode.
   */
  public long getDecodeTimeMs() {
    if (getDecodeEndTimeMs() == -1L || getDecodeStartTimeMs() == -1L) {
      return 0L;
    }
    return getDecodeEndTimeMs() - getDecodeStartTimeMs();
  }

  public int getDownloadStatus() {
    return mDownloadStatus;
  }

  public void setDownloadStatus(int downloadStatus) {
    this.mDownloadStatus = downloadStatus;
  }

  public long getDownloadStartTimeMs() {
    return mDownloadStartTimeMs;
  }

  public void setDownloadStartTimeMs(long downloadStartTimeMs) {
    this.mDownloadStartTimeMs = downloadStartTimeMs;
  }

  public long getDownloadEndTimeMs() {
    return mDownloadEndTimeMs;
  }

  public void setDownloadEndTimeMs(long downloadEndTimeMs) {
    this.mDownloadEndTimeMs = downloadEndTimeMs;
  }

  /**
   * Follows the decode rule: 0 when either stamp is missing, for example start 500 and end 800
   * give 300.
   */
  public long getDownloadTimeMs() {
    if (getDownloadStartTimeMs() == -1L || getDownloadEndTimeMs() == -1L) {
      return 0L;
    }
    return getDownloadEndTimeMs() - getDownloadStartTimeMs();
  }

  public void SetRetryTimes(int retryTimes) {
    mRetryTimes = retryTimes;
  }

  public int getRetryTimes() {
    return mRetryTimes;
  }

  /**
   * The list is created on first use. CopyOnWriteArrayList lets another thread iterate a snapshot
   * while statistics are still being added.
   */
  public void addNetworkInfo(@Nonnull ImageHttpStatistics networkInfo) {
    if (mNetworkInfos == null) {
      mNetworkInfos = new CopyOnWriteArrayList<>();
    }
    mNetworkInfos.add(networkInfo);
  }

  @Nullable
  public List<ImageHttpStatistics> getNetworkInfos() {
    return mNetworkInfos;
  }

  public long getCacheQueryStartTimeMs() {
    return mCacheQueryStartTimeMs;
  }

  public void setCacheQueryStartTimeMs(long cacheQueryStartTimeMs) {
    this.mCacheQueryStartTimeMs = cacheQueryStartTimeMs;
  }

  public long getCacheQueryEndTimeMs() {
    return mCacheQueryEndTimeMs;
  }

  public void setCacheQueryEndTimeMs(long cacheQueryEndTimeMs) {
    this.mCacheQueryEndTimeMs = cacheQueryEndTimeMs;
  }

  /**
   * Returns -1 like getFinalImageLoadCostMs when either stamp is missing, not 0 like the decode
   * and download times.
   */
  public long getCacheQueryTimeMs() {
    if (getCacheQueryStartTimeMs() == -1L || getCacheQueryEndTimeMs() == -1L) {
      return -1L;
    }
    return getCacheQueryEndTimeMs() - getCacheQueryStartTimeMs();
  }

  public int getImageOrigin() {
    return mImageOrigin;
  }

  public void setImageOrigin(int imageOrigin) {
    this.mImageOrigin = imageOrigin;
  }
}
