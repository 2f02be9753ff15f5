/*
 * A singleton that runs one Douyin share at a time. share turns each media string into a URI
 * inside a runnable given to ThreadUtil.execute, grants the Douyin apps read access and sends a
 * picture or video request through the SDK. The outcome arrives either from DouyinCallbackActivity
 * or from the first activity restart that a lifecycle listener, registered after sending,
 * observes. waitCallback lets onResult report only once per share, forwarding to the optional
 * listener and then to ShareManager.
 */
package com.teltatra.sdk.allin.plugin.share.douyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.teltatra.sdk.allin.base.allinbase.file.FileProvider;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.javax.annotation.Nonnull;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.plugin.share.ShareManager;
import com.teltatra.sdk.allin.plugin.share.internal.AllInShareListener;
import com.teltatra.sdk.allin.plugin.share.internal.info.ShareInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DouyinShareManager {

    private static final String TAG = DouyinShareManager.class.getSimpleName();

    private static class Holder {
        private static DouyinShareManager INS = new DouyinShareManager();

    }

    private DouyinShareManager() {
    }

    public static DouyinShareManager getInstance() {
        return DouyinShareManager.Holder.INS;
    }

    private AllInShareListener mShareListener;

    /**
     * True from the start of share until the first onResult. Later results for the same share are
     * dropped.
     */
    private boolean waitCallback;

    public void init() {

    }

    public void share(@Nonnull final Activity activity, final List<String> mediaList, final int shareType, AllInShareListener shareListener) {
        waitCallback = true;
        mShareListener = shareListener;
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> uriList = new ArrayList<>();

                // Empty entries are skipped, but a single existing file that cannot be read stops
                // the whole share with 30007, even when the other entries are fine.
                for (String mediaString : mediaList) {
                    if (TextUtils.isEmpty(mediaString)) {
                        Flog.d(TAG, "mediaString is empty, skip and try next one");
                        continue;
                    }

                    // an existing file is shared through the file provider, anything else is parsed as an uri
                    Uri contentUri;
                    File downloadFile = new File(mediaString);
                    if (downloadFile.exists()) {
                        if (!downloadFile.canRead()) {
                            onResult(30007, "access denied, please check if you have permission to access this file, media: " + mediaString);
                            return;
                        }

                        // Builds a content URI whose authority is the app's package name plus a
                        // fixed suffix.
                        contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".allin.fileprovider", downloadFile);
                    } else {
                        // Uri.parse accepts any string, so every non-empty entry that is not an
                        // existing file is added as given.
                        contentUri = Uri.parse(mediaString);
                    }

                    grantUriPermissionToDouyin(activity, contentUri);
                    uriList.add(contentUri.toString());
                }

                // Reached only when every entry was empty, because each other entry either adds a
                // URI or returns early.
                if (uriList.isEmpty()) {
                    onResult(30002, "failed to parse mediaList to uri, please check your mediaList");
                    return;
                }

                shareToDouyin(activity, shareType, uriList);
            }
        });
    }

    /**
     * grant uri permission to douyin.
     *
     * @param activity
     * @param contentUri
     */
    private void grantUriPermissionToDouyin(Activity activity, Uri contentUri) {
        // grant uri permission to douyin.
        activity.grantUriPermission("com.ss.android.ugc.aweme", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.grantUriPermission("com.ss.android.ugc.aweme.lite", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.grantUriPermission("com.ss.android.ugc.live", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * share pictures or videos to douyin.
     * @param activity
     * @param shareType
     * @param uriList
     */
    private void shareToDouyin(final Activity activity, final int shareType, final ArrayList<String> uriList) {
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);

        // 创建分享请求
        final Share.Request shareRequest = new Share.Request();
        // The SDK uses this class name to deliver the reply to DouyinCallbackActivity.
        shareRequest.callerLocalEntry = DouyinCallbackActivity.class.getCanonicalName(); // 回调处理的activity

        // 媒体内容
        MediaContent mediaContent = new MediaContent();
        // A share type other than PIC or VIDEO leaves mMediaObject unset, and the request is still
        // sent.
        if (shareType == ShareInfo.ShareType.PIC.value) {
            ImageObject imageObject = new ImageObject();
            imageObject.mImagePaths = uriList;
            mediaContent.mMediaObject = imageObject;

        } else if (shareType == ShareInfo.ShareType.VIDEO.value) {
            VideoObject videoObject = new VideoObject();
            videoObject.mVideoPaths = uriList;
            mediaContent.mMediaObject = videoObject;
        }

        shareRequest.mMediaContent = mediaContent;

        // From Android N on, file URIs cannot be handed to other apps. An installed Douyin that
        // cannot accept FileProvider URIs is therefore rejected with 30004 instead of being sent
        // the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                !douYinOpenApi.isShareSupportFileProvider()) {
            onResult(30004, "app version is not support, isShareSupportFileProvider: false");
        } else {
            douYinOpenApi.share(shareRequest);
            // From here on, any activity restart counts as success unless a callback from
            // DouyinCallbackActivity arrived first.
            addActivityLifecycleListener();
        }
    }

    private void addActivityLifecycleListener() {
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(mActivityLifeCycleListener);
    }

    private ActivityLifeCycleListenerImpl mActivityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
        @Override
        public void onRestart(Activity activity) {
            super.onRestart(activity);
            // Reports code 1 only while no result has come in yet, then removes itself.
            if (waitCallback) {
                onResult(1, "onRestart, share success");
                ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(this);
            }

        }

    };

    /**
     * A null api is reported as not installed instead of throwing.
     */
    public boolean isAppInstalled(DouYinOpenApi douyinApi) {
        if (douyinApi == null) {
            Flog.e(TAG, "DouyinApi is null, please call init first");
            return false;
        }
        return douyinApi.isAppInstalled();
    }

    public void onResult(int code, String msg) {
        if (!waitCallback) {
            Flog.d(TAG, "already callback, ignore this onResult");
            return;
        }
        // Cleared before reporting, so a restart and the callback activity cannot both deliver a
        // result. The listener is dropped after one use, while ShareManager receives every
        // accepted result.
        waitCallback = false;
        if (mShareListener != null) {
            mShareListener.onResult(code, msg);
            mShareListener = null;
        }

        ShareManager.getInstance().onResult(code, msg);
    }

}
