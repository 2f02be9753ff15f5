/*
 * Writes files and folder trees into one archive: zip opens the output and walks the sources,
 * while add recurses through folders and copies each file's bytes into its own entry.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips files and folders into one archive.
 */
public class ZipUtil {
    private static final String TAG = "ZipUtil";

    /**
     * Each source (file or folder, missing ones skipped) goes in under its own name. False when
     * writing fails.
     */
    public static boolean zip(File[] sources, File target) {
        if (sources == null || target == null) {
            return false;
        }
        ZipOutputStream out = null;
        try {
            // An existing target file is overwritten, not appended to.
            out = new ZipOutputStream(new FileOutputStream(target));
            for (File source : sources) {
                if (source != null && source.exists()) {
                    add(out, source, source.getName());
                }
            }
            return true;
        } catch (IOException e) {
            Flog.e(TAG, "zip failed", e);
            return false;
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Entry names join folder names with '/': a folder a holding b.txt gives the
                    // entry a/b.txt.
                    add(out, child, name + "/" + child.getName());
                }
            }
            // A folder adds no entry of its own, so an empty folder leaves nothing in the archive.
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            // Copies in 8 KB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The input goes to closeQuietly even when a write fails; closeEntry is then skipped
            // and the exception reaches zip.
            IOUtils.closeQuietly(in);
        }
        out.closeEntry();
    }
}
