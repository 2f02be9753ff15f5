/*
 * Wraps the Fresco image pipeline in static helpers that fetch decoded images, read the bitmap
 * memory cache, bind results to an ImageView and save images to files. Most fetch paths subscribe
 * a DataSubscriberWrapper on the AsyncTask thread pool. The wrapper turns the pipeline's
 * CloseableImage into a detached BitmapDrawable through createDrawable, closes the reference, and
 * posts completion, progress and error to the main thread through a Handler. Saving chains a fetch
 * into handleFetchImage, which compresses the bitmap on an Rx scheduler and reports back on the
 * main thread. The memory-size getters read optional providers set through the init methods and
 * return 0 until a provider is set.
 */
package com.velbeno.image.fresco.wrapper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.FadeDrawable;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velbeno.image.ImageManager;
import com.velbeno.image.callercontext.ImageSource;
import com.velbeno.image.common.log.Log;
import com.velbeno.image.common.utils.FileUtils;
import com.velbeno.image.common.utils.LocaleUSUtil;
import com.velbeno.image.common.utils.TextUtils;
import com.velbeno.image.common.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FrescoUtils {

  private static final String TAG = FrescoUtils.class.getSimpleName();

  public static final String PACKAGE_NAME = FrescoUtils.class.getPackage().getName();

  /**
   * Compression quality on the 0 to 100 scale that handleFetchImage passes to saveToFile; PNG
   * output is lossless and ignores it.
   */
  private static final int QUALITY = 85;
  /**
   * Message of the Throwable given to FetchImageCallback.onError when no failure cause exists, for
   * example when the wrapper sees a result before the data source has finished.
   */
  private static final String ERROR_FETCH_ON_FAILURE = "fetch image onFailure";
  /**
   * Rx scheduler built on the executor from ImageManager; handleFetchImage compresses and writes
   * files on it.
   */
  private static Scheduler ASYNC = Schedulers.from(ImageManager.getKwaiExecutorSupplier().forRxExecutor());

  /**
   * Reports a current size in bytes. The three static slots below each hold one provider and stay
   * null until the matching init method is called.
   */
  public interface MemorySizeInfo {
    int getSizeInBytes();
  }
  private static MemorySizeInfo sBitmapMemorySize = null;
  private static MemorySizeInfo sEncodedMemorySize = null;
  private static MemorySizeInfo sDecoderPoolSize = null;

  /**
   * Each getter returns 0 rather than failing while its provider is null.
   */
  public static int getBitmapMemorySize() {
    return sBitmapMemorySize == null ? 0 : sBitmapMemorySize.getSizeInBytes();
  }

  public static int getEncodedMemorySize() {
    return sEncodedMemorySize == null ? 0 : sEncodedMemorySize.getSizeInBytes();
  }

  public static int getDecoderPoolSize() {
    return sDecoderPoolSize == null ? 0 : sDecoderPoolSize.getSizeInBytes();
  }

  /**
   * Each init method replaces any earlier provider; passing null makes the matching getter return
   * 0 again.
   */
  public static void initBitmapMemorySizeInfo(MemorySizeInfo value) {
    sBitmapMemorySize = value;
  }

  public static void initEncodedMemorySizeInfo(MemorySizeInfo value) {
    sEncodedMemorySize = value;
  }

  public static void initDecoderPoolSizeInfo(MemorySizeInfo value) {
    sDecoderPoolSize = value;
  }

  /**
   * Results go through DataSubscriberWrapper, so completion, progress and error reach the callback
   * on the main thread even though the subscriber runs on the AsyncTask pool. Nothing is returned,
   * so this fetch cannot be cancelled.
   */
  @Deprecated
  public static void fetchImage(ImageRequest request, final ImageCallback callback) {
    Fresco.getImagePipeline().fetchDecodedImage(request, ImageSource.UNKNOWN.newCallerContext())
            .subscribe(new DataSubscriberWrapper(callback), AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * @param request
   * @param callback
   * @return Cancellable to cancel fetching
   */
  private static Cancellable fetchImageCancellable(ImageRequest request, final ImageCallback callback) {
    DataSource dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, ImageSource.UNKNOWN.newCallerContext());
    dataSource.subscribe(new DataSubscriberWrapper(callback), AsyncTask.THREAD_POOL_EXECUTOR);
    // The returned Cancellable closes the data source, which cancels the pipeline request if it
    // has not finished yet.
    return () -> dataSource.close();
  }

  /**
   * Works like fetchImage but runs against the pipeline passed in rather than the global Fresco
   * pipeline.
   */
  static void fetchImageInternal(ImagePipeline imagePipeline, ImageRequest request, final ImageCallback callback) {
    imagePipeline.fetchDecodedImage(request, ImageSource.UNKNOWN.newCallerContext())
            .subscribe(new DataSubscriberWrapper(callback), AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Fetch img bitmap.
   *
   * Will be fetched from memory cache or disk cache, if not, it will be fetched from network or local file
   */
  public static void fetchImg(String url, final ImageCallback callback) {
    ImageRequest request = ImageRequest.fromUri(url);
    // Subscribing on UiThreadImmediateExecutorService runs these callbacks on the main thread.
    // BaseBitmapDataSubscriber closes the image reference after onNewResultImpl returns, so the
    // callback must not keep the Bitmap beyond that call. A failure reaches the callback as
    // onCompletedBitmap(null).
    Fresco.getImagePipeline().fetchDecodedImage(request, ImageSource.UNKNOWN.newCallerContext()).subscribe(
        new BaseBitmapDataSubscriber() {
          @Override protected void onNewResultImpl(Bitmap bitmap) {
            callback.onCompletedBitmap(bitmap);
          }

          @Override protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            callback.onCompletedBitmap(null);
          }

          @Override public String toString() {
            return callback.toString();
          }
        }, UiThreadImmediateExecutorService.getInstance());
  }

  /**
   * Only the decoded bitmap memory cache is consulted. When the data source finishes without a
   * result, the wrapper reports onCompleted(null), and a FetchImageCallback also gets onError.
   */
  public static void fetchImageFromCache(ImageRequest request, final ImageCallback callback) {
    Fresco.getImagePipeline().fetchImageFromBitmapCache(request, ImageSource.UNKNOWN.newCallerContext())
            .subscribe(new DataSubscriberWrapper(callback), AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * 只尝试从内存缓存同步读取bitmap, 返回的bitmap为副本
   * @param request 图片请求
   * @return bitmap
   */
  public static Bitmap getBitmapFromCacheSyn(ImageRequest request) {
    DataSource<CloseableReference<CloseableImage>> dataSource =
        Fresco.getImagePipeline().fetchImageFromBitmapCache(request, ImageSource.UNKNOWN.newCallerContext());
    try {
      // The result is read at once without waiting, because a data source that reads only the
      // bitmap cache is filled immediately; null here means the image was not cached.
      CloseableReference<CloseableImage> closeableReference = dataSource.getResult();
      if (closeableReference == null) {
        return null;
      }
      try {
        CloseableImage closeableImage = closeableReference.get();
        // Only bitmap images are copied; any other image type gives null.
        if (closeableImage instanceof CloseableBitmap) {
          Bitmap bitmap = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
          // The copy stays usable after the reference is closed below. Bitmap.copy can return null
          // when allocation fails, and this method passes that null on.
          return bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
        }
        return null;
      } catch (Exception e) {
        Log.i(TAG, "Copy bitmap failed caused by " + e.toString());
      } finally {
        // The reference here and the data source in the outer finally are closed on every path,
        // including the early returns.
        CloseableReference.closeSafely(closeableReference);
      }
    } finally {
      dataSource.close();
    }
    return null;
  }

  /**
   * 异步的fetchImage过程,在主线程返回数据,返回的bitmap为副本
   */
  @Deprecated
  public static Disposable fetchImageAsync(ImageRequest request, ImageCallback imageCallback) {
    // Each subscription starts a new pipeline fetch. The bitmap is copied inside onNewResultImpl
    // because the underlying reference is closed once that call returns. Disposing the returned
    // Disposable stops delivery to the callback but does not close the pipeline data source.
    return Observable.<Bitmap>create(emitter ->
        Fresco.getImagePipeline().fetchDecodedImage(request, ImageSource.UNKNOWN.newCallerContext())
            .subscribe(new BaseBitmapDataSubscriber() {
              @Override protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null) {
                  emitter.onNext(bitmap.copy(bitmap.getConfig(), bitmap.isMutable()));
                } else {
                  emitter.onNext(null);
                }
              }

              @Override protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                emitter.onError(dataSource.getFailureCause());
              }

              @Override public String toString() {
                return imageCallback.toString();
              }
            }, AsyncTask.THREAD_POOL_EXECUTOR)).observeOn(AndroidSchedulers.mainThread())
        .subscribe(imageCallback::onCompletedBitmap, t -> imageCallback.onCompletedBitmap(null));
  }

  /**
   * Shows the placeholder at once if one is given, then replaces it on the UI thread with a copy
   * of the decoded bitmap. A failure or a null bitmap leaves the placeholder in place.
   */
  @Deprecated
  public static void bindImageView(final ImageView imageView, Uri uri, Drawable placeHolder) {
    if (placeHolder != null) {
      imageView.setImageDrawable(placeHolder);
    }
    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();

    Fresco.getImagePipeline().fetchDecodedImage(request, ImageSource.UNKNOWN.newCallerContext())
        .subscribe(new BaseBitmapDataSubscriber() {
          @Override public void onNewResultImpl(Bitmap bitmap) {
            if (bitmap == null) {
              return;
            }
            try {
              // The bitmap is copied here, before the pipeline releases the source bitmap when
              // this method returns; the UI thread later shows the copy.
              final Bitmap finalBitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
              if (finalBitmap != null) {
                Utils.runOnUiThread(() -> imageView.setImageBitmap(finalBitmap));
              }
            } catch (Throwable throwable) {
              throwable.printStackTrace();
            }
          }

          @Override public void onFailureImpl(DataSource dataSource) {
          }
        }, AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * The caller's callback hears first; a non-null drawable is then shown through a single-layer
   * FadeDrawable with a 300 ms transition. A failure gives onCompleted(null), which keeps the
   * placeholder. Completion arrives on the main thread through the wrapper's Handler, so setting
   * the view there is allowed.
   */
  public static void bindImageView(final ImageView imageView, final ImageRequest request, final Drawable placeHolder, final ImageCallback callback) {
    if (placeHolder != null) {
      imageView.setImageDrawable(placeHolder);
    }

    ImageCallback iCallBack = new ImageCallback() {
      @Override public void onCompleted(Drawable drawable) {
        if (callback != null) {
          callback.onCompleted(drawable);
        }
        if (drawable != null) {
          FadeDrawable fadeDrawable = new FadeDrawable(new Drawable[] {drawable});
          fadeDrawable.setTransitionDuration(300);
          imageView.setImageDrawable(fadeDrawable);
        }
      }

      @Override public void onProgress(float progress) {
        if (callback != null) {
          callback.onProgress(progress);
        }
      }
    };
    fetchImage(request, iCallBack);
  }

  /**
   * 绑定多个请求, 只监听第一个fetchImage的progress
   *
   * @param imageView ImageView
   * @param imageRequests ImageRequest array
   * @param placeHolder Drawable
   * @param callback ImageCallback
   */
  @Deprecated
  public static void bindImageViewWithRequests(final ImageView imageView, final ImageRequest[] imageRequests, final Drawable placeHolder, final ImageCallback callback) {
    // Every request starts in parallel, and the first completion wins even if it is a failure with
    // a null drawable. Its result goes to the callback and the view, and later completions are
    // dropped.
    if (placeHolder != null) {
      imageView.setImageDrawable(placeHolder);
    }

    // hasDone marks the first completion; hashcode holds the hash of the request whose progress is
    // forwarded, with -1 meaning no request has claimed it yet.
    final AtomicBoolean hasDone = new AtomicBoolean(false);
    final AtomicInteger hashcode = new AtomicInteger(-1);
    for (final ImageRequest imageRequest : imageRequests) {

      ImageCallback iCallBack = new ImageCallback() {
        @Override public void onCompleted(Drawable drawable) {

          // Every completion is posted to the main thread, so this check and the set below run one
          // after another and never interleave.
          if (hasDone.get()) {
            return;
          }

          hasDone.set(true);
          if (callback != null) {
            callback.onCompleted(drawable);
          }
          if (drawable != null) {
            FadeDrawable fadeDrawable = new FadeDrawable(new Drawable[] {drawable});
            fadeDrawable.setTransitionDuration(300);
            imageView.setImageDrawable(fadeDrawable);
          }
        }

        @Override public void onProgress(float progress) {
          // The first request to report progress claims the progress stream. For example, if
          // request B reports before A, hashcode takes B's hash and A's progress is ignored from
          // then on. Progress stops once any request completes.
          if (callback != null && (hashcode.get() == -1 || hashcode.get() == imageRequest.hashCode()) && !hasDone.get()) {
            hashcode.set(imageRequest.hashCode());
            callback.onProgress(progress);
          }

        }
      };
      fetchImage(imageRequest, iCallBack);
    }
  }

  /**
   * Needs a valid, open reference, or checkState throws IllegalStateException. Returns a
   * BitmapDrawable over a new Bitmap, so the drawable stays usable after the caller closes the
   * reference. Static images are copied at full size; animated images give only their first frame
   * at half size. Any other image type throws UnsupportedOperationException.
   */
  public static Drawable createDrawable(CloseableReference<CloseableImage> closeableReference) {
    Preconditions.checkState(CloseableReference.isValid(closeableReference));
    CloseableImage closeableImage = closeableReference.get();
    if (closeableImage instanceof CloseableStaticBitmap) {

      CloseableStaticBitmap closeableStaticBitmap = ((CloseableStaticBitmap) closeableImage);
      Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();
      if (bitmap == null) {
        return null;
      }

      return new BitmapDrawable(createBitmap(bitmap));

    } else if (closeableImage instanceof CloseableAnimatedImage) {
      return new BitmapDrawable(createBitmap((CloseableAnimatedImage) closeableImage));
    } else {
      throw new UnsupportedOperationException("Unrecognized image class: " + closeableImage);
    }
  }

  /**
   * Tries a full-size copy first. If copy returns null, it falls back to a half-size scaled
   * bitmap, so 1000x800 becomes 500x400. Any Throwable, including running out of memory, is logged
   * and gives null.
   */
  private static Bitmap createBitmap(Bitmap bitmap) {
    Bitmap copy = null;
    try {
      copy = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
      if (copy == null) {
        copy = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);
      }
    } catch (Throwable throwable) {
      Log.e(TAG, "createBitmap failed.");
    }
    return copy;
  }

  private static Bitmap createBitmap(CloseableAnimatedImage closeableImage) {
    AnimatedImage animatedImage = closeableImage.getImage();
    AnimatedImageFrame frame = animatedImage.getFrame(0);
    // Renders only frame 0 at half the image size: a 400x300 animation gives 200x150, halved again
    // by tryCreateBitmap if allocation fails.
    Bitmap bitmap = tryCreateBitmap(closeableImage.getWidth() / 2, closeableImage.getHeight() / 2);
    if (bitmap != null) {
      bitmap.eraseColor(Color.TRANSPARENT);
      frame.renderFrame(bitmap.getWidth(), bitmap.getHeight(), bitmap);
    }
    return bitmap;
  }

  /**
   * Halves both sides after each failed allocation until a side is 1 or less, then returns null.
   * For example, 800x600 failing twice goes on to try 400x300 and then 200x150; a side of 0 or 1
   * is rejected at once.
   */
  private static Bitmap tryCreateBitmap(int twidth, int theight) {
    if (twidth <= 1 || theight <= 1) {
      return null;
    }
    try {
      return Bitmap.createBitmap(twidth, theight, Bitmap.Config.ARGB_8888);
    } catch (Throwable throwable) {
      // reduce size
      return tryCreateBitmap(twidth / 2, theight / 2);
    }
  }

  /**
   * Adapts a pipeline data source to ImageCallback. Pipeline callbacks run on the executor given
   * at subscribe time, and every notification is posted to the main looper so callback methods run
   * on the UI thread. A null callback is allowed and receives nothing.
   */
  public static class DataSubscriberWrapper extends BaseDataSubscriber<CloseableReference<CloseableImage>> {

    final ImageCallback mCallback;
    final Handler mHandler;

    DataSubscriberWrapper(ImageCallback callback) {
      // The Handler is tied to the main looper when the wrapper is built, so wrappers can be
      // created on any thread.
      mHandler = new Handler(Looper.getMainLooper());
      mCallback = callback;
    }

    @Override public void onProgressUpdate(final DataSource<CloseableReference<CloseableImage>> dataSource) {
      // Progress uses a normal post, while results and errors jump to the front of the queue, so a
      // final result can run before progress updates that are still queued.
      mHandler.post(() -> {
        if (mCallback != null) {
          mCallback.onProgress(dataSource.getProgress());
        }
      });
    }

    @Override protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
      // An intermediate result, one that is not final, only raises an error notification, with the
      // generic failure Throwable and no onCompleted.
      if (!dataSource.isFinished()) {
        notifyErrorEagerly(mHandler, mCallback, null);
        return;
      }
      if (!dataSource.hasResult()) {
        // Each post goes to the front of the queue, so the onError posted second runs before this
        // onCompleted(null) on the main thread; the same order holds in onFailureImpl.
        notifyResultEagerly(mHandler, mCallback, null);
        notifyErrorEagerly(mHandler, mCallback, null);
        return;
      }
      CloseableReference<CloseableImage> closeableReference = dataSource.getResult();
      try {
        // createDrawable copies the pixels, so closing the reference in finally does not
        // invalidate the drawable. If createDrawable throws, the reference is still closed and
        // nothing is posted.
        Drawable drawable = createDrawable(closeableReference);
        notifyResultEagerly(mHandler, mCallback, drawable);
      } finally {
        CloseableReference.closeSafely(closeableReference);
      }
    }

    @Override protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
      notifyResultEagerly(mHandler, mCallback, null);
      notifyErrorEagerly(mHandler, mCallback, dataSource.getFailureCause());
    }

  }

  /**
   * postAtFrontOfQueue puts the notification ahead of every other pending main-thread message,
   * including queued progress posts.
   */
  private static void notifyResultEagerly(Handler handler, final ImageCallback callback, final Drawable drawable) {
    handler.postAtFrontOfQueue(() -> {
      if (callback != null) {
        callback.onCompleted(drawable);
      }
    });
  }

  private static void notifyErrorEagerly(Handler handler, final ImageCallback callback, final Throwable throwable) {
    handler.postAtFrontOfQueue(() -> {
      // Only FetchImageCallback instances receive errors; other callbacks get no error call.
      if (callback instanceof FetchImageCallback) {
        // A missing cause is replaced by a Throwable carrying ERROR_FETCH_ON_FAILURE, so onError
        // never receives null.
        Throwable e = throwable == null ? new Throwable(ERROR_FETCH_ON_FAILURE) : throwable;
        ((FetchImageCallback) callback).onError(e);
      }
    });
  }

  /**
   * Receives true only when a bitmap was written and the media-scanner broadcast was sent. It
   * receives false when the drawable held no bitmap or the write threw.
   */
  public interface OnSaveImageCallback {
    void onResult(boolean succeed);
  }

  /**
   * Also receives fetch failures and exceptions thrown while saving.
   */
  public interface OnSaveImageWithOnErrorCallback extends OnSaveImageCallback {
    void onError(Throwable throwable);
  }

  /**
   * Follows the same flow as saveImage, but the returned Cancellable closes the pipeline data
   * source. Once handleFetchImage has started, cancelling does not stop the file write.
   */
  public static Cancellable saveImageCancellable(final Context context, ImageRequest imageRequest, final String destFile, final OnSaveImageCallback onSaveImageCallback) {
    return fetchImageCancellable(imageRequest, new FetchImageCallback() {
      @Override public void onCompleted(final Drawable drawable) {
        // A failed fetch arrives here as a null drawable, so the caller gets onResult(false) in
        // addition to onError.
        handleFetchImage(context, drawable, destFile, onSaveImageCallback);
      }

      @Override
      public void onError(Throwable throwable) {
        if (onSaveImageCallback instanceof OnSaveImageWithOnErrorCallback) {
          ((OnSaveImageWithOnErrorCallback) onSaveImageCallback).onError(throwable);
        }
      }
    });
  }

  /**
   * Finds bitmap in the cache, connects to the network or finds local file if necessary, then saves it to file.
   *
   * @param context  used to send the media scanner broadcast
   * @param request  image request
   * @param destFile destination file name
   * @param onSaveImageCallback receives the save result
   */
  public static void saveImage(final Context context, ImageRequest request, final String destFile, final OnSaveImageCallback onSaveImageCallback) {
    fetchImage(request, new FetchImageCallback() {
      @Override public void onCompleted(final Drawable drawable) {
        // A failed fetch arrives here as a null drawable, so the caller gets onResult(false) in
        // addition to any onError.
        handleFetchImage(context, drawable, destFile, onSaveImageCallback);
      }

      @Override
      public void onError(Throwable throwable) {
        if (onSaveImageCallback instanceof OnSaveImageWithOnErrorCallback) {
          ((OnSaveImageWithOnErrorCallback) onSaveImageCallback).onError(throwable);
        }
      }

      @Override public void onProgress(float progress) {

      }
    });
  }

  /**
   * Runs on ASYNC and reports on the main thread. Only a BitmapDrawable can be saved; any other
   * drawable, or null, reports false.
   */
  private static void handleFetchImage(final Context context, final Drawable drawable, final String destFile, final OnSaveImageCallback onSaveImageCallback) {
    Observable.<Boolean>create(emitter -> {
      try {
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (bitmap != null) {
          saveToFile(bitmap, destFile, QUALITY);
          context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destFile)));
          emitter.onNext(true);
        } else {
          emitter.onNext(false);
        }
      } catch (Exception e) {
        // After an exception, false is emitted first and the exception is then rethrown;
        // Observable.create turns it into onError. observeOn with delayError true keeps false
        // ahead of the error, so the caller gets onResult(false) and then, for an
        // OnSaveImageWithOnErrorCallback, onError.
        e.printStackTrace();
        emitter.onNext(false);
        throw e;
      }
    }).subscribeOn(ASYNC).observeOn(AndroidSchedulers.mainThread(), true).subscribe(success -> {
      if (onSaveImageCallback != null) {
        onSaveImageCallback.onResult(success);
      }
    }, throwable -> {
      // Errors are forwarded only when a drawable was supplied.
      if (drawable != null) {
        if (onSaveImageCallback instanceof OnSaveImageWithOnErrorCallback) {
          ((OnSaveImageWithOnErrorCallback) onSaveImageCallback).onError(throwable);
        }
      }
    });
  }

  /**
   * Picks the format from the file extension. JPEG and WEBP are checked against destFile
   * upper-cased with LocaleUSUtil, and PNG against destFile as given. Any other extension throws
   * IOException before the file is opened; try-with-resources closes the stream even if compress
   * throws.
   */
  public static void saveToFile(Bitmap bitmap, String destFile, int quality) throws IOException {
    String filename = LocaleUSUtil.toUpperCase(destFile);
    Bitmap.CompressFormat format;
    if (FileUtils.isJpgFile(filename)) {
      format = Bitmap.CompressFormat.JPEG;
    } else if (TextUtils.matchFileType(destFile, "png")) {
      format = Bitmap.CompressFormat.PNG;
    } else if (FileUtils.isWebpFile(filename)) {
      format = Bitmap.CompressFormat.WEBP;
    } else {
      throw new IOException("Unknown file extension");
    }
    try (FileOutputStream out = new FileOutputStream(destFile)) {
      bitmap.compress(format, quality, out);
    }
  }
}
