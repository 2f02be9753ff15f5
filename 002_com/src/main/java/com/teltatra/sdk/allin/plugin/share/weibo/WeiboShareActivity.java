/*
 * Builds a Weibo message from a ShareInfo, hands it to the Weibo client and relays the outcome.
 * onShare builds the message on a ThreadUtil worker and chooses shareWeb or sharePic by type. Each
 * loads its image from an http URL, a resource id or a file path and ends in toShare, which
 * compresses oversized image data before calling shareMessage. Results come back through
 * doResultIntent in onCreateAPI, onActivityResult or onNewIntent and then into the WbShareCallback
 * methods. Every outcome passes through onResult, which reports to ShareManager and finishes the
 * activity.
 */
package com.teltatra.sdk.allin.plugin.share.weibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.BitmapUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.UrlUtils;
import com.teltatra.sdk.allin.plugin.share.ShareManager;
import com.teltatra.sdk.allin.plugin.share.internal.BaseShareActivity;
import com.teltatra.sdk.allin.plugin.share.internal.DownLoader;
import com.teltatra.sdk.allin.plugin.share.internal.ShareConstants;
import com.teltatra.sdk.allin.plugin.share.internal.info.PicInfo;
import com.teltatra.sdk.allin.plugin.share.internal.info.ShareInfo;
import com.teltatra.sdk.allin.plugin.share.internal.info.WebInfo;
import com.teltatra.sdk.allin.plugin.share.utils.ShareUtils;

import java.io.File;
import java.util.UUID;

public class WeiboShareActivity extends BaseShareActivity implements WbShareCallback {

    private static final String TAG = "WeiboShareActivity";

    /**
     * Byte limit on image data passed to Weibo: 300 * 1024 = 307,200. toShare compresses anything
     * larger.
     */
    public static final int MAX_BITMAP_SIZE = 300 * 1024;

    /**
     * Failure detail appended by onWbShareFail. The image-loading paths set it before calling that
     * method.
     */
    private String errorMsg = "";

    /**
     * The no-argument Handler uses the looper of the thread that constructs the activity, so
     * mFinishTask runs on that thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Fallback that reports failure 30000 when no Weibo callback arrives. It is posted from
     * onRestart, and every callback removes it before reporting.
     */
    private final Runnable mFinishTask = new Runnable() {
        @Override
        public void run() {
            onResult(30000, "Unexpected error occurred, force finish weibo share activity");
        }
    };

    @Override
    protected void onCreateAPI(Bundle savedInstanceState) {
        // A pending result is re-read from the starting intent only when the activity is
        // re-created with saved state.
        if (savedInstanceState != null && getWBApi() != null) {
            getWBApi().doResultIntent(this.getIntent(), this);
        }
    }

