/*
 * Computes file MD5 digests as lowercase hex and compares them with an expected value.
 */
package com.kwai.middleware.skywalker.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of files.
 */
public final class MD5Utils {
  private MD5Utils() {
  }

  /** Lower-case hex MD5 of a file, or "" when it cannot be read. */
  public static String getFileMD5(File file) {
    if (file == null || !file.isFile()) {
      return "";
    }
    try (InputStream in = new FileInputStream(file)) {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) > 0) {
        digest.update(buffer, 0, n);
      }
      StringBuilder sb = new StringBuilder();
      for (byte b : digest.digest()) {
        // Masking with 0xff keeps negative bytes positive, and %02x pads each byte to two digits,
        // so a 16-byte digest always gives 32 lowercase characters.
        sb.append(String.format("%02x", b & 0xff));
      }
      return sb.toString();
    } catch (Exception e) {
      return "";
    }
  }

  /** Whether the file's MD5 is the given one (case ignored). */
  public static boolean checkFileMD5(String md5, File file) {
    // A null or empty expected value never matches; an unreadable file also yields "", so without
    // this check an empty expected value would match it.
    if (md5 == null || md5.isEmpty()) {
      return false;
    }
    return md5.equalsIgnoreCase(getFileMD5(file));
  }
}
