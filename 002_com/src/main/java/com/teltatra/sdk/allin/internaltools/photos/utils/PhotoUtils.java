/*
 * Resolves a picked image's Uri to a readable file path, and turns an image file into Base64 JPEG
 * text. getFilePathByUri chooses a strategy from the Uri's scheme and provider authority; most
 * strategies end in a MediaStore query of the _data column. When every strategy yields nothing, it
 * copies the content into the app cache. compressImageToBase64 then works from such a path. No
 * state is kept between calls, and failures are logged and reported as null.
 */
package com.teltatra.sdk.allin.internaltools.photos.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

public class PhotoUtils {
    private static final String TAG = "PhotoUtils";

    /**
     * 从Uri取得文件路径, 尝试4种方案
     *
     * @param context The Context.
     * @param uri     The Uri to query.
     * @return path
     */
    public static String getFilePathByUri(@NonNull Context context, @NonNull Uri uri) {
        // Despite the @NonNull markers, null arguments are checked and give null.
        if (context == null || uri == null) {
            Flog.d(TAG, "context or uri is null!");
            return null;
        }

        String path = "";
        // A file Uri already carries its path. Document Uris are routed by provider, other content
        // Uris are queried directly, and any remaining scheme has its last segment decoded as a
        // path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {    //file
            path = uri.getPath();
        } else {
            if (DocumentsContract.isDocumentUri(context, uri)) {     //content document，DocumentProvider
                path = handleContentUri(context, uri);
            } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) { //content，non-DocumentsProvider
                path = getDataColumn(context, uri, null, null);
            } else {
                path = getFilePathFromContentUri(uri);
            }
        }

        //三种方法都不能获取到path,最后一招，复制到缓存
        if (TextUtils.isEmpty(path)) {
            path = copyUriToCache(context, uri);
        }

        return path;
    }

    /**
     * Content Uri</p>
     * Local documents, cloud documents
     * external storage private dir, MediaProvider private dir,txt,mp3,mp4,rar, Users: photos, videos, audio
     *
     * @param context
     * @param uri
     * @return
     */
    private static String handleContentUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        String authority = uri.getAuthority();
        Flog.d(TAG, "handleContentUri authority=" + authority);
        if (TextUtils.isEmpty(authority)) {
            return null;
        }

        // Only these three system providers are mapped; any other authority gives null, so the
        // caller falls through to the cache copy.
        switch (authority) {
            case "com.android.externalstorage.documents":
                // ExternalStorageProvider
                path = handleExternalStorageUri(uri);
                break;
            case "com.android.providers.downloads.documents":
                // DownloadsProvider
                path = handleDownloadsUri(context, uri);
                break;
            case "com.android.providers.media.documents":
                // MediaProvider
                path = handleMediaDocumentsUri(context, uri);
                break;
            default:
                break;
        }
        return path;
    }

    private static String getDocumentId(Uri uri) {
        // Turns the exception DocumentsContract throws for a Uri without a document id into null.
        try {
            return DocumentsContract.getDocumentId(uri);
        } catch (Exception e) {
            Flog.d(TAG, "Error getting document ID: " + e.getMessage());
        }
        return null;
    }

    private static String handleExternalStorageUri(Uri uri) {
        String docId = getDocumentId(uri);
        Flog.d(TAG, "handleExternalStorageUri docId=" + docId);
        if (TextUtils.isEmpty(docId)) {
            return null;
        }

        // A document id such as "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg",
        // giving the external storage directory plus "/DCIM/a.jpg". Ids for other volumes, or ids
        // with no colon, give null.
        final String[] split = docId.split(":");
        if (split.length > 1) {
            final String type = split[0];
            final String fullPath = split[1];
            if ("primary".equalsIgnoreCase(type)) {
                return Environment.getExternalStorageDirectory() + "/" + fullPath;
            }
        }
        return null;
    }

    private static String handleDownloadsUri(Context context, Uri uri) {
        String docId = getDocumentId(uri);
        Flog.d(TAG, "handleDownloadsUri docId=" + docId);

        Uri contentUri = null;
        try {
            contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
        } catch (Exception e) {
            Flog.d(TAG, "handleDownloadsUri exception: " + e);
            contentUri = null;
        }

        if (contentUri == null) {
            return null;
        }
        return getDataColumn(context, contentUri, null, null);
    }

    private static String handleMediaDocumentsUri(Context context, Uri uri) {
        final String docId = getDocumentId(uri);
        Flog.d(TAG, "handleMediaDocumentsUri docId=" + docId);
        if (TextUtils.isEmpty(docId)) {
            return null;
        }

        // An id like "image:57" selects the Images table and queries the row whose _id is 57. A
        // type other than image, video or audio falls back to the external Files table.
        final String[] split = docId.split(":");
        if (split.length > 1) {
            final String type = split[0];
            final String id = split[1];
            Uri mediaUri = getMediaContentUri(type);
            if (mediaUri == null) {
                mediaUri = MediaStore.Files.getContentUri("external");
            }

            Flog.d(TAG, "handleMediaDocumentsUri mediaUri=" + mediaUri);
            return getDataColumn(context, mediaUri, "_id=?", new String[]{id});
        }
        return null;
    }

    /**
     * Maps the media type prefix of a document id to its MediaStore table, or to null when the
     * prefix is unknown.
     */
    private static Uri getMediaContentUri(String type) {
        switch (type) {
            case "image":
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case "video":
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            case "audio":
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        return null;
    }

    private static String getFilePathFromContentUri(Uri uri) {
        String path = null;
        try {
            // A null last segment throws inside the try and gives null. A decoded segment is
            // returned even when no such file exists; it switches to the absolute form only when
            // the file does exist.
            path = URLDecoder.decode(uri.getLastPathSegment(), "UTF-8"); //获取路径中的路径部分
            File file = new File(path);
            if (file.exists()) {
                path = file.getAbsolutePath();
            }
        } catch (Exception e) {
            Flog.d(TAG, "getFilePathFromContentUri exception:" + e);
        }

        return path;
    }

    /**
     * 复制到缓存,典型如  content://com.tencent.mtt.fileprovider/external_files/storage/
     *
     * @param context
     * @param uri
     * @return
     */
    private static String copyUriToCache(Context context, Uri uri) {
        String temp = getDocumentId(uri);
        File cacheDir = context.getCacheDir();
        // The file name embeds the document id as text and always ends in .jpg, whatever the
        // content type.
        File cacheFile = new File(cacheDir, "temp_" + temp + ".jpg");
        try {
            String cacheDirPath = cacheDir.getCanonicalPath() + File.separator;
            // Canonicalizing both paths rejects an id whose segments, such as "..", would place
            // the file outside the cache directory. The trailing separator keeps a sibling
            // directory that shares the prefix from passing.
            if (!cacheFile.getCanonicalPath().startsWith(cacheDirPath)) {
                Flog.d(TAG, "copyUriToCache invalid cache file path: " + cacheFile);
                return null;
            }
            // Try-with-resources closes both streams even if the copy fails. Data moves in 1 KB
            // chunks until read returns -1, and any existing file with the same name is
            // overwritten.
            try (InputStream inStream = context.getContentResolver().openInputStream(uri);
                 OutputStream outputStream = new FileOutputStream(cacheFile);) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
            return cacheFile.getAbsolutePath();
        } catch (Throwable e) {
            // Any provider or I/O failure is logged and gives null.
            Flog.d(TAG, "copyUriToCache exception:" + e);
        }
        return null;
    }

    /**
     * 由Uri的 _data获取文件path
     *
     * @param context       The context.
     * @param uri           The Uri to query.
     * @param selection     (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {

        if (context == null || uri == null) {
            Flog.d(TAG, "context or uri is null!");
            return null;
        }

        Cursor cursor = null;
        // Only the _data column is requested and only the first matching row is read; no row, or a
        // missing column, gives null.
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Throwable e) {
            Flog.d(TAG, "getDataColumn exception:" + e);
        } finally {
            // The finally block closes the cursor on every path, including the early return from
            // inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 图片路径转base64, 以50%质量压缩为JPEG
     *
     * @param filePath
     * @return
     */
    public static String compressImageToBase64(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File imgFile = new File(filePath);
        // A missing path, a directory or an unreadable file returns null before any decoding.
        if (!imgFile.exists() || !imgFile.isFile() || !imgFile.canRead()) {
            Flog.d(TAG, "convertImageToBase64: Invalid file or cannot read file at path: " + filePath);
            return null;
        }

        try {
            // The whole image is decoded at full resolution; a file that cannot be decoded ends in
            // the catch and returns null.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            //压缩图像：改变质量值来调整输出大小
            int quality = 50; // 质量
            // 将图像压缩到字节数组
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 50 re-encodes the image as JPEG whatever the source format, so transparency
            // in a PNG is not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);

            byte[] byteArray = byteArrayOutputStream.toByteArray();

            // 编码为base64字符串
            String base64String = Base64.encodeToString(byteArray, Base64.DEFAULT);

            return base64String;
        } catch (Throwable e) {
            Flog.d(TAG, "convertImageToBase64 exception:" + e);
        }

        return null;
    }
}