    private IWBAPI getWBApi() {
        return WeiboShareManager.getInstance().getWeiboApi(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getWBApi() != null) {
            getWBApi().doResultIntent(data, this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After the activity restarts, the share ends as a failure unless a callback cancels this
        // task within 1000 ms.
        mHandler.postDelayed(mFinishTask, 1000L);
    }

    @Override
    protected void onShare(final ShareInfo shareInfo) {
        if (shareInfo == null) {
            onResult(30002, "failed to share, shareInfo cannot be null");
            return;
        }

        // Cleared before loading, so the failure text describes only this share.
        errorMsg = "";

        Flog.d(TAG, "activity create");

        // Download, decoding and compression run on a worker thread. Later steps, including
        // onResult for an unknown type, are called from that worker.
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                final WeiboMultiMessage message = new WeiboMultiMessage();
                if (shareInfo.isWebType()) {
                    shareWeb(shareInfo, message);
                } else if (shareInfo.isPicType()) {
                    sharePic(shareInfo, message);
                } else {
                    onResult(30002, "failed to share, unknown share type");
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (getWBApi() != null) {
            getWBApi().doResultIntent(intent, this);
        }
    }

    public void onWbShareSuccess() {
        // 1 is the success code; the failure paths use codes in the 30000 range.
        onResult(1, "success");
    }

    public void onWbShareCancel() {
        onResult(30001, "分享取消");
    }

    public void onWbShareFail() {
        onResult(30000, "fail:" + errorMsg);
    }

    private void shareWeb(final ShareInfo shareInfo, final WeiboMultiMessage message) {
        // The cast holds because onShare calls this method only when isWebType is true.
        WebInfo webInfo = (WebInfo) shareInfo;
        final WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.title = webInfo.getTitle();
        mediaObject.description = webInfo.getDescription();
        mediaObject.actionUrl = webInfo.getActionUrl();
        message.mediaObject = mediaObject;
        final String imageUrl = webInfo.getImageUrl();
        // The image source is chosen by the form of the value. An http URL is downloaded, and a
        // resource URL is parsed as an integer resource id. Anything else is treated as a file
        // path, with its first 7 characters stripped when isLocalFileUrl matches.
        if (UrlUtils.isHttpUrl(imageUrl)) {
            new DownLoader().loadThumbImage(imageUrl, new DownLoader.DownLoaderListener() {
                @Override
                public void onLoadThumbSuccess(byte[] bytes) {
                    // The downloaded bytes feed both the thumbnail, via zoomBytes with 100 and
                    // 100, and the full image object. toShare shrinks the image object if it
                    // exceeds MAX_BITMAP_SIZE.
                    mediaObject.thumbData = BitmapUtils.zoomBytes(bytes, 100, 100);
                    ImageObject obj = getImageObj(BitmapUtils.bytes2Bitmap(bytes));
                    message.imageObject = obj;
                    toShare(message);
                }

                @Override
                public void onLoadThumbFailed() {
                    // A failed download still shares the page, with no thumbnail or image.
                    toShare(message);
                }
            });
        } else if (UrlUtils.isResUrl(webInfo.getImageUrl())) {
            try {
                Bitmap image = BitmapFactory.decodeResource(getResources(), Integer.parseInt(imageUrl));
                if (image != null && !image.isRecycled()) {
                    final ImageObject obj = getImageObj(image);
                    message.imageObject = obj;
                    // The bitmap is recycled right after getImageObj has passed it to
                    // setImageData.
                    image.recycle();
                }
                // Shares even when decodeResource returned null; only an OutOfMemoryError stops
                // the share.
                toShare(message);
            } catch (OutOfMemoryError oom) {
                onOOMErrorOccurred(oom);
            }
        } else {
            String imagePath = imageUrl;
            if (UrlUtils.isLocalFileUrl(imageUrl)) {
                imagePath = imageUrl.substring(7);
            }
            File imageFile = new File(imagePath);
            if (imageFile.exists() && imageFile.isFile() && imageFile.canRead()) {
                // Decoded at a sampling factor aimed at 100x100. The same reduced bitmap supplies
                // both thumbData and the image object.
                Bitmap shareImage = ShareUtils.decodeStreamSafely(imagePath, 100, 100);
                if (shareImage != null && !shareImage.isRecycled()) {
                    mediaObject.thumbData = BitmapUtils.bitmap2Bytes(shareImage);
                    final ImageObject imageObject = getImageObj(shareImage);
                    message.imageObject = imageObject;
                }
            }
            // A missing, non-regular or unreadable file still shares the page, without an image.
            toShare(message);
        }
    }


    /**
     * 分享图片文本信息到官方微博客户端程序
     */
    private void sharePic(final ShareInfo shareInfo, final WeiboMultiMessage message) {
        // The cast holds because onShare calls this method only when isPicType is true.
        PicInfo picInfo = (PicInfo) shareInfo;
        // 第一步，创建消息载体
        TextObject textObject = new TextObject();
        textObject.text = picInfo.getContent();
        message.textObject = textObject;
        // 第二步，添加多媒体文件
        final ImageObject imageObject = new ImageObject();
        final String imageUrl = picInfo.getImageUrl();
        if (UrlUtils.isHttpUrl(imageUrl)) {
            new DownLoader().loadThumbImage(imageUrl, new DownLoader.DownLoaderListener() {
                @Override
                public void onLoadThumbSuccess(byte[] bytes) {
                    // The raw downloaded bytes go straight into imageData; toShare compresses them
                    // when they exceed the limit.
                    imageObject.imageData = bytes;
                    message.imageObject = imageObject;
                    toShare(message);
                }

                @Override
                public void onLoadThumbFailed() {
                    // A failed download ends the whole picture share as a failure, unlike the web
                    // path, which shares without an image.
                    errorMsg = "image load fail:" + imageUrl;
                    onWbShareFail();
                }
            });
        } else if (UrlUtils.isResUrl(imageUrl)) {
            try {
                imageObject.setImageData(BitmapFactory.decodeResource(getResources(), Integer.parseInt(imageUrl)));
                message.imageObject = imageObject;
                toShare(message);
            } catch (OutOfMemoryError e) {
                onOOMErrorOccurred(e);
            }
        } else {
            try {
                File imageFile = new File(imageUrl);
                if (imageFile.exists() && imageFile.isFile() && imageFile.canRead()) {
                    // Full-resolution decode that moves to coarser sampling only on
                    // OutOfMemoryError; toShare then limits the byte size.
                    Bitmap shareImage = ShareUtils.decodeBitmapSafely(imageUrl);
                    if (shareImage != null && !shareImage.isRecycled()) {
                        imageObject.setImageData(shareImage);
                    }
                }
                // Attached even when it holds no image data because the file check or decoding
                // failed.
                message.imageObject = imageObject;
                toShare(message);
            } catch (Exception e) {
                Flog.e("WBShare", "sharePic error:" + e.getMessage());
                errorMsg = "image decode fail url:" + imageUrl + ", exception = " + e.getMessage();
                onWbShareFail();
            }
        }
    }

    /**
     * Shared by both share paths: records a hint to reduce the picture's resolution, then reports
     * the failure.
     */
    private void onOOMErrorOccurred(OutOfMemoryError e) {
        Flog.e("WBShare", "sharePic OutOfMemoryError: " + e.getMessage());
        errorMsg = "OutOfMemoryError occured, please reduce the resolution of picture";
        onWbShareFail();
    }

    private ImageObject getImageObj(Bitmap bmp) {
        final ImageObject imageObject = new ImageObject();
        imageObject.setImageData(bmp);
        return imageObject;
    }

    /**
     * Oversized image data is decoded back to a bitmap and passed to scaleToSize as JPEG starting
     * at quality 85. Example: 500,000 bytes is more than 307,200, so the bitmap is halved and then
     * re-encoded at lower quality until it fits.
     */
    private void toShare(WeiboMultiMessage message) {
        // 限制图片大小，否则分享失败
        if (message.imageObject != null && message.imageObject.imageData != null
                && message.imageObject.imageData.length > MAX_BITMAP_SIZE) {
            Flog.d(TAG, "over limits, imageData.length = " + message.imageObject.imageData.length + ", compressing...");
            Bitmap bitmap = BitmapUtils.bytes2Bitmap(message.imageObject.imageData);
            byte[] pictureData = ShareUtils.scaleToSize(bitmap, Bitmap.CompressFormat.JPEG, 85, MAX_BITMAP_SIZE);
            message.imageObject.imageData = pictureData;
            Flog.d(TAG, "after compress, imageData.length = " + message.imageObject.imageData.length);
        }
        // 3. 发送请求消息到微博，唤起微博分享界面
        if (getWBApi() != null) {
            // The share outcome returns later through onComplete, onError or onCancel.
            getWBApi().shareMessage(this, message, false);
        }
    }

    /**
     * Entry point used by ShareWeibo. Null arguments are reported straight to ShareManager, since
     * no activity exists yet. Otherwise the activity starts with the platform type and ShareInfo
     * in the "platform_type" and "share_info" extras.
     */
    public static void share(Context context, ShareInfo shareInfo) {
        if (shareInfo == null || context == null) {
            ShareManager.getInstance().onResult(30002, "failed to share, context or shareInfo cannot be null, shareInfo: " + shareInfo);
            return;
        }
        Intent intent = new Intent(context, WeiboShareActivity.class);
        intent.putExtra("platform_type", ShareConstants.SharePlatform.WEIBO.getType());
        intent.putExtra("share_info", shareInfo);
        context.startActivity(intent);
    }

    @Override
    public void onComplete() {
        // Removing the fallback first keeps it from reporting a second result for the same share.
        mHandler.removeCallbacks(mFinishTask);
        onWbShareSuccess();
    }

    @Override
    public void onError(UiError uiError) {
        mHandler.removeCallbacks(mFinishTask);
        onWbShareFail();
    }

    @Override
    public void onCancel() {
        mHandler.removeCallbacks(mFinishTask);
        onWbShareCancel();
    }

    /**
     * Every outcome ends here: the result goes to ShareManager and then the activity closes.
     */
    public void onResult(int code, String message) {
        ShareManager.getInstance().onResult(code, message);
        finish();
    }
}
