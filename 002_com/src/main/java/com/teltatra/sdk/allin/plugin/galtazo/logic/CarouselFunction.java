/*
 * Shows a carousel of jump images on the main activity and turns taps on it into jumps. The
 * constructor filters the item list by the stored today and week flags, exposure limits and custom
 * conditions, using PhotosModel cache keys, then builds the BannerView from the filtered list.
 * invoke() adds the banner only if something is left. The banner calls back through
 * OnJumpImageListener with an index into that filtered list, and a tap sends the chosen item
 * through one shared JumpTypeDispatcher, whose failures reach the GaltaZoListener.
 */
package com.teltatra.sdk.allin.plugin.galtazo.logic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.plugin.galtazo.JumpReport;
import com.teltatra.sdk.allin.plugin.galtazo.GaltaZoDelegate;
import com.teltatra.sdk.allin.plugin.galtazo.data.FunctionType;
import com.teltatra.sdk.allin.plugin.galtazo.data.JumpType;
import com.teltatra.sdk.allin.plugin.galtazo.data.GaltaZoConfigBean;
import com.teltatra.sdk.allin.plugin.galtazo.internal.GlideUtils;
import com.teltatra.sdk.allin.plugin.galtazo.internal.InternalCallback;
import com.teltatra.sdk.allin.plugin.galtazo.internal.GaltaZoListener;
import com.teltatra.sdk.allin.plugin.galtazo.internal.view.BannerView;
import com.teltatra.sdk.allin.plugin.galtazo.model.PhotosModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarouselFunction implements OnJumpImageListener, InternalCallback<Void> {
    private final String key;
    private final JumpTypeDispatcher dispatcher;
    private final int functionType = FunctionType.CAROUSEL_JUMP.getType();

    private final PhotosModel model;

    private final GaltaZoListener listener;

    /**
     * Filtered copy; indexes from the banner refer to this list, not to the one passed in.
     */
    private final ArrayList<GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean> list;
    private final BannerView bannerView;

    public CarouselFunction(String key, List<GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean> list,
                            GaltaZoListener listener) {
        this.key = key;
        this.dispatcher = new JumpTypeDispatcher(key, functionType, this);
        this.model = new PhotosModel();
        this.listener = listener;

        //过滤弹窗
        this.list = filterList(list);

        Bundle params = new Bundle();
        params.putString("jump_key", key);
        params.putParcelableArrayList("jump_banner_list", this.list);
        bannerView = new BannerView(params, this);
    }

    public void invoke() {
        // Nothing is added to the screen when every item was filtered out.
        if (list.isEmpty()) {
            Flog.d("quick_jump", "数据为空 不展示轮播拍脸图 流程结束");
            return;
        }

        final Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
        KwaiFrameViewManager.getInstance().add(activity, bannerView);
    }

    private ArrayList<GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean> filterList(List<GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean> list) {
        final ArrayList<GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean> mlist = new ArrayList<>();

        for (GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean it : list) {
            String buildUpCacheKey = model.buildUpCacheKey(key, it);
            // Items whose today or week flag is stored as set for their cache key are dropped.
            if ((it.isTodayPopShow() && model.getTodayPhotoShowStatus(buildUpCacheKey))
                    || (it.isWeekPopShow() && model.getWeekPhotoShowStatus(buildUpCacheKey))) {
                continue;
            }

            if (it.isExposureLimit()) {
                int exposureCount = model.getExposureCount(buildUpCacheKey);
                // For example, with jump_count 2 an item passes while its stored count is 0, 1 or
                // 2, and it is dropped once the count reaches 3.
                if (exposureCount > it.getJump_count()) {
                    continue;
                }

                // The count is raised here during filtering, before custom conditions are checked,
                // so an item later dropped by them still has its count raised.
                model.increaseExposureCount(buildUpCacheKey);
            }

            // 按自定义条件过滤
            if (it.getCustom_conditions() != null && !it.getCustom_conditions().isEmpty() ) {
                // Items for which the delegate's filter returns true are dropped; an item without
                // conditions skips this check.
                if(GaltaZoDelegate.getInstance().getFilter().filter(it.getCustom_conditions())) {
                    continue;
                }
            }

            mlist.add(it);
        }
        return mlist;
    }

    @Override
    public void onImageLoadFailure(String imgUrl) {
    }

    @Override
    public void onPhotoClick(int index) {
         GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean currentBean = list.get(index);
         //验证当前是否有可直接跳转的
         if(currentBean.getJump_type() == JumpType.IN_APP_JUMP.getJumpType() &&
                  !TextUtils.isEmpty(currentBean.getJump_link())) {
             reportCloseEvent(2);
             bannerView.finish();
         }

        // The one dispatcher is re-pointed at the tapped item on each click.
        dispatcher.setJumpDetailBean(currentBean);
        dispatcher.setHasNext(false);
        dispatcher.dispatch();
    }

    @Override
    public void onPhotoCancel(int index) {
        // Cancel closes the banner, clears the image memory cache and reports close type 1.
        bannerView.finish();
        GlideUtils.clearMemory();
        reportCloseEvent(1);
    }

    @Override
    public void onNoMoreShowTodaySelected(int index, boolean b) {
        // Out-of-range indexes are ignored. Today takes priority over week when an item has both
        // flags, and b both sets and clears the stored flag.
        if(index < 0 || index >= list.size()) return ;

        final GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean item =
                list.get(index);

        String buildUpCacheKey = model.buildUpCacheKey(key, item);
        if (item.isTodayPopShow()) {
            model.setTodayPhotoShowStatus(buildUpCacheKey, b);
        } else if (item.isWeekPopShow()) {
            model.setWeekPhotoShowStatus(buildUpCacheKey, b);
        }
    }

    /**
     * Success is silent here; only failures are passed to the listener.
     */
    @Override
    public void onSuccess(Void data) {
    }

    @Override
    public void onFailure(int code, String message) {
        listener.result(code, message, GaltaZoDelegate.wrapperKey(key));
    }

    private void reportCloseEvent(int closeType) {
        //埋点
        Map<String, Object> params = new HashMap<>();
        params.put("jumpkey", key);

        params.put("function_type", functionType);
        params.put("close_type", closeType);
        JumpReport.report("allin_sdk_kwaijump_dialog_close", params);
    }
}
