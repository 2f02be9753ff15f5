/*
 * Fetches game notice content over HTTP using settings from a NoticeConfig, and supplies a
 * background image for the notice UI. There are two fetch paths. requestNoticeContent parses the
 * response and calls a GameNoticeListener. requestH5Notice passes the raw JSON to the caller's
 * subscriber. Both report a call event before requesting, but only the parsed path reports a
 * result event. Zone and server ids are read from the config at request time.
 */
package com.teltatra.sdk.allin.plugin.gamenotice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.plugin.gamenotice.request.H5GameNoticeRequest;
import com.teltatra.sdk.allin.plugin.gamenotice.request.OriginalGameNoticeRequest;
import com.teltatra.sdk.allin.base.allinbase.utils.BitmapUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeModel {

    private final NoticeConfig mNoticeConfig;

    public NoticeModel(NoticeConfig noticeConfig) {
        mNoticeConfig = noticeConfig;
    }

    private static final String TAG = "NoticeModel";

    public NoticeConfig getNoticeConfig() {
        return mNoticeConfig;
    }

    /**
     * 拉取公告内容，结果通过 listener 回调
     */
    public void requestNoticeContent(final int showType, final GameNoticeListener listener) {
        Map<String, Object> params = new HashMap<>();
        // Here type is sent as a String, whereas requestH5Notice puts the raw int. noticeUI "GAME"
        // marks this path, against "SDK" for the H5 one.
        params.put("type", "" + showType);
        params.put("noticeUI", "GAME");
        NoticeReport.report("allin_sdk_notice_notice_call", params);

        // The arguments are passed in the order host, appId, showType, zone id, server id, app
        // version; the H5 request uses the same order.
        KwaiHttp.ins().create(OriginalGameNoticeRequest.class)
            .getGameNotice(mNoticeConfig.getHost(), mNoticeConfig.getAppId(), showType, mNoticeConfig.getZoneId(), mNoticeConfig.getServerId(), mNoticeConfig.getAppVersion())
            .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // If code or msg is missing, or data is missing when code is 0, a
                        // JSONException becomes onFail(20001).
                        // The result report is then skipped, because it runs only after parsing
                        // succeeds.
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        JSONArray noticeData = null;
                        if (code == 0) {
                            // data must be an array when code is 0; a non-zero code is passed
                            // to the listener without reading data.
                            noticeData = jsonObject.getJSONArray("data");
                        }
                        // The result is reported before the listener runs, so the report is sent
                        // even if the listener throws.
                        reportNoticeResultToCp(code, msg);
                        if (code == 0) {
                            listener.onSuccess(noticeData);
                        } else {
                            listener.onFail(code, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFail(20001, "notice data parse error");
                    }
                }

                @Override
                public void onFailure(KwaiNetException ex) {
                    // On a network failure, the exception's code and message are reported and then
                    // forwarded to the listener unchanged.
                    int errorCode = ex.getErrorCode();
                    String errorMsg = ex.getMessage();
                    reportNoticeResultToCp(errorCode, errorMsg);
                    listener.onFail(errorCode, errorMsg);
                }
            });
    }

    /**
     * H5拉取公告
     */
    public void requestH5Notice(int showType, KwaiHttp.KwaiHttpSubscriber<JSONObject> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", showType);
        params.put("noticeUI", "SDK");
        NoticeReport.report("allin_sdk_notice_notice_call", params);
        KwaiHttp.ins().create(H5GameNoticeRequest.class)
                .getGameNotice(mNoticeConfig.getHost(), mNoticeConfig.getAppId(), showType, mNoticeConfig.getZoneId(), mNoticeConfig.getServerId(), mNoticeConfig.getAppVersion())
                .subscribe(callback);
    }

    private void reportNoticeResultToCp(int errorCode, String errorMsg) {
        Map<String, Object> params = new HashMap<>();
        // Success is reported as "1", and any other code as its text: for example, code 403 gives
        // "403".
        params.put("result", errorCode == 0 ? "1" : "" + errorCode);
        params.put("errorMsg", errorMsg);
        NoticeReport.report("allin_sdk_notice_notice_result", params);
    }

    //从文件优先本地图片资源
    public Bitmap getNoticeBGBitmap(boolean isLand) {
        // A cached file under the external cache directory is tried first. If it cannot be loaded,
        // the asset bundled for the current orientation is decoded instead. If that also fails,
        // null is returned.
        Bitmap bitmap = BitmapUtils.getBitmapFormLocal(getNoticeBitmapPath(isLand));
        if (bitmap == null) {
            String defaultImgName;
            if (isLand) {
                defaultImgName = "allin_game_notice_land.png";
            } else {
                defaultImgName = "allin_game_notice_vertical.png";
            }
            try {
                // Assets are read through the last Activity tracked by the lifecycle manager. Any
                // exception leaves the bitmap null.
                InputStream inputStream = ActivityLifeCycleManager.ins().getLastActivity().getAssets().open(defaultImgName);
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Downloads the image and saves it as PNG at cachePath, which should come from
     * getNoticeBitmapPath so that getNoticeBGBitmap finds it later. An empty or null url does
     * nothing, and a failed download writes no file.
     */
    private void requestBitmap(final String url, final String cachePath) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Flog.d(TAG, "requestBitmap:" + url);
        BitmapUtils.requestBitmap(url, new BitmapUtils.BitmapListener() {
            @Override
            public void handleBitmap(Bitmap bitmap) {
                Flog.d(TAG, "requestBitmap:" + url + (bitmap == null));
                if (bitmap != null) {
                    BitmapUtils.bitmapToImage(bitmap, new File(cachePath), Bitmap.CompressFormat.PNG);
                }
            }
        });
    }

    /**
     * Landscape maps to noticeLand.png and portrait to noticeVertical.png, both under
     * allinsdk/notice in the last Activity's external cache directory.
     */
    private String getNoticeBitmapPath(boolean land) {
        File cacheDir = ActivityLifeCycleManager.ins().getLastActivity().getExternalCacheDir();
        if (land) {
            return cacheDir +"/allinsdk/notice/noticeLand.png";
        }
        return cacheDir +"/allinsdk/notice/noticeVertical.png";
    }
}
