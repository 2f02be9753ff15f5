/*
 * Text helpers for the image library: emptiness checks and file-extension matching.
 */
package com.velbeno.image.common.utils;

import java.io.File;
import java.util.Locale;

public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Whether the name ends in "." plus one of the extensions, ignoring case.
     */
    public static boolean matchFileType(String fileName, String... extensions) {
        if (isEmpty(fileName)) {
            return false;
        }
        String lower = fileName.toLowerCase(Locale.US);
        for (String extension : extensions) {
            // The dot is required, so neither "png" nor "xpng" matches "png", while "a.PNG" does.
            // Locale.US keeps case folding the same under every device locale.
            if (lower.endsWith("." + extension.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchFileType(File file, String... extensions) {
        // A null file gives false before its name is read.
        return file != null && matchFileType(file.getName(), extensions);
    }
}
