/*
 * Holds one process-wide WeChat API handle and turns ShareInfo objects into WeChat media messages
 * for chat or timeline sharing. init stores the application context and creates the API handle on
 * a background thread. The share entry points dispatch by info type to a web-page or picture
 * builder, which load the image from an HTTP URL, a resource id, a file URL or a plain path. Every
 * path that builds a message ends in toShare, which enforces size limits, sends the request and
 * reports through ShareManager.onResult. The resource and file paths read mContext, which only
 * init sets.
 */
package com.teltatra.sdk.allin.plugin.share.weixin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.file.FileProvider;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.BitmapUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.UrlUtils;
import com.teltatra.sdk.allin.plugin.share.ShareManager;
import com.teltatra.sdk.allin.plugin.share.internal.DownLoader;
import com.teltatra.sdk.allin.plugin.share.internal.ShareConstants;
import com.teltatra.sdk.allin.plugin.share.internal.ShareInitConfig;
import com.teltatra.sdk.allin.plugin.share.internal.info.PicInfo;
import com.teltatra.sdk.allin.plugin.share.internal.info.ShareInfo;
import com.teltatra.sdk.allin.plugin.share.internal.info.WebInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class WeixinShareManager {

    private static final String TAG = "WeixinShareManager";

    /**
     * Null until the background task started by init finishes; isWXAppInstalled returns false
     * while it is null.
     */
    private IWXAPI wxApi;
    /**
     * Set before the handle is created, so later init calls return early instead of building a
     * second handle.
     */
    private AtomicBoolean mInit = new AtomicBoolean(false);
    /**
     * Application context kept from init, used to decode resources and build file URIs.
     */
    private Context mContext;

    /**
     * INS is created when the class is first initialized, which happens on the first getInstance
     * call.
     */
    private static class Holder {
        private static WeixinShareManager INS = new WeixinShareManager();
    }

    private WeixinShareManager() {
    }

    public static WeixinShareManager getInstance() {
        return Holder.INS;
    }

    public void init(Context context) {
        // A null context returns before mInit is set, so a later call with a real context can
        // still initialize.
        if (context == null) {
            Flog.e(TAG, "failed to init, context cannot be null");
            return;
        }

        if (mInit.get()) {
            return;
        }

        mInit.set(true);

        mContext = context.getApplicationContext();

        // The handle is built off the calling thread with the app key read at that moment; a share
        // attempted right after init may still find wxApi null.
        ThreadUtil.execute(() -> wxApi = WXAPIFactory.createWXAPI(context, getAppKey()));
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public String getAppKey() {
        final ShareInitConfig initConfig = ShareManager.getInstance().getInitConfig();
        // Yields an empty string when ShareManager has no init config, which the IShare adapters
        // treat as an unset key.
        return initConfig != null ? initConfig.getWeixinAppKey() : "";
    }

    public boolean isWXAppInstalled() {
        // Reads the field once so the null check and the call use the same reference.
        final IWXAPI api = wxApi;
        if (api == null) {
            Flog.d(TAG, "wxApi is null");
            return false;
        }

        return api.isWXAppInstalled();
    }

    public void shareSession(ShareInfo shareInfo) {
        if (shareInfo == null) {
            ShareManager.getInstance().onResult(30002, "shareInfo is null");
            return;
        }

        // toShare later maps the WEIXIN type to the chat scene.
        formatInfo(shareInfo, ShareConstants.SharePlatform.WEIXIN.getType());
    }

    public void shareTimeline(ShareInfo shareInfo) {
        if (shareInfo == null) {
            ShareManager.getInstance().onResult(30002, "shareInfo is null");
            return;
        }

        // Any type other than WEIXIN's ends up in the timeline scene in toShare.
        formatInfo(shareInfo, ShareConstants.SharePlatform.WEIXIN_TIMELINE.getType());
    }

    private void formatInfo(ShareInfo shareInfo, final int platform) {
        Flog.d(TAG, "icon:" + shareInfo.isWebType());
        // Web is tested first, so an info reporting both types is shared as a web page.
        if (shareInfo.isWebType()) {
            shareWeb(shareInfo, platform);
        } else if (shareInfo.isPicType()) {
            sharePic(shareInfo, platform);
        } else {
            ShareManager.getInstance().onResult(30002, "unknown share type");
        }
    }

    private void shareWeb(ShareInfo shareInfo, final int platform) {
        // The cast assumes isWebType implies a WebInfo object and throws otherwise.
        final WebInfo webInfo = (WebInfo) shareInfo;
        final WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = webInfo.getActionUrl();

        // An empty URL stops the share with 30002, while title and description may be empty.
        if (TextUtils.isEmpty(webPage.webpageUrl)) {
            ShareManager.getInstance().onResult(30002, "web url is null");
            return;
        }

        final WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = webInfo.getTitle();
        msg.description = webInfo.getDescription();

        final String imageUrl = webInfo.getImageUrl();
        // HTTP images are fetched through a listener, so the message is sent only after the
        // download succeeds or fails.
        if (UrlUtils.isHttpUrl(imageUrl)) {
            DownLoader loader = new DownLoader();
            loader.loadThumbImage(imageUrl, new DownLoader.DownLoaderListener() {
                @Override
                public void onLoadThumbSuccess(byte[] icon) {
                    Flog.d(TAG, "icon load success");

                    // Thumbnail bytes come from zoomBytes with a 100 by 100 target. toShare still
                    // rejects them above 32768 bytes.
                    msg.thumbData = BitmapUtils.zoomBytes(icon, 100, 100);
                    toShare(msg, platform);
                }

                @Override
                public void onLoadThumbFailed() {
                    Flog.d(TAG, "icon load fail");

                    // A failed thumbnail does not abort, and the page is shared without an image.
                    toShare(msg, platform);
                }
            });
        } else {
            if (UrlUtils.isResUrl(imageUrl)) {
                // The string holds a numeric resource id, so "123" is decoded as resource 123. A
                // non-numeric value throws NumberFormatException here.
                final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), Integer.parseInt(imageUrl));
                final Bitmap thumb = BitmapUtils.zoomBitmap(bitmap, 100, 100);
                msg.thumbData = BitmapUtils.bmpToByteArray(thumb, true);
                // The isRecycled checks keep each bitmap from being recycled twice once its bytes
                // have been taken.
                if (bitmap != null && !bitmap.isRecycled()) {
                    Flog.d(TAG, "get icon from res" + imageUrl);
                    bitmap.recycle();
                }
                if (thumb != null && !thumb.isRecycled()) {
                    thumb.recycle();
                }

                toShare(msg, platform);
            } else {
                if (UrlUtils.isLocalFileUrl(imageUrl)) {
                    final String path = imageUrl.substring(7);
                    final File file = new File(path);
                    // Unlike a failed download, an unreadable local image aborts the share with
                    // 30002.
                    if (!file.exists() || !file.isFile() || !file.canRead()) {
                        ShareManager.getInstance().onResult(30002, "image get fail:" + imageUrl);
                        return;
                    }

                    final Bitmap bitmap = BitmapUtils.getBitmapFormLocal(path, 100, 100);
                    // A null decode leaves thumbData unset, and the page is still shared.
                    if (bitmap != null) {
                        msg.thumbData = BitmapUtils.bmpToByteArray(bitmap, true);
                        Flog.d(TAG, "get icon from local" + imageUrl);
                    }
                    toShare(msg, platform);
                } else {
                    // Any other value is treated as a plain filesystem path.
                    final File file = new File(imageUrl);
                    if (!file.exists() || !file.isFile() || !file.canRead()) {
                        ShareManager.getInstance().onResult(30002, "image get fail:" + imageUrl);
                        return;
                    }
                    final Bitmap bitmap = BitmapUtils.getBitmapFormLocal(imageUrl, 100, 100);
                    if (bitmap != null) {
                        msg.thumbData = BitmapUtils.bmpToByteArray(bitmap, true);
                    }
                    toShare(msg, platform);
                }
            }
        }
    }

    private void sharePic(ShareInfo shareInfo, final int platform) {
        // The cast assumes isPicType implies a PicInfo object.
        String path = ((PicInfo) shareInfo).getImageUrl();
        final WXMediaMessage msg = new WXMediaMessage();
        // Downloaded bytes become the full image, not a thumbnail. A failed download aborts with
        // 30002, since there is nothing else to send.
        if (UrlUtils.isHttpUrl(path)) {
            Flog.d(TAG, "load icon from :" + path);

            // Copied because the listener can only capture an effectively final variable, and path
            // may be reassigned below.
            final String finalPath = path;
            DownLoader loader = new DownLoader();
            loader.loadThumbImage(path, new DownLoader.DownLoaderListener() {
                @Override
                public void onLoadThumbSuccess(byte[] icon) {

                    final WXImageObject wxImageObject = new WXImageObject();
                    wxImageObject.imageData = icon;
                    msg.mediaObject = wxImageObject;

                    Flog.d(TAG, "load success");
                    toShare(msg, platform);
                }

                @Override
                public void onLoadThumbFailed() {
                    ShareManager.getInstance().onResult(30002, "image get fail:" + finalPath);
                }
            });
        } else {
            if (UrlUtils.isResUrl(path)) {
                final WXImageObject imageObject = new WXImageObject();

                // The decoded resource becomes image bytes; toShare rejects them when null or
                // above 512000 bytes.
                final Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), Integer.parseInt(path));
                imageObject.imageData = BitmapUtils.bmpToByteArray(bmp, true);
                msg.mediaObject = imageObject;
                toShare(msg, platform);
            } else {
                if (UrlUtils.isLocalFileUrl(path)) {
                    // Strips the same seven characters as in shareWeb; plain paths pass through
                    // unchanged.
                    path = path.substring(7);
                }

                final File file = new File(path);
                if (!file.exists() || !file.isFile() || !file.canRead()) {
                    ShareManager.getInstance().onResult(30002, "image get fail:" + path);
                    return;
                }

                final WXImageObject wxImageObject = new WXImageObject();
                // Files are passed as a path or content URI instead of bytes, so the 512000-byte
                // check in toShare does not apply to them.
                wxImageObject.setImagePath(getFileUri(mContext, file));

                msg.mediaObject = wxImageObject;

                toShare(msg, platform);
            }
        }
    }

    private String getFileUri(Context mContext, File file) {
        // A content URI is built only on Android 7.0 or later with a WeChat build that passes
        // checkVersionValid. Otherwise the absolute path is sent.
        if (checkAndroidNotBelowN() && checkVersionValid()) {
            try {
                // The authority is the host package name plus .allin.fileprovider, so a provider
                // with that authority must be declared for the app.
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".allin.fileprovider", file);
                // Grants the WeChat package read access to the URI so it can open the file.
                mContext.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return uri.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Whether the device runs Android 7.0 or above
     */
    public boolean checkAndroidNotBelowN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Check the Wechat version
     */
    public boolean checkVersionValid() {
        // Compares the installed app's reported API level against a fixed minimum. It reads wxApi,
        // so init's background task must have completed.
        return wxApi.getWXAppSupportAPI() >= 654314752;
    }


    private void toShare(WXMediaMessage msg, final int platform) {
        // Limits are checked in the order description, title, thumb, image, and the first breach
        // reports 30002. Empty text passes; a 1024-character description passes and 1025 fails.
        if (!TextUtils.isEmpty(msg.description) && msg.description.length() > 1024) {
            ShareManager.getInstance().onResult(30002, "Description length must be less than 1024 ");
            return;
        }
        if (!TextUtils.isEmpty(msg.title) && msg.title.length() > 512) {
            ShareManager.getInstance().onResult(30002, "Title length must be less than 512 ");
            return;
        }
        if (msg.thumbData != null && msg.thumbData.length > 32768) {
            ShareManager.getInstance().onResult(30002, "thumb length must be less than 32768");
            return;
        }
        // An image message must carry bytes or a path; a resource decode that produced no bytes
        // stops here.
        if (msg.mediaObject instanceof WXImageObject) {
            if (((WXImageObject) msg.mediaObject).imageData == null && TextUtils.isEmpty(((WXImageObject) msg.mediaObject).imagePath)) {
                ShareManager.getInstance().onResult(30002, "image load error");
                return;
            }
        }

        if (msg.mediaObject instanceof WXImageObject) {
            // 512 * 1000 is 512000 bytes, so a 524288-byte image is already rejected.
            if (((WXImageObject) msg.mediaObject).imageData != null && ((WXImageObject) msg.mediaObject).imageData.length > 512 * 1000) {
                ShareManager.getInstance().onResult(30002, "image length must be less than 512000");
                return;
            }
        }

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // With no prefix given, the transaction id is the current time in milliseconds as a
        // string.
        req.transaction = buildTransaction(null);
        req.message = msg;
        // Only the WEIXIN type selects the chat scene; every other platform value goes to the
        // timeline.
        req.scene = platform == ShareConstants.SharePlatform.WEIXIN.getType() ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        wxApi.sendReq(req);
        // Code 1 is reported once the request is handed to the SDK; the sendReq return value is
        // not used.
        ShareManager.getInstance().onResult(1, "success");
    }

    private String buildTransaction(final String type) {
        // A type such as "img" yields that prefix followed by the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
