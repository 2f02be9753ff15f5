package com.velbeno.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velbeno.image.fresco.wrapper.FrescoUtils;
import com.velbeno.image.fresco.wrapper.ImageCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.AllinServer;

/**
 * The image pipeline as an app starts it (ImageManager.initialize with its default pipeline
 * config) and uses it (FrescoUtils), fetching over the OkHttp fetcher from the local server.
 * Decoding needs real bitmaps (the pipeline decodes into pooled ones), hence native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePipelineTest {
  private static String sBase;

  @BeforeClass
  public static void startServer() {
    sBase = AllinServer.start().baseUrl() + "/images/";
  }

  private static Context init() {
    Context context = RuntimeEnvironment.getApplication();
    ImageConfig config = new ImageConfig();
    config.mMaxRetryCount = 1;
    // The host has no native image libraries: the pipeline keeps its bytes in Java memory.
    ImageManager.initialize(context, config,
        ImageManager.getDefaultImagePipelineConfig(context, config)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true));
    return context;
  }

  @Test
  public void fetchedImageIsDecodedAndSaved() throws Exception {
    Context context = init();
    List<Bitmap> bitmaps = new ArrayList<>();
    String url = sBase + "badge.png?w=3&h=2&color=ff0000";
    FrescoUtils.fetchImg(url, new ImageCallback() {
      @Override
      public void onCompletedBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
      }
    });
    waitFor(() -> !bitmaps.isEmpty());
    assertEquals(3, bitmaps.get(0).getWidth());
    assertEquals(2, bitmaps.get(0).getHeight());

    File dest = new File(context.getFilesDir(), "badge.png");
    List<Boolean> saved = new ArrayList<>();
    FrescoUtils.saveImage(context, ImageRequest.fromUri(url), dest.getPath(), saved::add);
    waitFor(() -> !saved.isEmpty());
    assertEquals(List.of(true), saved);
    assertTrue(dest.length() > 0);
  }

  @Test
  public void missingImageGivesNullAndUnknownExtensionIsNotSaved() throws Exception {
    Context context = init();
    List<Bitmap> bitmaps = new ArrayList<>();
    FrescoUtils.fetchImg(sBase + "missing.gif", new ImageCallback() {
      @Override
      public void onCompletedBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
      }
    });
    waitFor(() -> !bitmaps.isEmpty());
    assertNull(bitmaps.get(0));

    File dest = new File(context.getFilesDir(), "badge.txt");
    List<Boolean> saved = new ArrayList<>();
    FrescoUtils.saveImage(context, ImageRequest.fromUri(sBase + "b.png?w=2&h=2"), dest.getPath(),
        saved::add);
    waitFor(() -> !saved.isEmpty());
    assertEquals(List.of(false), saved);
    assertFalse(dest.exists());
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }
}
