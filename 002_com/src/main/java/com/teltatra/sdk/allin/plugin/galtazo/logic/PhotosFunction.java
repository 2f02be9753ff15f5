/*
 * Shows a list of jump images one at a time through a single JumpImageView, with index as the
 * cursor into list. invoke advances the cursor and skips entries blocked by the today or week
 * flags, the exposure limit or custom conditions. The first entry that passes is attached to the
 * main activity. View callbacks decide what comes next: cancel and load failure advance at once,
 * while a click hands the entry to a JumpTypeDispatcher whose callback is this object. After a
 * click, the next image waits for the foreground or an activity result.
 */
package com.teltatra.sdk.allin.plugin.galtazo.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.AppForegroundStatusManager;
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
import com.teltatra.sdk.allin.plugin.galtazo.internal.view.JumpImageView;
import com.teltatra.sdk.allin.plugin.galtazo.model.PhotosModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍脸图功能
 */
public class PhotosFunction implements OnJumpImageListener, InternalCallback<Void> {

    /**
     * Registered only when an H5 entry is clicked; a result with request code 20100 shows the next
     * image and unregisters this listener, so later results are ignored.
     */
    private final ActivityLifeCycleListenerImpl activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            super.onActivityResult(activity, requestCode, resultCode, data);
            if (requestCode == 20100) {
                invoke();
                ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(this);
            }
        }
    };

    private final PhotosModel model;
    private final JumpImageView mJumpImageView;
    private final int functionType;
    private String key;
    private GaltaZoListener listener;
    /**
     * Position of the image shown last; it is -1 before the first, so the first invoke moves it to
     * 0.
     */
    private int index;
    private List<GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean> list;
    /**
     * Recreated for each new data set so that click reports carry the current key.
     */
    private JumpTypeDispatcher dispatcher;

    /**
     * Created on the first external jump and then reused; it is registered on each such click and
     * unregisters itself once the app is back in the foreground.
     */
    private AppForegroundStatusManager.AppForegroundChangeListener foregroundChangeListener;

    public PhotosFunction() {
        this.functionType = FunctionType.PHOTOS_JUMP.getType();
        this.key = "";
        this.index = -1;
        this.list = new ArrayList<>();
        this.mJumpImageView = new JumpImageView(new Bundle());
        this.mJumpImageView.setOnJumpImageListener(this);
        this.model = new PhotosModel();
    }

    public void setUpData(String key, List<GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean> list, GaltaZoListener listener) {
        // The same key with images left resumes at the next image instead of starting over.
        // Example: with three images and index 1, 1 < 2, so this call shows index 2. Once index is
        // 2, the next call replaces the list and starts again from index 0.
        if (this.key.equals(key) && this.index < list.size() - 1) {
            Flog.d("quick_jump", "拍脸图，两次执行的key一致 并且还有图片没有展示完毕，不设置新数据");
            invoke();
            return;
        }

        Flog.d("quick_jump", "拍脸图设置新数据");

        this.dispatcher = new JumpTypeDispatcher(key, functionType, this);
        this.index = -1;
        this.key = key;
        this.list = list;
        this.listener = listener;
        invoke();
    }

    private void invoke() {
        // Each skipped entry calls invoke again, so one call chain moves the cursor past every
        // blocked entry in a row.
        index++;

        // Past the end, the view is closed and the image memory cache is cleared; later calls keep
        // landing here until setUpData resets index.
        if (index >= list.size()) {
            mJumpImageView.finish();

            Flog.d("quick_jump", "拍脸图 图片已经展示完毕");

            GlideUtils.clearMemory();
            return;
        }

        GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean bean = list.get(index);

        // One cache key per key and entry holds the today, week and exposure state read below.
        String cacheKey = model.buildUpCacheKey(key, bean);

        // 今日不再弹出
        boolean todayCheckStatus = false;
        if (bean.isTodayPopShow()) {
            todayCheckStatus = model.getTodayPhotoShowStatus(cacheKey);
            if (todayCheckStatus) {
                invoke();
                return;
            }
        }

        // 每周不再弹出
        boolean weekCheckStatus = false;
        if (bean.isWeekPopShow()) {
            weekCheckStatus = model.getWeekPhotoShowStatus(cacheKey);
            if (weekCheckStatus) {
                invoke();
                return;
            }
        }

        // 曝光次数限制
        int showCount = 0;
        if (bean.isExposureLimit()) {
            // The stored count is raised before each showing, and the entry is skipped only once
            // the count exceeds jump_count. Example: jump_count 2 with stored 2 shows the image
            // and stores 3, and the next pass skips it. The raise happens before the custom
            // filter, so an entry the filter then blocks is still counted.
            showCount = model.getExposureCount(cacheKey);
            int maxCount = bean.getJump_count();
            if (showCount > maxCount) {
                invoke();
                return;
            } else {
                model.increaseExposureCount(cacheKey);
            }
        }

        // 过滤条件
        if (bean.getCustom_conditions() != null && !bean.getCustom_conditions().isEmpty()) {
            // The filter returns true to block, so a blocked entry is skipped like the checks
            // above.
            if (GaltaZoDelegate.getInstance().getFilter().filter(bean.getCustom_conditions())) {
                invoke();
                return;
            }
        }

        Flog.d("quick_jump", "展示拍脸图 " + bean);

        // 展示拍脸图的时候上报事件
        Map<String, Object> params = new HashMap<>();
        params.put("jumpkey", key);
        params.put("function_type", FunctionType.PHOTOS_JUMP.getType());
        params.put("jump_img_name", bean.getJump_rule_name());
        params.put("jump_type", bean.getJump_type());
        params.put("jump_inapp", 0);

        JumpReport.report("allin_sdk_kwaijump_dialog_show", params);

        Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
        // The view is attached before the image loads; a failed load comes back through
        // onImageLoadFailure and skips ahead.
        KwaiFrameViewManager.getInstance().add(activity, mJumpImageView);
        mJumpImageView.loadImage(index, bean.getImage_link());
        // 重置选择框的状态
        mJumpImageView.resetCheckLayoutStatus(bean.isHiddenPopShow(), todayCheckStatus, bean.getPop_show());
    }

    @Override
    public void onPhotoClick(int index) {
        // A NO_JUMP entry leaves the view open and only gets the dispatcher's click report and
        // success; every other type reports close type 2 and closes the view first.
        GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean bean = list.get(index);

        if (bean.getJump_type() != JumpType.NO_JUMP.getJumpType()) {
            reportCloseEvent(2);

            mJumpImageView.finish();
        }

        if (bean.getJump_type() == JumpType.OUT_APP_JUMP.getJumpType()) {
            // For an external jump, the next image is shown when the app returns to the foreground
            // after the external app.
            if (foregroundChangeListener == null) {
                foregroundChangeListener = new AppForegroundStatusManager.AppForegroundChangeListener() {
                    @Override
                    public void onForegroundChanged(boolean isForeground, int startModeType, long foregroundDurationInMills, Activity activity) {
                        Flog.d("quick_jump", "拍脸图 外部应用跳转 前后台切换：" + isForeground);
                        if (isForeground) {
                            AppForegroundStatusManager.getInstance().unregisterForegroundChangeListener(foregroundChangeListener);

                            invoke();
                        }
                    }
                };
            }
            AppForegroundStatusManager.getInstance().registerForegroundChangeListener(foregroundChangeListener);
        }

        if (bean.getJump_type() == JumpType.H5_JUMP.getJumpType()) {
            ActivityLifeCycleManager.ins().addActivityLifeCycleListener(activityLifeCycleListener);
        }

        dispatcher.setJumpDetailBean(bean);
        // Tells the in-app handler whether more images follow this one.
        dispatcher.setHasNext(index < list.size() - 1);
        dispatcher.dispatch();
    }

    @Override
    public void onPhotoCancel(int index) {
        // Close type 1 marks a cancel; clicks use close type 2.
        reportCloseEvent(1);
        invoke();
    }

    @Override
    public void onNoMoreShowTodaySelected(int index, boolean isSelected) {
        // Only one flag is stored per entry; the today flag wins when both are enabled.
        GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean bean = list.get(index);

        String cacheKey = model.buildUpCacheKey(key, bean);

        // 今日不再弹出
        if (bean.isTodayPopShow()) {
            model.setTodayPhotoShowStatus(cacheKey, isSelected);
        } else if (bean.isWeekPopShow()) {
            // 每周不再弹出
            model.setWeekPhotoShowStatus(cacheKey, isSelected);
        }
    }

    @Override
    public void onImageLoadFailure(String url) {
        invoke();
    }

    /**
     * Nothing to do on success; moving on is driven by the foreground and activity-result
     * listeners or by a later setUpData.
     */
    @Override
    public void onSuccess(Void data) {
    }

    @Override
    public void onFailure(int code, String message) {
        // Every failure goes to the listener with the wrapped key. Only 20102, an external app
        // that could not be started, moves on to the next image, so an empty-link failure (20103)
        // leaves the cursor where it is.
        listener.result(code, message, GaltaZoDelegate.wrapperKey(key));

        if (code == 20102) {
            invoke();
        }
    }

    private void reportCloseEvent(int closeType) {
        Map<String, Object> params = new HashMap<>();
        params.put("jumpkey", key);
        params.put("function_type", functionType);
        params.put("close_type", closeType);
        // repeat_check is 1 when the view's today checkbox is on, and 2 otherwise.
        params.put("repeat_check", mJumpImageView.getTodayPhotoShowStatus() ? 1 : 2);

        JumpReport.report("allin_sdk_kwaijump_dialog_close", params);
    }
}
