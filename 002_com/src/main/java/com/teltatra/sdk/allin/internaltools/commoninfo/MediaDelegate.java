/*
 * Copies an image file chosen by path into the shared photo album and reports the outcome through
 * the wrapper callback under "commonComp"/"saveImageToAlbum". saveImageToAlbum checks that the
 * file exists, asks for storage write permission through the main activity below Android 10, then
 * passes to insertToAlbum, which reads only the image header in a ThreadUtil task, creates a
 * MediaStore entry and hands it to writeToFile for the byte copy. Each outcome ends in one
 * callback: code 1 after a complete copy, 20042 for every failure.
 */
package com.teltatra.sdk.allin.internaltools.commoninfo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.utils.ResourceManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.plugin.permission.AllinPermission;
import com.teltatra.sdk.allin.plugin.permission.PermissionUnit;
import com.teltatra.sdk.allin.plugin.permission.RequestParams;
import com.teltatra.sdk.allin.plugin.permission.callback.OnRequestPermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.internal.entity.SinglePermissionResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class MediaDelegate extends ActivityLifeCycleListenerImpl {

    private static final String TAG = "MediaDelegate";

    /**
     * Registers this instance with ActivityLifeCycleManager as soon as it is created.
     */
    public MediaDelegate() {
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(this);
    }

    public void saveImageToAlbum(Object data) {
        // A null argument becomes an empty path, which fails the existence check and reports
        // 20042.
        String imagePath = data == null ? "" : data.toString();
        Flog.d(TAG, "开始保存图片：" + imagePath);
        File file = new File(imagePath);
        if (file.exists()) {
            //根据需要判断Android版本，访问权限
            if (Build.VERSION.SDK_INT >= 29) {
                Flog.d(TAG, "Android10及以上，不需要申请权限");
                insertToAlbum(imagePath);
            } else {
                Flog.d(TAG, "Android9.0及以下，需要申请权限");
                Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
                if (NoneUtil.isValidActivity(activity)) {
                    PermissionUnit permissionUnit = new PermissionUnit(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            ResourceManager.getString(activity, "allin_teltatra_save_image_permissions_desc"),
                            ResourceManager.getString(activity, "allin_teltatra_save_image_go_setting")
                    );
                    // Below API 29 the copy waits for WRITE_EXTERNAL_STORAGE; the resource strings
                    // supply the permission explanation and the settings prompt, and a denial or
                    // null result reports 20042.
                    RequestParams requestParams = new RequestParams(ActivityLifeCycleManager.ins().getMainActivity())
                            .permission(permissionUnit)
                            .setRequestPermissionCallback(new OnRequestPermissionCallback() {
                                @Override
                                public void onSinglePermission(SinglePermissionResult permissionResult) {
                                    if (permissionResult != null && permissionResult.isGranted) {
                                        Flog.d(TAG, "已经同意权限");
                                        insertToAlbum(imagePath);
                                    } else {
                                        saveImageToAlbumCallback(20042, "storage permission denied", null);
                                    }
                                }
                            });
                    AllinPermission.requestPermission(requestParams);
                } else {
                    saveImageToAlbumCallback(20042, "保存图片时 activity异常", null);
                }
            }
        } else {
            Flog.d(TAG, "文件不存在");
            saveImageToAlbumCallback(20042, "文件不存在，请检查文件路径是否正确", null);
        }
    }

    private void insertToAlbum(String imagePath) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // 读取图片文件流
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding with inJustDecodeBounds reads only the header, filling outMimeType
                // without loading pixels; for "image/jpeg" the extension comes back as "jpg" and
                // the name becomes ALLIN_IMG_<millis>.jpg.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                // 获取文件类型，并且获取对应扩展名
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(options.outMimeType);
                Flog.d(TAG, String.format("mine_type:%s     extension:%s", options.outMimeType, extension));
                // Files whose header yields no MIME type or a non-image one are rejected with
                // 20042 before anything is inserted.
                if (options.outMimeType != null && options.outMimeType.startsWith("image/")) {
                    // 文件名：时间戳 + 文件扩展名
                    String fileName = String.format("ALLIN_IMG_%s.%s", System.currentTimeMillis(), extension);

                    // 参数准备工作
                    ContentValues insertValues = new ContentValues();
                    // 添加文件名
                    insertValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                    // 添加文件类型
                    insertValues.put(MediaStore.Images.Media.MIME_TYPE, options.outMimeType);
                    // 添加文件保存相对路径（针对Android10以上）
                    if (Build.VERSION.SDK_INT >= 29) {
                        // API 29 and later place the entry under DCIM by relative path; older
                        // versions give the absolute DCIM path in the DATA column.
                        insertValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                    } else {
                        insertValues.put(MediaStore.Images.Media.DATA, Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + fileName);
                    }

                    // 获取ContentResolver
                    ContentResolver contentResolver = AllinBaseManager.getInstance().getContext().getContentResolver();
                    // 插入目标相册
                    Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insertValues);
                    // Logs the new content URI; the image bytes are written only by writeToFile.
                    Flog.d(TAG, "目标相册文件地址：" + uri);
                    // 读取文件流，写入目标相册文件uri
                    writeToFile(uri, imagePath);
                } else {
                    // 文件类型不是图片
                    saveImageToAlbumCallback(20042, "传入文件错误，非图片类型：" + options.outMimeType, null);
                }
            }
        });
    }

    /**
     * Streams the source file into the content URI in 1024-byte chunks until read returns -1,
     * flushing each chunk; success is reported only after the last chunk.
     */
    private void writeToFile(Uri dstUri, String srcFilePath) {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            outputStream = AllinBaseManager.getInstance().getContext().getContentResolver().openOutputStream(dstUri);
            inputStream = new FileInputStream(srcFilePath);
            byte[] buf = new byte[1024];
            int read;
            do {
                read = inputStream.read(buf);
                if (read != -1) {
                    outputStream.write(buf, 0, read);
                    outputStream.flush();
                }
            } while (read != -1);
            saveImageToAlbumCallback(1, "保存图片到相册成功", null);
        } catch (Exception e) {
            // Any exception while opening or copying is reported as 20042 with its message.
            saveImageToAlbumCallback(20042, "复制文件过程中异常：" + e.getMessage(), null);
            e.printStackTrace();
        } finally {
            // Closes input before output; if closing the input throws, the output close is
            // skipped.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every result of the save flow goes out here, tagged with the component and method names the
     * wrapper uses to route it.
     */
    private void saveImageToAlbumCallback(int errorCode, String errorMessage, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "saveImageToAlbum",
                errorCode, errorMessage, data);
    }

}
