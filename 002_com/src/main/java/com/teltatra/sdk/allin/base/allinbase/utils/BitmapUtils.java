/*
 * Converts images between files, byte arrays, Base64 text and Android Bitmaps, and makes them
 * smaller by sampling, scaling or lowering compression quality. Several methods chain together:
 * requestBitmap downloads with getHtmlByteArray, which reads the body through inputStreamToByte,
 * and then decodes with bytes2Bitmap. zoomBytes runs bytes2Bitmap, zoomBitmap and bitmap2Bytes in
 * turn, and decodeStreamSafely gets its sample size from calculateInSampleSize. Many methods log
 * failures through Flog and return null, the input, or a possibly unwritten file instead of
 * throwing. Some methods recycle a Bitmap passed to them, so callers must not use that object
 * afterwards.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtils {
    private static final String TAG = "ShareBase_BitmapUtils";

    /**
     * Decodes the file and hands the result to callback from inside the Runnable given to
     * ThreadUtil.execute, so the result arrives through the callback and not as a return value.
     * Files no larger than 5.24288E6 bytes are passed back as decoded; larger ones are re-encoded
     * as JPEG at a reduced quality.
     */
    public static void compressLocalImage(final File imageFile, ImageCompressCallback callback) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                try {
                    float length = (float) imageFile.length();
                    float maxSize = 5.24288E6f;
                    if (length > 5.24288E6f) {
                        Flog.d(BitmapUtils.TAG, "开始压缩图片");
                        // The quality falls in proportion to how far the file exceeds the limit.
                        // For example, a 10485760-byte file gives ratio (10485760 - 5242880) /
                        // 10485760 = 0.5, so quality = 100 - 50 = 50.
                        float compressRatio = (length - maxSize) / length;
                        float fullQuality = (float) 100;
                        int quality = (int) (fullQuality - (fullQuality * compressRatio));
                        Flog.d(BitmapUtils.TAG, "压缩百分比：" + compressRatio + "    quality：" + quality);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        // The callback receives a Bitmap decoded from the JPEG bytes, not the
                        // original object, which is left unrecycled.
                        callback.onFinish(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
                        return;
                    }
                    Flog.d(BitmapUtils.TAG, "图片质量小于5MB,不压缩");
                    callback.onFinish(bitmap);
                } catch (Exception e) {
                    Flog.d(BitmapUtils.TAG, "压缩出现异常，返回原图");
                    callback.onFinish(bitmap);
                }
            }
        });
    }

    public interface ImageCompressCallback {
        void onFinish(Bitmap bitmap);
    }

    /**
     * The result is stretched to exactly width by height with filtering, so the aspect ratio is
     * not preserved. The method returns null when the path does not exist or cannot be decoded.
     */
    public static Bitmap getBitmapFormLocal(String imageUrl, int width, int height) {
        if (new File(imageUrl).exists()) {
            Bitmap decodeFile = BitmapFactory.decodeFile(imageUrl);
            if (decodeFile == null) {
                return null;
            }
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(decodeFile, width, height, true);
            // The full-size decode is released once a separate scaled copy exists.
            if (createScaledBitmap != decodeFile) {
                decodeFile.recycle();
            }
            return createScaledBitmap;
        }
        return null;
    }

    public static Bitmap getBitmapFormLocal(String imageUrl) {
        if (new File(imageUrl).exists()) {
            return BitmapFactory.decodeFile(imageUrl);
        }
        return null;
    }

    /**
     * Only an HTTP 200 response yields bytes; any other status, or any exception, leaves the
     * result null. The finally block closes the stream and disconnects whether or not reading
     * succeeded.
     */
    public static byte[] getHtmlByteArray(String url) {
        byte[] bytes = null;
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            if (httpURLConnection.getResponseCode() == 200) {
                inputStream = httpURLConnection.getInputStream();
                bytes = inputStreamToByte(inputStream);
            }
        } catch (MalformedURLException e) {
            Flog.e(TAG, e.getMessage());
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        } finally {
            IOUtils.closeQuietly(inputStream);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return bytes;
    }

    /**
     * Copies the stream one byte at a time until read returns -1. The caller's stream is left
     * open, and getHtmlByteArray closes it itself. Any read failure is logged and gives null
     * rather than a partial array.
     */
    public static byte[] inputStreamToByte(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream;
        if (inputStream == null) {
            return null;
        }
        byteArrayOutputStream = null;
        try {
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    int read = inputStream.read();
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(read);
                }
                return byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
                return null;
            }
        } finally {
            IOUtils.closeQuietly(byteArrayOutputStream);
        }
    }

    /**
     * Encodes as PNG, which is lossless, so the quality argument of 100 has no effect on size. The
     * bitmap may be recycled before toByteArray because the encoded bytes are already held by the
     * stream.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        IOUtils.closeQuietly(byteArrayOutputStream);
        return byteArray;
    }

    /**
     * The passed bitmap is recycled after it is written, so the caller loses it. The file is
     * returned even when writing failed, for example when bitmap is null and compress throws, so
     * its existence does not prove success.
     */
    public static File bitmapToImage(Bitmap bitmap, File file, Bitmap.CompressFormat compressFormat) {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(compressFormat, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            System.gc();
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        } finally {
            IOUtils.closeQuietly(bufferedOutputStream);
        }
        return file;
    }

    /**
     * The File object is returned once it is created, even if the write then fails. It stays null
     * only when an exception happens before it is assigned.
     */
    public static File byteToImage(byte[] bfile, String filePath) {
        BufferedOutputStream bufferedOutputStream = null;
        File file = null;
        try {
            // Create the missing parent directories of the target file
            File parentDir = new File(filePath).getParentFile();
            if (parentDir != null && !parentDir.exists() && !parentDir.isDirectory()) {
                parentDir.mkdirs();
            }
            file = new File(filePath);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            bufferedOutputStream.write(bfile);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        } finally {
            IOUtils.closeQuietly(bufferedOutputStream);
        }
        return file;
    }

    /**
     * Unlike the two-argument form, filePath names the directory and fileName the file inside it.
     * The result of mkdirs is only logged, so a directory that cannot be created surfaces later as
     * a failure to open the stream.
     */
    public static File byteToImage(byte[] bfile, String filePath, String fileName) {
        File file = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File dir = new File(filePath);
            if (!dir.exists() && !dir.isDirectory()) {
                Flog.d("File", "create:" + dir.mkdirs());
            }
            file = new File(dir, fileName);
            fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            bufferedOutputStream.write(bfile);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        } finally {
            // Closing the buffered stream also closes the FileOutputStream it wraps, so the second
            // close comes after the underlying stream has already been closed.
            IOUtils.closeQuietly(bufferedOutputStream);
            IOUtils.closeQuietly(fileOutputStream);
        }
        return file;
    }

    /**
     * Each byte is masked with 255 so negative values become 0 to 255, and single digits are
     * left-padded. For example, -1 gives "ff" and 10 gives "0a". A null or empty array returns
     * null, not an empty string.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder sb = new StringBuilder();
        if (src != null && src.length > 0) {
            for (int i = 0; i < src.length; i++) {
                String hexString = Integer.toHexString(src[i] & 255);
                if (hexString.length() < 2) {
                    sb.append(0);
                }
                sb.append(hexString);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Any failure along the decode, scale and encode chain, such as bytes that do not decode and
     * so give a null Bitmap, returns the original array unchanged. The width argument reaches
     * zoomBitmap, whose scale depends only on height.
     */
    public static byte[] zoomBytes(byte[] b, int width, int height) {
        try {
            Bitmap bytes2Bitmap = bytes2Bitmap(b);
            Bitmap zoomBitmap = zoomBitmap(bytes2Bitmap, width, height);
            byte[] bitmap2Bytes = bitmap2Bytes(zoomBitmap);
            bytes2Bitmap.recycle();
            zoomBitmap.recycle();
            return bitmap2Bytes;
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
            return b;
        }
    }

    /**
     * Always encodes as PNG, whatever format the source bytes had, and returns null for a null
     * bitmap or a failed encode.
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream;
        if (bitmap == null) {
            return null;
        }
        byteArrayOutputStream = null;
        try {
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                return byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
                return null;
            }
        } finally {
            IOUtils.closeQuietly(byteArrayOutputStream);
        }
    }

    public static Bitmap bytes2Bitmap(byte[] b) {
        if (b == null || b.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * The width argument is not read. For example, an 800x600 bitmap with height 300 gives f = 0.5
     * and an output of 400x300. On failure the input bitmap itself is returned.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        try {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Scale uniformly so that the result has the requested height
            float f = (float) height / bitmapHeight;
            matrix.postScale(f, f);
            Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            return createBitmap;
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
            return bitmap;
        }
    }

    /**
     * The download and decode run in doInBackground on the shared THREAD_POOL_EXECUTOR, and
     * onPostExecute delivers the result on the main thread. The url comes from the captured
     * parameter, not the empty varargs array. The listener can receive null when the download or
     * the decode fails.
     */
    public static void requestBitmap(final String url, final BitmapListener listener) {
        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... strings) {
                return BitmapUtils.bytes2Bitmap(BitmapUtils.getHtmlByteArray(url));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                BitmapListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.handleBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    public interface BitmapListener {
        void handleBitmap(Bitmap bitmap);
    }

    /**
     * Makes a bounds-only pass to read the image size without allocating pixels, and then decodes
     * for real with the computed sample size. Each OutOfMemoryError doubles inSampleSize and
     * reopens the file. Exceptions from opening or decoding end the method with a null result.
     */
    public static Bitmap decodeStreamSafely(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        try {
            FileInputStream boundsStream = new FileInputStream(filePath);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // This flag must be cleared; otherwise the second pass would again return only bounds
            // and no bitmap.
            options.inJustDecodeBounds = false;
            while (true) {
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(filePath);
                    bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
                    break;
                } catch (OutOfMemoryError e) {
                    // Retry with a coarser sample size
                    options.inSampleSize *= 2;
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            Flog.d(TAG, "decodeSampledBitmapFromFile error" + e.getMessage());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Flog.d(TAG, "decodeSampledBitmapFromFile error" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Doubles the sample size while both halved dimensions divided by it still reach the request.
     * For example, 4000x3000 with a request of 1000x750 gives 2000x1500 halves; the loop passes at
     * 1 and 2 and stops at 4, since 500 is below 1000. The result is 4, decoding to 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int inSampleSize = 1;
        if (outHeight > reqHeight || outWidth > reqWidth) {
            int halfHeight = outHeight / 2;
            int halfWidth = outWidth / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * First tries the given quality while halving both dimensions each round, until the output
     * fits or a side reaches 1. It then lowers quality in steps of 5 at the smallest size. It
     * returns null if nothing fits down to quality 5, or if any compress fails.
     */
    public static byte[] scaleToSize(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int initialQuality, long maxSize) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            try {
                bitmap.compress(compressFormat, initialQuality, byteArrayOutputStream);
                if (byteArrayOutputStream.toByteArray().length <= maxSize) {
                    return byteArrayOutputStream.toByteArray();
                }
                // The stream must be reset before the next attempt; otherwise the new encoding
                // would be appended to the rejected bytes and the size check would count both.
                byteArrayOutputStream.reset();
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            } catch (Exception e) {
                Flog.d(TAG, e.getMessage());
                return null;
            }
        }
        // Starting from 100, this tries 100, 95, and so on down to 5; reaching 0 ends the loop
        // without trying quality 0.
        while (initialQuality > 0) {
            try {
                byteArrayOutputStream.reset();
                bitmap.compress(compressFormat, initialQuality, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                if (byteArray.length <= maxSize) {
                    return byteArray;
                }
                initialQuality -= 5;
            } catch (Exception e) {
                Flog.d(TAG, e.getMessage());
                return null;
            }
        }
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            Flog.d(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Retries with a doubled inSampleSize after each OutOfMemoryError, so every retry decodes a
     * quarter of the pixels of the last. Other failures follow BitmapFactory.decodeFile, which
     * returns null instead of throwing.
     */
    public static Bitmap decodeBitmapSafely(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (true) {
            try {
                return BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError e) {
                Flog.e(TAG, "OutOfMemoryError: Increasing inSampleSize to " + (options.inSampleSize * 2) + ", err = " + e.getMessage());
                options.inSampleSize *= 2;
            }
        }
    }

    /**
     * Returns null for a null bitmap but an empty string when encoding throws, so callers must
     * check for both. Base64.DEFAULT inserts line breaks into long output.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            Flog.e("BitmapUtil", "bitmapToBase64 error: " + e.getMessage());
            return "";
        }
    }

    /**
     * Text that is not valid Base64 makes decode throw IllegalArgumentException, which is caught
     * and gives null. Text that decodes but is not an image also gives null, from decodeByteArray.
     */
    public static Bitmap base64ToBitmap(String base64String) {
        if (TextUtils.isEmpty(base64String)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            Flog.e("BitmapUtil", "base64ToBitmap error: " + e.getMessage());
            return null;
        }
    }
}
