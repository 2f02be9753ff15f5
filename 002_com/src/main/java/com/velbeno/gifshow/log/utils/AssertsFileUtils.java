/*
 * Loads a whole asset from the app's AssetManager into memory and decodes it as UTF-8. Any
 * IOException, a missing asset included, yields null instead of an exception.
 */
package com.velbeno.gifshow.log.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AssertsFileUtils {

  private AssertsFileUtils() {
  }

  /**
   * The UTF-8 text of an asset, or null when it cannot be read.
   */
  public static String readAssertResource(Context context, String name) {
    try (InputStream in = context.getAssets().open(name)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int read;
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
      // Decoding once at the end keeps multi-byte characters that are split across 4096-byte reads
      // intact.
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      return null;
    }
  }
}
