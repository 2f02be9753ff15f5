/*
 * Runs a single QQ or QZone share as a short-lived activity. The static shareQQ and shareQZone
 * launchers put the platform type, share info, app id and app name into an intent. onCreateAPI
 * takes the Tencent instance and share directory from the QQShareManager singleton. onShare checks
 * its preconditions and routes to shareToQQ or shareToQZone, which build a Bundle for web or
 * picture content and hand it to the Tencent API with qqShareListener; resource and downloaded
 * images are first copied to one qq.png file. The failed checks, the listener callbacks and the
 * restart timeout all end in onResult, which reports to ShareManager and finishes the activity.
 */
package com.teltatra.sdk.allin.plugin.share.qq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.BitmapUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.UrlUtils;
import com.teltatra.sdk.allin.plugin.share.ShareManager;
import com.teltatra.sdk.allin.plugin.share.internal.BaseShareActivity;
import com.teltatra.sdk.allin.plugin.share.internal.DownLoader;
import com.teltatra.sdk.allin.plugin.share.internal.ShareConstants;
import com.teltatra.sdk.allin.plugin.share.internal.info.PicInfo;
import com.teltatra.sdk.allin.plugin.share.internal.info.ShareInfo;
import com.teltatra.sdk.allin.plugin.share.internal.info.WebInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享到QQ Activity
 * <p>
 * 支持QQ或者QZone渠道
 */
public class QQShareActivity extends BaseShareActivity {

    private static final String TAG = "QQShareActivity";

    /**
     * Directory taken from QQShareManager, which ends it with a separator, so appending
     * QQ_SHARE_NAME gives a full file path.
     */
    public String mShareDir;

    /**
     * Shared Tencent instance; it is null if QQShareManager's background init has not run yet,
     * which onShare checks for.
     */
    private Tencent qqApi;

    private final Handler mHandler = new Handler();
    /**
     * Fallback that ends the activity with 30000 when no activity result cancels it within a
     * second of onRestart.
     */
    private final Runnable mFinishTask = new Runnable() {
        @Override
        public void run() {
            onResult(30000,
                    "Unexpected error occurred, force finish qq share activity");
        }
    };

    /**
     * Every resource or downloaded image is written under this one name in mShareDir, so each
     * share overwrites the previous image.
     */
    public static final String QQ_SHARE_NAME = "qq.png";

    @Override
    protected void onCreateAPI(Bundle savedInstanceState) {
        // Both values are read here and are not refreshed anywhere else in this class.
        mShareDir = QQShareManager.getInstance().getQQShareDir();
        qqApi = QQShareManager.getInstance().getQQApi();
    }

    /**
     * {@link #shareToQQ(ShareInfo)}
     * {@link #shareToQZone(ShareInfo)}
     */
    @Override
    protected void onShare(ShareInfo shareInfo) {
        // The checks run in this order, so the reported code names the first problem: missing info
        // gives 30002, an uninitialized API 30000, and QQ not installed 30003.
        if (shareInfo == null) {
            onResult(30002,
                    "failed to share, shareInfo cannot be null");
            return;
        }

        if (null == qqApi) {
            onResult(30000, "qq share plugin not init, please init first");
            return;
        }

        if (!qqApi.isQQInstalled(this)) {
            onResult(30003, "qq not install");
            return;
        }

        // Any platform value other than the QQ or QZone type ends with 30002.
        if (platform == ShareConstants.SharePlatform.QQ.getType()) {
            shareToQQ(shareInfo);
        } else if (platform == ShareConstants.SharePlatform.QQ_ZONE.getType()) {
            shareToQZone(shareInfo);
        } else {
            onResult(30002, "failed to share, unknown share type");
        }
    }

