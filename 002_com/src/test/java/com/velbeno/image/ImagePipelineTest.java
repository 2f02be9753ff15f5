/*
 * Drives the app's image pipeline end to end against a local server whose base URL is set once per
 * class. Each test calls init to set up ImageManager with a Java-memory pipeline and one retry,
 * then fetches, saves or binds an image and waits for the asynchronous result. waitFor pumps the
 * main looper between polls so that callbacks posted there run. tries counts logged server
 * requests by path. Image URLs carry w, h and color query values, and the tests assert the decoded
 * size against w and h.
 */
package com.velbeno.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.FadeDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velbeno.gifshow.model.CDNUrl;
import com.velbeno.image.fresco.wrapper.FrescoUtils;
import com.velbeno.image.fresco.wrapper.ImageCallback;
import com.velbeno.image.request.BaseImageRequestFactory;
import com.velbeno.image.request.KwaiImageRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.AllinServer;
import stubs.server.LocalServer;

/**
 * The image pipeline as an app starts it (ImageManager.initialize with its default pipeline
 * config) and uses it (FrescoUtils), fetching over the OkHttp fetcher from the local server.
 * Decoding needs real bitmaps (the pipeline decodes into pooled ones), hence native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePipelineTest {
  /**
   * Base URL of the images route; set once by startServer and shared by every test.
   */
  private static String sBase;

  @BeforeClass
  public static void startServer() {
    // Runs once per class; every image URL below is this base plus a file name and optional size
    // and color query.
    sBase = AllinServer.start().baseUrl() + "/images/";
  }

  private static Context init() {
    Context context = RuntimeEnvironment.getApplication();
    ImageConfig config = new ImageConfig();
    // With one retry, a drawee request that keeps failing reaches the server twice, as the retry
    // test counts.
    config.mMaxRetryCount = 1;
    // The host has no native image libraries: the pipeline keeps its bytes in Java memory.
    ImageManager.initialize(context, config,
        ImageManager.getDefaultImagePipelineConfig(context, config)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true));
    // Returned so tests can reach the files directory for save destinations.
    return context;
  }

  @Test
  public void fetchedImageIsDecodedAndSaved() throws Exception {
    Context context = init();
    List<Bitmap> bitmaps = new ArrayList<>();
    // The w and h query values are what the size assertions below expect: 3 wide, 2 high.
    String url = sBase + "badge.png?w=3&h=2&color=ff0000";
    FrescoUtils.fetchImg(url, new ImageCallback() {
      @Override
      public void onCompletedBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
      }
    });
    // Returns once the callback has run or ten seconds pass; after a timeout, get(0) throws.
    waitFor(() -> !bitmaps.isEmpty());
    assertEquals(3, bitmaps.get(0).getWidth());
    assertEquals(2, bitmaps.get(0).getHeight());

    File dest = new File(context.getFilesDir(), "badge.png");
    List<Boolean> saved = new ArrayList<>();
    // The same URL is requested again for saving, and saved::add records the boolean that the save
    // reports.
    FrescoUtils.saveImage(context, ImageRequest.fromUri(url), dest.getPath(), saved::add);
    waitFor(() -> !saved.isEmpty());
    // Exactly one true means the save reported once and succeeded; the length check confirms that
    // bytes reached the file.
    assertEquals(List.of(true), saved);
    assertTrue(dest.length() > 0);
  }

  @Test
  public void missingImageGivesNullAndUnknownExtensionIsNotSaved() throws Exception {
    Context context = init();
    List<Bitmap> bitmaps = new ArrayList<>();
    // A missing resource still completes the callback, with a null bitmap rather than no call at
    // all.
    FrescoUtils.fetchImg(sBase + "missing.gif", new ImageCallback() {
      @Override
      public void onCompletedBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
      }
    });
    waitFor(() -> !bitmaps.isEmpty());
    assertNull(bitmaps.get(0));

    // The .txt destination is the unknown extension: the test expects false and no file, although
    // the png request itself is valid.
    File dest = new File(context.getFilesDir(), "badge.txt");
    List<Boolean> saved = new ArrayList<>();
    FrescoUtils.saveImage(context, ImageRequest.fromUri(sBase + "b.png?w=2&h=2"), dest.getPath(),
        saved::add);
    waitFor(() -> !saved.isEmpty());
    assertEquals(List.of(false), saved);
    assertFalse(dest.exists());
  }

  @Test
  public void boundViewFadesInTheImageOrKeepsItsPlaceholder() throws Exception {
    Context context = init();
    ImageView view = new ImageView(context);
    ColorDrawable placeholder = new ColorDrawable(Color.GRAY);
    List<Drawable> done = new ArrayList<>();
    ImageCallback record = new ImageCallback() {
      @Override
      public void onCompleted(Drawable drawable) {
        done.add(drawable);
      }
    };
    // A failed bind is expected to report a null drawable to onCompleted and to leave the
    // placeholder as the view's drawable.
    FrescoUtils.bindImageView(view, ImageRequest.fromUri(sBase + "missing-bind.gif"), placeholder, record);
    waitFor(() -> !done.isEmpty());
    assertNull(done.get(0));
    assertSame(placeholder, view.getDrawable());

    // The same view and callback are reused, so the second result is appended and the wait is for
    // a size above one.
    FrescoUtils.bindImageView(view, ImageRequest.fromUri(sBase + "bind.png?w=5&h=5"), placeholder, record);
    waitFor(() -> done.size() > 1);
    // On success the view holds a FadeDrawable whose layer 0 is the same drawable handed to the
    // callback, 5 pixels wide as w=5 asks.
    FadeDrawable shown = (FadeDrawable) view.getDrawable();
    assertSame(done.get(1), shown.getDrawable(0));
    assertEquals(5, done.get(1).getIntrinsicWidth());
  }

  /** Sets the controller on a drawee view in an activity; what it ends with goes to ends. */
  private static void show(PipelineDraweeControllerBuilder builder, List<String> ends) {
    // A new activity, already set up, per call gives the drawee view a window to attach to before
    // the controller is set.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SimpleDraweeView view = new SimpleDraweeView(activity);
    activity.setContentView(view);
    // The listener appends "image" plus the final width, or "failure", so a test can compare the
    // whole ordered list of outcomes.
    view.setController(builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
      @Override
      public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        ends.add("image " + imageInfo.getWidth());
      }

      @Override
      public void onFailure(String id, Throwable throwable) {
        ends.add("failure");
      }
    }).build());
  }

  /**
   * Counts every logged request whose path equals the given one; each test fetches its own file
   * name, which keeps these counts from mixing.
   */
  private static int tries(String path) {
    int tries = 0;
    for (LocalServer.Request request : AllinServer.start().requests()) {
      tries += request.path.equals(path) ? 1 : 0;
    }
    return tries;
  }

  @Test
  public void draweeViewRetriesAFailedImageUpToTheConfiguredCount() throws Exception {
    init();
    List<String> ends = new ArrayList<>();
    show(Fresco.newDraweeControllerBuilder().setUri(sBase + "retry-missing.gif"), ends);
    waitFor(() -> !ends.isEmpty());
    // A single "failure" entry, not one per attempt: the listener sees only the final outcome.
    assertEquals(List.of("failure"), ends);
    // One retry (mMaxRetryCount = 1) after the first failed fetch.
    assertEquals(2, tries("/images/retry-missing.gif"));
  }

  @Test
  public void cdnRequestsFallBackToTheNextHost() throws Exception {
    init();
    CDNUrl[] cdn = {new CDNUrl("a", sBase + "cdn-missing.gif"),
        new CDNUrl("b", sBase + "cdn.png?w=4&h=4&color=00ff00")};
    // Two CDN URLs plus a local path are expected to yield three requests; the one at index 1
    // carries the given cache key and the 4 by 4 resize.
    ImageRequest[] requests =
        BaseImageRequestFactory.buildRequests(cdn, "/sdcard/avatar.png", "avatar-1", 4, 4, null);
    assertEquals(3, requests.length);
    assertEquals("avatar-1", ((KwaiImageRequest) requests[1]).getCacheKey());
    assertEquals(4, requests[1].getResizeOptions().width);

    List<String> ends = new ArrayList<>();
    // First-available requests are expected to skip the missing first host and show the second
    // host's 4-pixel image.
    show(Fresco.newDraweeControllerBuilder().setFirstAvailableImageRequests(requests), ends);
    waitFor(() -> !ends.isEmpty());
    assertEquals(List.of("image 4"), ends);
    // The missing host is fetched once, so the fallback moves on rather than retrying it.
    assertEquals(1, tries("/images/cdn-missing.gif"));
  }

  /**
   * Polls every 20 ms for up to ten seconds, idling the main looper each round; a last idle runs
   * anything posted after the condition turned true. It never fails on timeout, so the caller's
   * assertions do.
   */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }
}
