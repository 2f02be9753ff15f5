/*
 * Renders a view into a bitmap and stores it as an image in the device gallery, then tells the
 * user the outcome with a toast. It serves two cases: a view the caller passes in, and an
 * off-screen card built from the app icon, app name, username and password. Both entry points skip
 * a null or finishing activity and request WRITE_EXTERNAL_STORAGE through AllinPermission only on
 * API 23–28. They then call saveScreenshot, which measures, lays out and draws the view in
 * captureView. saveScreenshot then picks a direct file write below API 29 or a MediaStore insert
 * from API 29. The only state is the log TAG.
 */
package com.teltatra.sdk.allin.channel.ks.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ScreenUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.plugin.permission.AllinPermission;
import com.teltatra.sdk.allin.plugin.permission.PermissionUnit;
import com.teltatra.sdk.allin.plugin.permission.RequestParams;
import com.teltatra.sdk.allin.plugin.permission.callback.OnRequestPermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.internal.entity.SinglePermissionResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ScreenshotUtil {
    private static final String TAG = "ScreenshotUtil";

    /**
     * Saves a capture of a view the caller already has. Nothing happens when the activity is null
     * or finishing or the view is null. The save runs on the calling thread, or inside the
     * permission callback when a request is made.
     */
    public static void screenshotGuestVoucher(Activity activity, View view) {
        if (activity != null && !activity.isFinishing() && view != null) {
            // Permission is requested only from API 23 up to 28: below 23 it is granted at
            // install, and from 29 saveScreenshot writes through MediaStore instead of a file
            // path. For example, API 26 asks first, while API 30 and API 21 save straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Flog.d(TAG, "request write_external_storage screenshot");
                String rationale = LanguageUtil.getString(activity, "allin_teltatra_kssdk_guest_voucher_screenshot_permission_request_desc");
                String settingDesc = LanguageUtil.getString(activity, "allin_teltatra_kssdk_guest_voucher_screenshot_permission_request_to_setting");
                PermissionUnit permissionUnit = new PermissionUnit(Manifest.permission.WRITE_EXTERNAL_STORAGE, rationale, settingDesc);
                AllinPermission.requestPermission(new RequestParams(activity).permission(permissionUnit).setRequestPermissionCallback(new OnRequestPermissionCallback() {
                    @Override
                    public void onSinglePermission(SinglePermissionResult singlePermissionResult) {
                        // On denial nothing is saved and no toast appears; only a log line records
                        // it.
                        if (singlePermissionResult.isGranted) {
                            Flog.i(TAG, "存储权限申请通过");
                            //存在权限，保存截图信息
                            boolean isSaveSuccess = saveScreenshot(activity, view);
                            if (isSaveSuccess) {
                                ToastManager.showToast(activity, "已将账号凭证保存至您的相册中");
                            } else {
                                ToastManager.showToast(activity, "保存失败，请手动截图保存");
                            }
                        } else {
                            Flog.i(TAG, "存储权限被拒绝");
                        }
                    }
                }));
            } else {
                // Same save-and-toast sequence as the granted branch, without a permission
                // request.
                Flog.d(TAG, "not request write_external_storage screenshot");
                boolean isSaveSuccess = saveScreenshot(activity, view);
                if (isSaveSuccess) {
                    ToastManager.showToast(activity, "已将账号凭证保存至您的相册中");
                } else {
                    ToastManager.showToast(activity, "保存失败，请手动截图保存");
                }
            }
        }
    }


    /**
     * 账号密码界面截图接口
     *
     * @param activity
     * @param username
     * @param password
     */
    public static void screenshotAccount(Activity activity, String username, String password) {
        // Builds an off-screen card showing the app icon and name with the given username and
        // password and saves it under the same version rules as screenshotGuestVoucher. The
        // password is drawn into the saved image as plain text.
        if (activity != null && !activity.isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Flog.d(TAG, "request write_external_storage screenshot");
                String rationale = LanguageUtil.getString(activity, "allin_teltatra_login_username_screenshot_permission_request_desc");
                String settingDesc = LanguageUtil.getString(activity, "allin_teltatra_login_username_screenshot_permission_request_to_setting");
                PermissionUnit permissionUnit = new PermissionUnit(Manifest.permission.WRITE_EXTERNAL_STORAGE, rationale, settingDesc);
                AllinPermission.requestPermission(new RequestParams(activity).permission(permissionUnit).setRequestPermissionCallback(new OnRequestPermissionCallback() {
                    @Override
                    public void onSinglePermission(SinglePermissionResult singlePermissionResult) {
                        if (singlePermissionResult.isGranted) {
                            Flog.d(TAG, "存储权限申请通过");
                            //存在权限，保存截图信息
                            View screenshotView = createAccountPasswordView(activity, username, password);
                            boolean isSaveSuccess = saveScreenshot(activity, screenshotView);
                            if (isSaveSuccess) {
                                ToastManager.showToast(activity, "已将账密信息保存至您的相册中");
                            } else {
                                ToastManager.showToast(activity, "保存失败，请手动截图保存");
                            }
                        } else {
                            Flog.d(TAG, "存储权限被拒绝");
                        }
                    }
                }));
            } else {
                Flog.d(TAG, "not request write_external_storage screenshot");
                View screenshotView = createAccountPasswordView(activity, username, password);
                boolean isSaveSuccess = saveScreenshot(activity, screenshotView);
                if (isSaveSuccess) {
                    ToastManager.showToast(activity, "已将账密信息保存至您的相册中");
                } else {
                    ToastManager.showToast(activity, "保存失败，请手动截图保存");
                }
            }
        }
    }

    /**
     * 创建账号截图view
     *
     * @param activity
     * @param username
     * @param password
     */
    private static View createAccountPasswordView(Activity activity, String username, String password) {

        // Inflated with a null parent, so the root gets no layout params from a parent. Any
        // Throwable, such as a missing resource id, is swallowed and null is returned.
        try {
            View content = LayoutInflater.from(activity).inflate(ResUtil.getLayout(activity, "allin_teltatra_login_username_screenshot_layout"), null);
            ImageView imgIcon = content.findViewById(ResUtil.getId(activity, "iv_app_icon"));
            TextView tvAppName = content.findViewById(ResUtil.getId(activity, "tv_app_name"));
            TextView tvUsername = content.findViewById(ResUtil.getId(activity, "tv_username"));
            TextView tvPassword = content.findViewById(ResUtil.getId(activity, "tv_password"));

            // Label and icon come from the host app's own ApplicationInfo.
            PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo applicationInfo = activity.getApplicationInfo();
            String appName = packageManager.getApplicationLabel(applicationInfo).toString();
            Drawable drawable = packageManager.getApplicationIcon(applicationInfo);
            imgIcon.setImageDrawable(drawable);
            tvAppName.setText("《" + appName + "》");
            tvUsername.setText(username);
            tvPassword.setText(password);

            // The card size comes from two dimension resources, and getDimension's float is
            // truncated to int. Setting these as layout params is what makes captureView use this
            // exact size instead of the screen size.
            int width = (int) activity.getResources().getDimension(ResUtil.getDimen(activity, "allin_teltatra_696px"));
            int height = (int) activity.getResources().getDimension(ResUtil.getDimen(activity, "allin_teltatra_558px"));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            content.setLayoutParams(layoutParams);
            return content;
        } catch (Throwable e) {
        }

        return null;
    }


    /**
     * Returns true only when a bitmap was captured and the chosen writer reported success. A null
     * context or view, or a failed capture, returns false before anything is written.
     */
    private static boolean saveScreenshot(Context context, View view) {
        if (context == null || view == null) {
            Flog.e(TAG, "save screenshot context or view is null");
            return false;
        }
        //创建位图
        Bitmap bitmap = captureView(context, view);
        if (bitmap == null) {
            return false;
        }
        //保存截图
        boolean isSuccess;
        // Below API 29 the image is written as a file under external storage. From 29 it goes
        // through the MediaStore content provider.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            isSuccess = saveImageToGallery(context, bitmap);
        } else {
            isSuccess = saveImageToGalleryByMedia(context, bitmap);
        }
        //回收位图
        bitmap.recycle();
        return isSuccess;
    }

    /**
     * Forces an exact measure and layout, then draws into an ARGB_8888 bitmap of the resulting
     * size. Any Throwable logs and returns null, including createBitmap rejecting a zero width or
     * height.
     */
    private static Bitmap captureView(Context context, View contentView) {
        if (contentView == null) {
            return null;
        }
        try {
            int widthSpec;
            int heightSpec;
            // With no layout params the view gets the screen size in portrait order; a 2340×1080
            // landscape screen gives width 1080 and height 2340.
            if (contentView.getLayoutParams() == null) {
                int[] size = ScreenUtils.getScreenSize(context);
                int width = Math.min(size[0], size[1]);
                int height = Math.max(size[0], size[1]);
                widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            } else {
                int lpWidth = contentView.getLayoutParams().width;
                int lpHeight = contentView.getLayoutParams().height;
                // A negative param (MATCH_PARENT or WRAP_CONTENT) falls back to the view's current
                // size, which is 0 for a view that has never been laid out.
                widthSpec = View.MeasureSpec.makeMeasureSpec(lpWidth >= 0 ? lpWidth : contentView.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight >= 0 ? lpHeight : contentView.getHeight(), View.MeasureSpec.EXACTLY);
            }
            // 测量宽高
            contentView.measure(widthSpec, heightSpec);
            // 布局
            contentView.layout(contentView.getLeft(), contentView.getTop(), contentView.getLeft() + contentView.getMeasuredWidth(), contentView.getTop() + contentView.getMeasuredHeight());
            // 创建对应大小的bitmap
            Bitmap bitmap = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(), Bitmap.Config.ARGB_8888);
            // 在Canvas中绘制自定义View并保存到Bitmap
            Canvas canvas = new Canvas(bitmap);
            // The bitmap is cleared to transparent so areas the view does not paint stay empty.
            canvas.drawColor(Color.TRANSPARENT);
            contentView.draw(canvas);
            return bitmap;
        } catch (Throwable throwable) {
            Flog.e(TAG, "capture view error" + throwable);
        }
        return null;
    }

    /**
     * Writes a quality-60 JPEG into a Screenshots folder at the external storage root, named by
     * current milliseconds, for example 1234567890123.jpg. It then asks the media scanner to index
     * the file. It returns compress's result, and any exception returns false.
     */
    private static boolean saveImageToGallery(Context context, Bitmap bmp) {
        //生成路径
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dirName = "Screenshots";
        String dir = root + File.separator + dirName;

        //文件夹不存在，则创建它
        File file = new File(dir);
        if (!file.exists()) {
            // mkdir creates a single level, which is enough because the storage root already
            // exists.
            file.mkdir();
        }
        //文件名为时间戳
        String fileName = System.currentTimeMillis() + ".jpg";
        File file2 = new File(file, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file2);
            boolean b = bmp.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.flush();
            out.close();
            // 保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(file2);
            // Without this scan broadcast the gallery may not list the new file until a later
            // scan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inserts a pending MediaStore row under Pictures/Screenshots, streams the JPEG into it, then
     * clears the pending flag so the image becomes visible.
     */
    private static boolean saveImageToGalleryByMedia(Context context, Bitmap bmp) {
        // 获取当前时间的毫秒数
        long currentTimeMillis = System.currentTimeMillis();
        // The display name uses the same milliseconds value, for example game_1234567890123.png.
        String displayName = String.format("game_%s.png", currentTimeMillis);
        // 设置文件参数
        ContentValues values = new ContentValues();
        //保存至相册图片文件夹
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Screenshots");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        //计算时间，准备相关属性
        long currentTimeSeconds = currentTimeMillis / 1000;
        values.put(MediaStore.Images.Media.DATE_ADDED, currentTimeSeconds);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTimeSeconds);
        // 过期时间为一天后
        long expirationTime = currentTimeMillis + (1000 * 60 * 60 * 24);
        values.put(MediaStore.Images.Media.DATE_EXPIRES, expirationTime / 1000);
        //设置图片状态为挂起
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        ContentResolver contentResolver = context.getContentResolver();

        Uri uri = null;
        try {
            // 调用媒体库的插入uri方法来获取将要存储的路径
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            boolean isCompressResult;
            // try-with-resources closes the stream before the pending flag is cleared.
            try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
                isCompressResult = bmp.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
            }
            if (!isCompressResult) {
                return false;
            }
            // Cleared so that the update changes only IS_PENDING and does not resend the other
            // columns.
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            contentResolver.update(uri, values, null, null);
            return true;
        } catch (Exception e) {
            // 保存失败时删除已插入的记录
            if (uri != null) {
                // If writing throws after the row was inserted, the row is removed so no empty
                // pending entry remains.
                contentResolver.delete(uri, null, null);
            }
            return false;
        }
    }

}
