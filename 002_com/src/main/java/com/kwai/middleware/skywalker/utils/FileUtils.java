/*
 * Resolves a Uri to a filesystem path. A file: uri gives its path directly, a content: uri is
 * queried for the MediaStore DATA column, and any other scheme or a null Context yields null.
 */
package com.kwai.middleware.skywalker.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path helpers.
 */
public final class FileUtils {
  private FileUtils() {
  }

  /** The file path behind a file: or content: uri, or null when it has none. */
  public static String getPath(Context context, Uri uri) {
    if (uri == null) {
      return null;
    }
    if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
      return uri.getPath();
    }
    if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && context != null) {
      String[] projection = {MediaStore.MediaColumns.DATA};
      // try-with-resources also accepts a null cursor. A query failure, an empty result or a
      // missing DATA column all end in null.
      try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
        if (cursor != null && cursor.moveToFirst()) {
          int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
          if (index >= 0) {
            return cursor.getString(index);
          }
        }
      } catch (Exception ignored) {
        // no path
      }
    }
    return null;
  }
}
