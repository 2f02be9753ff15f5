/*
 * Extracts zip archives into a folder, streaming each entry through one 8 KB buffer. Both public
 * methods share the private unzip and turn any IOException into false. The flag decides whether
 * each entry's resolved path is checked against the target folder before it is written.
 */
package com.kwai.middleware.skywalker.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip helpers.
 */
public final class CompressUtils {
  private CompressUtils() {
  }

  /** Unzips a zip file into a folder; false when it fails. */
  public static boolean unzipFolder(String zipFilePath, String outFolderPath) {
    try {
      unzip(zipFilePath, outFolderPath, false);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /** Like {@link #unzipFolder} but refuses entries that would land outside the folder. */
  public static boolean unzipFolderSafe(String zipFilePath, String outFolderPath) {
    try {
      unzip(zipFilePath, outFolderPath, true);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  private static void unzip(String zipFilePath, String outFolderPath, boolean safe) throws IOException {
    File outFolder = new File(outFolderPath);
    if (!outFolder.exists() && !outFolder.mkdirs()) {
      throw new IOException("Cannot create " + outFolderPath);
    }
    // The trailing separator makes the prefix test exact: with root /data/out, an entry that
    // resolves to /data/outside fails, because it does not start with "/data/out/".
    String rootPath = outFolder.getCanonicalPath() + File.separator;
    try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)))) {
      ZipEntry entry;
      byte[] buffer = new byte[8192];
      while ((entry = zis.getNextEntry()) != null) {
        File target = new File(outFolder, entry.getName());
        // getCanonicalPath resolves ".." segments, so an entry named "../x" falls outside the root
        // and fails. The exception ends the whole extraction, and files written before it stay on
        // disk.
        if (safe && !target.getCanonicalPath().startsWith(rootPath)) {
          throw new IOException("Entry outside target folder: " + entry.getName());
        }
        if (entry.isDirectory()) {
          target.mkdirs();
          continue;
        }
        // Parent folders are created on demand, because an archive may list a file before its
        // folder entry or without one.
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
          parent.mkdirs();
        }
        // FileOutputStream replaces any existing file at the target.
        try (OutputStream out = new FileOutputStream(target)) {
          int n;
          while ((n = zis.read(buffer)) > 0) {
            out.write(buffer, 0, n);
          }
        }
      }
    }
  }
}
