/*
 * Loads the login brand logo bitmap. A persisted status flag decides whether to use the packaged
 * drawable or a PNG copy cached in the app's files directory. On the first call the drawable is
 * decoded and returned, a copy is written to the cache file on a background thread, and the flag
 * is stored as 0 if a drawable resource was found or 1 if none was. Later calls read the cache
 * file only for the default DSP package when the flag is 0, while other packages decode the
 * drawable again.
 */
package com.teltatra.sdk.allin.channel.ks.account.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BrandLogoUtil {
    private static final String TAG = "KSLoginView";

    public static Bitmap loadImage() {

        Bitmap bitmap = null;
        // A value of -1 means no earlier call has stored a status. 0 means the drawable resource
        // existed on the first check, and 1 means it did not.
        int status = MMKVUtils.getInt("allin_sdk_game_config", "kwai_brand_logo_status", -1);
        String filePath = new File(KSApiProxy.getContext().getFilesDir(), "kwai_brand_logo.png").getAbsolutePath();
        Flog.d(TAG, "品牌logo状态：" + status);
        if (status == -1) {//第一次进入，读取原图，尝试缓存
            int resId = ResUtil.getDrawable(KSApiProxy.getLastActivity(), "allin_teltatra_sdk_login_logo");
            if (resId != 0) {
                Bitmap originalBitmap = BitmapFactory.decodeResource(KSApiProxy.getContext().getResources(), resId);
                if (originalBitmap != null) {
                    copyDrawableToFile(originalBitmap, filePath);
                } else {
                    Flog.d(TAG, "originalBitmap 为null 错误的图片  resId：" + resId);
                }
                // The decoded drawable is returned directly because the cache write is
                // asynchronous, so the file may not exist yet when this method returns. The flag
                // becomes 0 even when decoding gave null.
                bitmap = originalBitmap;
                MMKVUtils.saveInt("allin_sdk_game_config", "kwai_brand_logo_status", 0);
            } else {
                MMKVUtils.saveInt("allin_sdk_game_config", "kwai_brand_logo_status", 1);
            }
            return bitmap;
        }
        // With status 1 in the default DSP package, neither branch assigns a bitmap, so the result
        // is null.
        if (KSApiProxy.isDspDefaultPackage()) {
            if (status == 0) {//已经缓存过,读取缓存
                Flog.d(TAG, "读取缓存logo图");
                bitmap = BitmapFactory.decodeFile(filePath);
            }
        } else {
            int resId = ResUtil.getDrawable(KSApiProxy.getLastActivity(), "allin_teltatra_sdk_login_logo");
            if (resId != 0) {
                bitmap = BitmapFactory.decodeResource(KSApiProxy.getContext().getResources(), resId);
                return bitmap;
            }
        }
        return bitmap;
    }

    /**
     * Draws the source onto a new bitmap of the same size and config, so the background task can
     * recycle its own copy without touching the bitmap handed back to the caller.
     */
    private static void copyDrawableToFile(Bitmap originalBitmap, final String destinationPath) {
        Bitmap bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(originalBitmap, 0, 0, null);

        // 保存Bitmap到目的文件路径
        saveBitmapToFile(bitmap, destinationPath);
    }

    private static void saveBitmapToFile(final Bitmap bitmap, final String destinationPath) {
        // Compression and file writing run off the calling thread. Any exception is only logged,
        // and the status flag stays as already saved.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    File file = new File(destinationPath);
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); // 保存为PNG格式
                    Flog.d(TAG, "缓存logo图片成功");
                    // The copy can be recycled here because only this task holds a reference to
                    // it.
                    bitmap.recycle();//减少内存
                } catch (Exception e) {
                    e.printStackTrace();
                    Flog.d(TAG, "缓存logo图片失败  " + e.getMessage());
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

}
