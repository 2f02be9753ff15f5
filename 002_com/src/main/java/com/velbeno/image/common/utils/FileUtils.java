package com.velbeno.image.common.utils;

import android.text.format.DateFormat;

import java.io.File;
import java.util.Calendar;

public class FileUtils {

    public static boolean isJpgFile(File file) {
        // A null file is never a jpg.
        return file != null && isJpgFile(file.getName());
    }

    public static boolean isJpgFile(String fileName) {
        return TextUtils.matchFileType(fileName, "jpg", "jpeg");
    }

    public static boolean isWebpFile(String fileName) {
        return TextUtils.matchFileType(fileName, "webp");
    }

    /**
     * Generates a new Jpg File, with the current timestamp.
     * If a File with that name exists in that Path, it adds a numerical suffix.
     *
     * @param path Path of the File to create.
     */
    public static File newJpgFile(File path) {
        return newFile(path, ".jpg");
    }

    public static boolean isMp4File(File path) {
        return TextUtils.matchFileType(path, "mp4");
    }

    public static boolean isPngFile(String filename) {
        return TextUtils.matchFileType(filename, "png");
    }

    /**
     * Generates a new PNG File, with the current timestamp.
     * If a File with that name exists in that Path, it adds a numerical suffix.
     *
     * @param path Path of the File to create.
     */
    public static File newPngFile(File path) {
        return newFile(path, ".png");
    }

    private static File newFile(File path, String extension) {
        // Names have one-second resolution, so two files made in the same second share a base
        // name.
        CharSequence timeStamp = DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance());

        File file = new File(path, timeStamp + extension);

        if (file.exists()) {
            // Tries suffixes 1 to 99. If all of them exist, the name with suffix 99 is returned
            // anyway.
            for (int i = 1; i < 100; i++) {
                // The suffix is appended straight to the timestamp, with no separator, before the
                // extension.
                file = new File(path, timeStamp.toString() + i + extension);
                if (!file.exists()) {
                    break;
                }
            }
        }

        // The file is only named here, never created on disk.
        return file;
    }
}
