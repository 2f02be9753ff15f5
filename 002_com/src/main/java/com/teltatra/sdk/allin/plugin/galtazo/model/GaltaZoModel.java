/*
 * Loads the jump config list over HTTP using the init config's values, keeps it in memory and
 * serves it to callers, warming Glide's disk cache with the images of photo-type entries on each
 * successful load. init must set the config before initData or getGaltaZoData, since requestData
 * reads it unchecked. initData fetches silently with no listener; getGaltaZoData fetches behind a
 * loading view only while nothing is cached, otherwise it answers at once from the cached list.
 */
package com.teltatra.sdk.allin.plugin.galtazo.model;

import android.app.Activity;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.LoadingView;
import com.teltatra.sdk.allin.plugin.galtazo.data.FunctionType;
import com.teltatra.sdk.allin.plugin.galtazo.data.GaltaZoConfigBean;
import com.teltatra.sdk.allin.plugin.galtazo.data.GaltaZoConfigRequest;
import com.teltatra.sdk.allin.plugin.galtazo.data.GaltaZoInitConfig;
import com.teltatra.sdk.allin.plugin.galtazo.internal.GlideUtils;
import com.teltatra.sdk.allin.plugin.galtazo.internal.InternalCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the init config and the jump list. After the first successful response the list is served
 * from memory by getGaltaZoData and is not requested again.
 */
public class GaltaZoModel {

    private GaltaZoInitConfig config;
    /**
     * Null until a successful response; once set, getGaltaZoData does not request again.
     */
    private List<GaltaZoConfigBean.GameJumpItemBean> mCacheList;
    private LoadingView mLoadingView;

    public void init(GaltaZoInitConfig config) {
        this.config = config;
    }

    /**
     * Background prefetch: no loading view, no listener, and any server or network failure is
     * dropped, so a later getGaltaZoData tries again.
     */
    public void initData() {
        requestData(true, null);
    }

    /**
     * initStatus true marks the silent prefetch from initData; false means a caller waits on
     * listener, which the failure paths then call without a null check.
     */
    private void requestData(final boolean initStatus, final InternalCallback<List<GaltaZoConfigBean.GameJumpItemBean>> listener) {
        if (!initStatus) {
            showLoading();
        }
        String host = config.getHost();
        String appId = config.getAppId();
        String channel = config.getChannel();
        String serverId = config.getServerId();
        String roleLevel = config.getRoleLevel();
        String zoneId = config.getZoneId();
        KwaiHttp.ins().create(GaltaZoConfigRequest.class)
                .requestGameJumpConfig(host, appId, channel, serverId, roleLevel, zoneId)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<GaltaZoConfigBean>() {
                    @Override
                    public void onResponse(GaltaZoConfigBean result) {
                        // Runs for both kinds of request; it removes the stored loading view if
                        // one exists.
                        hideLoading();
                        if (result.isSuccess()) {
                            mCacheList = result.getGame_jump_conf();
                            cachePhotoList();
                            if (listener != null) {
                                listener.onSuccess(mCacheList);
                            }
                        } else {
                            // A failed prefetch stays silent and leaves mCacheList as it was.
                            if (initStatus) {
                                return;
                            }
                            String msg;
                            // An empty server message is replaced by a generic retry message; the
                            // code still comes from the result.
                            if (TextUtils.isEmpty(result.getError_msg())) {
                                msg = "请求快跳接口失败，请重试";
                            } else {
                                msg = result.getError_msg();
                            }
                            listener.onFailure(result.getResult(), msg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        // No loading view was shown for the prefetch, so it returns before
                        // hideLoading.
                        if (initStatus) {
                            return;
                        }
                        hideLoading();
                        listener.onFailure(exception.getErrorCode(), exception.getMessage());
                    }
                });
    }

    public void getGaltaZoData(InternalCallback<List<GaltaZoConfigBean.GameJumpItemBean>> listener) {
        //无缓存，重新请求。使用缓存数据
        if (mCacheList == null) {
            // Calls made while a request is still pending each start their own request, since the
            // cache is filled only in onResponse.
            requestData(false, listener);
        } else {
            listener.onSuccess(mCacheList);
        }
    }

    /**
     * Preloads every rule image of photo-type entries into Glide's disk cache, skipping images
     * already cached, so later photo jumps can show them without downloading.
     */
    private void cachePhotoList() {
        //提前预加载图片
        List<GaltaZoConfigBean.GameJumpItemBean> photoList = new ArrayList<>();
        for (GaltaZoConfigBean.GameJumpItemBean bean : mCacheList) {
            if (bean.getFunction_type() == FunctionType.PHOTOS_JUMP.getType()) {
                photoList.add(bean);
            }
        }
        Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
        for (GaltaZoConfigBean.GameJumpItemBean bean : photoList) {
            List<GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean> detailBeanList = bean.getJump_rules();
            for (GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean d : detailBeanList) {
                // If the main activity is no longer valid the whole preload stops here and the
                // memory clear at the end is skipped.
                if (!NoneUtil.isValidActivity(activity)) {
                    return;
                }
                if (GlideUtils.isImageCached(activity, d.getImage_link())) {
                    continue;
                }
                // skipMemoryCache with DiskCacheStrategy.ALL keeps the preload on disk only;
                // RGB_565 decodes at 2 bytes per pixel.
                Glide.with(activity)
                        .load(d.getImage_link())
                        .skipMemoryCache(true)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .preload();
            }
        }
        //清空内存缓存
        Glide.get(activity).clearMemory();
    }

    private void showLoading() {
        // Replaces any earlier reference, so hideLoading removes only the latest view.
        mLoadingView = LoadingView.show(ActivityLifeCycleManager.ins().getMainActivity(), true);
    }

    private void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.removeSelf();
        }
    }
}
