/*
 * Computes MD5 digests of strings and files and renders them as lowercase hex. The file path
 * streams the file through a MessageDigest. The string path hashes the string's UTF-8 bytes. Both
 * use the same zero-padded hex formatting.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Encodes as UTF-8, falling back to the platform default charset if that encoding is reported
     * unsupported.
     */
    public static byte[] getBytes(String str) {
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str.getBytes();
        }
    }

    /**
     * A null file gives null. Otherwise the file is fed to the digest in 4096-byte chunks until
     * read returns -1, hashing only the bytes actually read in each pass. A failure while closing
     * is printed and the digest is still returned.
     */
    public static byte[] getFileMD5Digest(File file) throws IOException, NoSuchAlgorithmException {
        if (file == null) {
            return null;
        }
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        FileInputStream fileInputStream = new FileInputStream(file);
        byte[] readFiles = new byte[4096];
        while (true) {
            int read = fileInputStream.read(readFiles);
            if (read == -1) {
                break;
            }
            messageDigest.update(readFiles, 0, read);
        }
        try {
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageDigest.digest();
    }

    public static byte[] getFileMD5Digest(String str) throws IOException, NoSuchAlgorithmException {
        return getFileMD5Digest(new File(str));
    }

    public static String getFileMD5Str(String str) throws IOException, NoSuchAlgorithmException {
        return toHexString(getFileMD5Digest(str));
    }

    public static String getFileMd5Str(File file) throws IOException, NoSuchAlgorithmException {
        return toHexString(getFileMD5Digest(file));
    }

    public static String getMd5Digest(String str) {
        if (str != null) {
            try {
                MessageDigest instance = MessageDigest.getInstance("MD5");
                instance.update(getBytes(str));
                // Uses the same formatting as toHexString, so a 16-byte MD5 digest always yields
                // 32 lowercase hex characters.
                str = String.format("%1$032X", new BigInteger(1, instance.digest())).toLowerCase();
            } catch (NoSuchAlgorithmException e) {
                // the input is returned unchanged when MD5 is unavailable
            }
            return str;
        }
        return null;
    }

    /**
     * BigInteger(1, ...) reads the bytes as a positive number, which drops leading zero bytes, and
     * the 032 width pads them back. For example, bytes 0x0a, 0xff give 2815, formatted as 28 zeros
     * then 0aff. Arrays longer than 16 bytes give more than 32 digits.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes != null) {
            return String.format("%1$032X", new BigInteger(1, bytes)).toLowerCase();
        }
        return null;
    }
}
