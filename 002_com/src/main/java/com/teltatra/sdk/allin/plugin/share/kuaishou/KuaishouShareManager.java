/*
 * Drives Kuaishou sharing through the Kuaishou open SDK as a lazily created singleton. init builds
 * the API client and registers one response listener. share validates the payload, then routes it
 * to single-picture, multi-picture or single-video edit requests. Each of those converts local
 * files to granted content URIs when the installed app accepts URIs. Every outcome, including
 * early failures, is reported through ShareManager.onResult, and the callback flag limits each
 * share to one reported SDK response.
 */
package com.teltatra.sdk.allin.plugin.share.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.model.postshare.MultiPictureEdit;
import com.kwai.opensdk.sdk.model.postshare.PostShareMediaInfo;
import com.kwai.opensdk.sdk.model.postshare.SinglePictureEdit;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoEdit;
import com.kwai.opensdk.sdk.openapi.IKwaiAPIEventListener;
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;
import com.teltatra.sdk.allin.base.allinbase.file.FileProvider;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.plugin.share.ShareManager;
import com.teltatra.sdk.allin.plugin.share.internal.info.MediaInfo;
import com.teltatra.sdk.allin.plugin.share.internal.info.ShareInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KuaishouShareManager {
    private static final String TAG = "KuaishouShareManager";
    /**
     * Set only inside the task given to ThreadUtil.execute. While it is null, each edit method
     * reports 30000 via checkAPI and sends nothing.
     */
    private IKwaiOpenAPI mKwaiOpenAPI;
    /**
     * Reset to false by share and set by the first response, so later responses for the same share
     * are logged and dropped.
     */
    private boolean callback;

    private KuaishouShareManager() {

    }

    public static KuaishouShareManager getInstance() {
        return Holder.INS;
    }

    private static class Holder {
        private static KuaishouShareManager INS = new KuaishouShareManager();
    }

    public void init(final Context context) {
        ThreadUtil.execute(() -> {
            mKwaiOpenAPI = new KwaiOpenAPI(context);
            OpenSdkConfig config = new OpenSdkConfig.Builder()
                    .setSetNewTaskFlag(true)
                    .setSetClearTaskFlag(true)
                    .setShowDefaultLoading(false)
                    .build();
            mKwaiOpenAPI.setOpenSdkConfig(config);
            mKwaiOpenAPI.addKwaiAPIEventListerer(new IKwaiAPIEventListener() {

                @Override
                public void onRespResult(BaseResp resp) {
                    if (callback) {
                        Flog.d(TAG, "ignore kuaishou share callback, code: " + resp.errorCode + ", msg: " + resp.errorMsg);
                        return;
                    }
                    callback = true;
                    // Only errorCode 1 maps to 1. Every other code, for example -1, is reported as
                    // 30000, with the SDK's code and message in the text.
                    int code = 30000;
                    if (resp.errorCode == 1) {
                        // 分享成功
                        code = 1;
                    }
                    String msg = "kuaishou share result, errorCode: " + resp.errorCode + ", errorMsg: " + resp.errorMsg;
                    ShareManager.getInstance().onResult(code, msg);
                }
            });
        });
    }

    /**
     * A non-MediaInfo payload, or a null or empty media list, ends with 30002. Picture type with
     * exactly one entry goes to editPicture, and two or more go to editMultiPicture. Video sends
     * the whole list to editSingleVideo. Any other type returns without sending a request or
     * reporting a result.
     */
    public void share(Activity activity, ShareInfo info) {
        callback = false;
        ArrayList<String> mediaList = null;
        if (info instanceof MediaInfo) {
            List<String> data = ((MediaInfo) info).getMediaList();
            if (data != null) {
                // Copied into an ArrayList, the type the edit methods take.
                mediaList = new ArrayList<>(data);
            }
        }
        if (mediaList == null || mediaList.isEmpty()) {
            ShareManager.getInstance().onResult(30002, "mediaList cannot be empty for Kuaishou");
            return;
        }
        if (info.isPicType()) {
            if (mediaList.size() == 1) {
                //单图编辑
                editPicture(activity, mediaList);
            } else {
                //多图编辑
                editMultiPicture(activity, mediaList);
            }
        } else if (info.isVideoType()) {
            editSingleVideo(activity, mediaList);
        }
    }

    private ArrayList<String> transformToUriPath(Context context, List<String> srcArrayList) {
        ArrayList<String> uriList = new ArrayList<>();
        for (String it : srcArrayList) {
            try {
                File shareFile = new File(it);
                Uri uri;
                if (shareFile.exists()) {
                    if (!shareFile.canRead()) {
                        Flog.d(TAG, "access denied, please check if you have permission to access this file, media: " + it);
                        continue;
                    }
                    uri = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".allin.fileprovider", shareFile);
                } else {
                    uri = Uri.parse(it);
                }
                // Read access is granted to both the full and the lite Kuaishou packages.
                context.grantUriPermission(KSConstants.PACKAGE_NAME_KUAISHOU, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission(KSConstants.PACKAGE_NAME_KUAISHOU_LITE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String newFileUri = uri.toString();
                Flog.d(TAG, "grantUriPermission, uri: " + newFileUri);
                uriList.add(newFileUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uriList;
    }

    /**
     * 调起快手APP单图编辑分享
     */
    public void editPicture(Activity activity, ArrayList<String> imageFileArrayList) {
        if (!checkAPI()) {
            return;
        }
        SinglePictureEdit.Req req = new SinglePictureEdit.Req();// 请求体
        // Each request carries the API session id, a transaction label from KSConstants and both
        // app identifiers.
        req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
        req.transaction = KSConstants.SINGLE_PICTURE_EDIT;
        req.setPlatformArray(KSConstants.APP_ARRAY);
        req.mediaInfo = new PostShareMediaInfo(); //设置多媒体信息，这里固定
        // Without URI support the raw input strings are passed to the request unchanged.
        ArrayList<String> actualImageFileList = imageFileArrayList;
        if (mKwaiOpenAPI.isAppSupportUri(activity, req)) { //判断快手app支持从uri读取资源
            // 将源数据统一转换为 Uri 格式
            actualImageFileList = transformToUriPath(activity, imageFileArrayList);
        }
        req.mediaInfo.mMultiMediaAssets = actualImageFileList;
        mKwaiOpenAPI.sendReq(req, activity);
    }

    /**
     * 调起快手APP单视频编辑分享
     */
    public void editSingleVideo(Activity activity, ArrayList<String> videoPathList) {
        if (!checkAPI()) {
            return;
        }
        SingleVideoEdit.Req req = new SingleVideoEdit.Req();// 请求体
        req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
        req.transaction = KSConstants.SINGLE_VIDEO_EDIT;
        req.setPlatformArray(KSConstants.APP_ARRAY);
        req.mediaInfo = new PostShareMediaInfo(); //设置多媒体信息，这里固定

        ArrayList<String> actualVideoFileList = videoPathList;
        if (mKwaiOpenAPI.isAppSupportUri(activity, req)) { //判断快手app支持从uri读取资源
            // 将源数据统一转换为 Uri 格式
            actualVideoFileList = transformToUriPath(activity, videoPathList);
        }

        req.mediaInfo.mMultiMediaAssets = actualVideoFileList;
        mKwaiOpenAPI.sendReq(req, activity);
    }

    /**
     * 调起快手APP多图编辑分享
     */
    public void editMultiPicture(Activity activity, ArrayList<String> mediaList) {
        if (!checkAPI()) {
            return;
        }
        MultiPictureEdit.Req req = new MultiPictureEdit.Req();//请求体
        req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
        req.transaction = KSConstants.MULTI_PICTURE_EDIT;
        req.setPlatformArray(KSConstants.APP_ARRAY);

        req.mediaInfo = new PostShareMediaInfo(); //设置多媒体信息，这里固定
        ArrayList<String> actualImageFileList = mediaList;
        if (mKwaiOpenAPI.isAppSupportUri(activity, req)) { //判断快手app支持从uri读取资源
            // 将源数据统一转换为 Uri 格式
            actualImageFileList = transformToUriPath(activity, mediaList);
        }
        req.mediaInfo.mMultiMediaAssets = actualImageFileList;

        // Unlike the single edits, the multi-picture request also needs this capability check.
        // Without it, 30006 is reported and nothing is sent.
        if (mKwaiOpenAPI.isAppSupportEditMultiPicture(activity, req)) {//判断是否支持多图编辑分享
            mKwaiOpenAPI.sendReq(req, activity);
        } else {
            String msg = "share multiple picture is unsupport";
            ShareManager.getInstance().onResult(30006, msg);
        }
    }

    /**
     * Reports 30000 itself, so callers just return on false.
     */
    private boolean checkAPI() {
        if (mKwaiOpenAPI == null) {
            String msg = "mKwaiOpenAPI is null";
            ShareManager.getInstance().onResult(30000, msg);
            return false;
        }
        return true;
    }

    /**
     * Detaches the listener added in init. Does nothing if init has not yet created the client.
     */
    public void unregister() {
        if (mKwaiOpenAPI != null) {
            mKwaiOpenAPI.removeKwaiAPIEventListerer();
        }
    }
}
