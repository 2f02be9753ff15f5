/*
 * Decodes image files at reduced resolution and shrinks an encoded bitmap until its bytes fit a
 * size limit. decodeStreamSafely first reads only the file's bounds, passes them to
 * calculateInSampleSize to get a power-of-two sampling factor, then decodes the pixels, doubling
 * the factor after each OutOfMemoryError. decodeBitmapSafely skips the bounds pass and starts at
 * factor 1. scaleToSize first halves the bitmap's sides repeatedly at a fixed quality, then lowers
 * the JPEG-style quality in steps of 5, and returns the first encoding within the limit or null.
 * Errors are logged under TAG and turned into null results.
 */
package com.teltatra.sdk.allin.plugin.share.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class ShareUtils {

    private static final String TAG = "WeiboUtils";


    /**
     * 计算采样率
     *
     * @param options
     * @param reqWidth  请求的宽
     * @param reqHeight 请求的高
     * @return inSampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Starts at 1 (full resolution) and is only ever doubled, so the result is always a power
        // of two.
        int inSampleSize = 1;
        // 只有原图宽高大于要求宽高时
        if (height > reqHeight || width > reqWidth) {
            // Testing the halved sides stops the loop before a doubling that would take either
            // side below the request. Example: a 4000x3000 source with a 100x100 request has
            // halves 2000x1500, and the factor goes 1, 2, 4, 8, 16; at 16, 1500/16 = 93 < 100
            // stops it, so the decode is 250x187.
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        // Stays 1 when neither side exceeds the request, or when half of either side is already
        // below it.
        return inSampleSize;
    }


    /**
     * Phase one runs while both sides exceed 1 pixel: encode at the given quality, return if
     * within maxLength, otherwise reset the stream and halve both sides. Phase two re-encodes the
     * last bitmap at falling quality; with quality 85 it tries 85, 80, ..., 5, and it stops when
     * the value reaches 0. Any exception during encoding or scaling returns null.
     */
    public static byte[] scaleToSize(Bitmap bitmap, Bitmap.CompressFormat format, int quality, long maxLength) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        long len = 0;
        int compressQuality = quality;
        byte[] bitmapByte = null;
        // 不断地缩小图片的大小，直到小于指定范围
        while (bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            //压缩图片
            try {
                bitmap.compress(format, quality, baos);
                bitmapByte = baos.toByteArray();
                len = bitmapByte.length;
                if (len <= maxLength) {
                    return bitmapByte;
                } else {
                    // 如果图片还是很大，那么缩小一半再压缩
                    baos.reset();
                }
                // 缩小只是针对于宽和高，跟内存压缩时一次的大小影响不大
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            } catch (Exception e) {
                Flog.d(TAG, e.getMessage());
                return null;
            }
        }

        // Reached once a side is 1 pixel or less. Each attempt resets the stream first, so only
        // the current encoding is measured.
        while (compressQuality > 0) {
            baos.reset();
            try {
                bitmap.compress(format, compressQuality, baos);
                bitmapByte = baos.toByteArray();
                len = bitmapByte.length;
            } catch (Exception e) {
                Flog.d(TAG, e.getMessage());
                return null;
            }

            if (len <= maxLength) {
                return bitmapByte;
                // 如果图片大于指定大小，那么降低图片的质量继续压缩
            } else {
                compressQuality -= 5;
            }
        }

        // Reached only when no quality step fits within maxLength.
        try {
            baos.close();
        } catch (IOException e) {
            Flog.d(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Decodes the whole file, retrying with a doubled inSampleSize (1, 2, 4, ...) after each
     * OutOfMemoryError. It returns whatever decodeFile yields, which is null for an unreadable
     * image.
     */
    public static Bitmap decodeBitmapSafely(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (true) {
            try {
                // 尝试在每一步增加 inSampleSize
                return BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                Flog.e(TAG, "OutOfMemoryError: Increasing inSampleSize to " + options.inSampleSize * 2 + ", err = " + e.getMessage());
                options.inSampleSize *= 2;
            }
        }
    }

    /**
     * 解码
     *
     * @param path      文件路径
     * @param reqWidth  请求的宽
     * @param reqHeight 请求的高
     * @return 解码后的bitmap
     */
    public static Bitmap decodeStreamSafely(String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        FileInputStream fin = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // 只是解析图片的大小，并非完全解析
            options.inJustDecodeBounds = true;
            fin = new FileInputStream(path);
            BitmapFactory.decodeStream(fin, null, options);
            fin.close();
            // Nulling the stream after closing it keeps the outer finally from closing it a second
            // time.
            fin = null;
            // 计算出适用的inSampleSize，由于该大小也许不适合解码时内存的使用，一步步增加
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // Must be cleared before the real decode; otherwise decodeStream would again return no
            // bitmap.
            options.inJustDecodeBounds = false;
            // 在不发生oom的情况下，不断尝试
            while (true) {
                try {
                    // A new stream is opened for each attempt because the previous one was
                    // consumed and then closed in the finally below.
                    fin = new FileInputStream(path);
                    bitmap = BitmapFactory.decodeStream(fin, null, options);
                    break;
                } catch (OutOfMemoryError e) {
                    // Doubling the factor, for example from 16 to 32, halves each decoded side
                    // again for the next attempt.
                    options.inSampleSize = options.inSampleSize * 2;
                } finally {
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (IOException e) {
                            Flog.d(TAG, "decodeSampledBitmapFromFile error" + e.getMessage());
                        }
                        fin = null;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing file, ends decoding and leaves bitmap null.
            Flog.d(TAG, "decodeSampledBitmapFromFile error" + e.getMessage());
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    Flog.d(TAG, "decodeSampledBitmapFromFile error" + e.getMessage());
                }
                fin = null;
            }
        }
        return bitmap;
    }
}