    /**
     * 分享到QQ
     */
    private void shareToQQ(ShareInfo shareInfo) {
        final Bundle params = new Bundle();
        // Web content sends a title, a link, a summary and an image reference; the image may be a
        // resource id, an http URL or a file path, and each form is turned into a value placed
        // under imageUrl.
        if (shareInfo.isWebType()) {
            WebInfo webInfo = ((WebInfo) shareInfo);
            params.putInt("req_type", 1);
            params.putInt("cflag", 0);
            params.putString("title",
                    webInfo.getTitle());
            params.putString("targetUrl",
                    webInfo.getActionUrl());
            params.putString("summary",
                    webInfo.getDescription());
            String image = webInfo.getImageUrl();
            // A resource image is decoded by its numeric id and saved as a PNG to the shared
            // qq.png, whose path is sent. If decoding gives no bitmap, imageUrl is left out and
            // the share still goes ahead.
            if (UrlUtils.isResUrl(image)) {//资源图片
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(image));
                if (bitmap != null && !bitmap.isRecycled()) {
                    BitmapUtils.bitmapToImage(bitmap, new File(mShareDir + QQ_SHARE_NAME), Bitmap.CompressFormat.PNG);
                    // The bitmap is not used again once it has been written to disk.
                    bitmap.recycle();
                    params.putString("imageUrl", mShareDir + QQ_SHARE_NAME);
                } else {
                    Flog.d(TAG, "res to bitmap is error:" + image);
                }
            } else if (UrlUtils.isHttpUrl(image)) {//在线图片
                // For web shares an online image URL is passed on as it is, with no download.
                params.putString("imageUrl", image);
            } else {
                if (UrlUtils.isLocalFileUrl(image)) {//文件资源
                    params.putString("imageUrl", image.substring(7));
                } else {
                    params.putString("imageUrl", image);
                }
            }

            params.putString("appName", appName);
            qqApi.shareToQQ(QQShareActivity.this, params, qqShareListener);
        } else if (shareInfo.isPicType()) {
            final PicInfo picInfo = (PicInfo) shareInfo;
            params.putInt("req_type", 5);
            params.putInt("cflag", 0);
            String image = picInfo.getImageUrl();
            if (UrlUtils.isResUrl(image)) {   //资源图片
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(image));
                if (bitmap != null && !bitmap.isRecycled()) {
                    BitmapUtils.bitmapToImage(bitmap, new File(mShareDir + QQ_SHARE_NAME), Bitmap.CompressFormat.PNG);
                    bitmap.recycle();
                    // If decoding fails, neither imageLocalUrl nor appName is set, and the share
                    // call below runs with only req_type and cflag.
                    params.putString("imageLocalUrl", mShareDir + QQ_SHARE_NAME);
                    params.putString("appName", appName);
                }
                qqApi.shareToQQ(QQShareActivity.this, params, qqShareListener);
            } else if (UrlUtils.isHttpUrl(image)) {//在线图片
                // The download is asynchronous: this method returns at once, and the listener
                // later either starts the share or reports 30002. params is final so that the
                // callbacks can fill it in.
                new DownLoader().loadThumbImage(image,
                        new DownLoader.DownLoaderListener() {
                            @Override
                            public void onLoadThumbSuccess(byte[] bytes) {
                                // The downloaded bytes go to the same qq.png in the share
                                // directory.
                                File file = BitmapUtils.byteToImage(bytes, mShareDir, QQ_SHARE_NAME);
                                params.putString("imageLocalUrl", file.getPath());
                                params.putString("appName", appName);
                                qqApi.shareToQQ(QQShareActivity.this, params, qqShareListener);
                            }

                            @Override
                            public void onLoadThumbFailed() {
                                onResult(30002, "image load fail:" + image);
                            }
                        });
            } else {  //文件资源
                // The prefix is stripped as in the web branch; any other string is treated as a
                // plain path.
                if (UrlUtils.isLocalFileUrl(image)) {
                    params.putString("imageLocalUrl", image.substring(7));
                } else {
                    params.putString("imageLocalUrl", image);
                }
                params.putString("appName", appName);
                qqApi.shareToQQ(QQShareActivity.this, params, qqShareListener);
            }
        } else {
            onResult(30002, "unknown share type");
        }
    }

    /**
     * Builds the QZone request. Web content goes through shareToQzone, with the image reference
     * wrapped in a one-element list under imageUrl. Picture content goes through shareToQQ, as in
     * the QQ path, but with cflag set to 1.
     */
    private void shareToQZone(ShareInfo shareInfo) {
        final Bundle params = new Bundle();
        if (shareInfo.isWebType()) {
            WebInfo webInfo = (WebInfo) shareInfo;
            params.putInt("req_type", 1);
            params.putInt("cflag", 0);
            params.putString("title", webInfo.getTitle());
            params.putString("summary", webInfo.getDescription());
            params.putString("targetUrl", webInfo.getActionUrl());
            params.putString("appName", appName);
            String image = webInfo.getImageUrl();
            ArrayList<String> images = new ArrayList<>(1);
            // The qq.png path is added to the list whether or not decoding wrote a new file.
            if (UrlUtils.isResUrl(image)) {//资源图片
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(image));
                if (bitmap != null && !bitmap.isRecycled()) {
                    BitmapUtils.bitmapToImage(bitmap, new File(mShareDir + QQ_SHARE_NAME), Bitmap.CompressFormat.PNG);
                    bitmap.recycle();
                }
                images.add(mShareDir + QQ_SHARE_NAME);
            } else if (UrlUtils.isHttpUrl(image)) {//在线图片
                images.add(image);
            } else {
                File imageFile;
                if (UrlUtils.isLocalFileUrl(image)) {//文件资源
                    imageFile = new File(image.substring(7));
                    images.add(image.substring(7));
                } else {
                    imageFile = new File(image);
                    images.add(image);
                }
                // A missing or unreadable file is only logged, and its path is still sent.
                if (!(imageFile.exists() && imageFile.isFile() && imageFile.canRead())) {
                    Flog.d(TAG, "image file does not exist:" + image);
                }
            }
            params.putStringArrayList("imageUrl", images);
            qqApi.shareToQzone(this, params, qqShareListener);
        } else if (shareInfo.isPicType()) {
            final PicInfo picInfo = (PicInfo) shareInfo;
            params.putInt("req_type", 5);
            // cflag is 1 here and 0 in every other branch of this class.
            params.putInt("cflag", 1);
            String image = picInfo.getImageUrl();
            if (UrlUtils.isResUrl(image)) {    //资源图片
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(image));
                if (bitmap != null && !bitmap.isRecycled()) {
                    BitmapUtils.bitmapToImage(bitmap, new File(mShareDir + QQ_SHARE_NAME), Bitmap.CompressFormat.PNG);
                    bitmap.recycle();
                    params.putString("imageLocalUrl", mShareDir + QQ_SHARE_NAME);
                }
                params.putString("appName", appName);
                qqApi.shareToQQ(QQShareActivity.this, params, qqShareListener);
            } else if (UrlUtils.isHttpUrl(image)) { //在线图片
                // This follows the same download-then-share flow as shareToQQ and writes to the
                // shared qq.png.
                new DownLoader().loadThumbImage(image,
                        new DownLoader.DownLoaderListener() {
                            @Override
                            public void onLoadThumbSuccess(byte[] bytes) {
                                File file = BitmapUtils.byteToImage(bytes, mShareDir, QQ_SHARE_NAME);
                                params.putString("imageLocalUrl", file.getPath());
                                //分享QQ空间
                                params.putString("appName", appName);
                                qqApi.shareToQQ(QQShareActivity.this, params, qqShareListener);
                            }

                            @Override
                            public void onLoadThumbFailed() {
                                onResult(30002, "image load fail:" + image);
                            }
                        });
            } else {  //本地图片
                File imageFile;
                if (UrlUtils.isLocalFileUrl(image)) {
                    imageFile = new File(image.substring(7));
                    params.putString("imageLocalUrl", image.substring(7));
                } else {
                    imageFile = new File(image);
                    params.putString("imageLocalUrl", image);
                }
                // As in the web branch, an unreadable file is only logged before sharing.
                if (!(imageFile.exists() && imageFile.isFile() && imageFile.canRead())) {
                    Flog.d(TAG, "image file does not exist:" + image);
                }
                params.putString("appName", appName);
                qqApi.shareToQQ(QQShareActivity.this, params, qqShareListener);
            }
        } else {
            onResult(30002, "unknown share type");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back into view, for example after QQ closes.
        // Arming the finish task here ends the activity if no result arrives within a second.
        mHandler.postDelayed(mFinishTask, 1000L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The timeout is cancelled first, because a returned result is now being handled.
        mHandler.removeCallbacks(mFinishTask);

        // Only request codes 10103 and 10104 are forwarded, both to the same listener; other codes
        // are ignored here.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    /**
     * Turns each Tencent callback into one onResult call: success gives 1, cancel gives 30001, and
     * error or warning give 30002 with the message or warning code appended.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            onResult(1, "finish");
        }

        @Override
        public void onError(UiError uiError) {
            onResult(30002, "fail" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            onResult(30001, "分享取消");
        }

        @Override
        public void onWarning(int i) {
            onResult(30002, "warn" + i);
        }
    };

    /**
     * QQ 分享
     *
     * @param context   context
     * @param shareInfo shareInfo
     * @param appId     qq app id
     */
    public static void shareQQ(Context context, ShareInfo shareInfo, String appId) {
        // Null input is reported straight to ShareManager, because no activity has been started
        // that could finish.
        if (shareInfo == null || context == null) {
            ShareManager.getInstance().onResult(30002,
                    "context or shareInfo cannot be null, shareInfo = " + shareInfo);
            return;
        }
        Intent intent = new Intent(context, QQShareActivity.class);
        intent.putExtra("platform_type", ShareConstants.SharePlatform.QQ.getType());
        intent.putExtra("share_info", shareInfo);
        intent.putExtra("app_id", appId);
        intent.putExtra("app_name", context.getApplicationInfo().name);
        context.startActivity(intent);
    }

    /**
     * QZone 分享
     *
     * @param context   context
     * @param shareInfo shareInfo
     * @param appId     qq app id
     */
    public static void shareQZone(Context context, ShareInfo shareInfo, String appId) {
        // This differs from shareQQ only in the platform type placed in the intent.
        if (shareInfo == null || context == null) {
            ShareManager.getInstance().onResult(30002,
                    "context or shareInfo cannot be null, shareInfo = " + shareInfo);
            return;
        }
        Intent intent = new Intent(context, QQShareActivity.class);
        intent.putExtra("platform_type", ShareConstants.SharePlatform.QQ_ZONE.getType());
        intent.putExtra("share_info", shareInfo);
        intent.putExtra("app_id", appId);
        intent.putExtra("app_name", context.getApplicationInfo().name);
        context.startActivity(intent);
    }

    /**
     * 分享结果回调
     *
     * @param code code
     * @param msg  msg
     */
    public void onResult(int code, String msg) {
        // The result is reported before finishing; callers return right after this call.
        ShareManager.getInstance().onResult(code, msg);
        finish();
    }
}
