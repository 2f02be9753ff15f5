/*
 * Byte array reads and writes on a Parcel with a size cap, a parcel size check, and null-to-empty
 * text.
 */
package com.kwai.chat.kwailink.utils;

import android.os.Parcel;

/**
 * Parcel and text helpers.
 */
public class Utils {

    private Utils() {
    }

    /** Whether the parcel is no larger than the limit (bytes). */
    public static boolean dataSizeValid(Parcel parcel, int limit) {
        return parcel != null && parcel.dataSize() <= limit;
    }

    /** Writes the array, or null when it is larger than the limit. */
    public static void writeByteArray(Parcel parcel, byte[] data, int limit) {
        // An array over the limit is written as null, so the reader gets null rather than a cut
        // array; with limit 1024, a 2000-byte array is written as null.
        parcel.writeByteArray(data != null && data.length <= limit ? data : null);
    }

    /** Reads an array written by {@link #writeByteArray}; one over the limit reads as null. */
    public static byte[] readByteArray(Parcel parcel, int limit) {
        byte[] data = parcel.createByteArray();
        // The cap applies again on read, so an array written under a larger limit still reads as
        // null here.
        return data != null && data.length <= limit ? data : null;
    }

    public static String getStringNotNull(String text) {
        return text == null ? "" : text;
    }
}
