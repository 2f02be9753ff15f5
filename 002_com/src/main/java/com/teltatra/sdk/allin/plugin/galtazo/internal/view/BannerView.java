/*
 * Full-window carousel of images with previous, next and close buttons and a page indicator. The
 * constructor takes the jump key and item list from a Bundle. initView binds the views, sizes the
 * pager from the init config, registers for configuration changes and then fills the adapter. Page
 * changes drive the indicator and the looping jump back to page 0, and they report show and slide
 * events. A close button, back press or a photo click all go through the listener.
 */
package com.teltatra.sdk.allin.plugin.galtazo.internal.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.plugin.galtazo.JumpReport;
import com.teltatra.sdk.allin.plugin.galtazo.GaltaZoDelegate;
import com.teltatra.sdk.allin.plugin.galtazo.data.FunctionType;
import com.teltatra.sdk.allin.plugin.galtazo.data.GaltaZoConfigBean;
import com.teltatra.sdk.allin.plugin.galtazo.data.GaltaZoInitConfig;
import com.teltatra.sdk.allin.plugin.galtazo.logic.OnJumpImageListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerView extends KwaiFrameView implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private View btnPrevious, btnClose, btnNext;
    private View containerLayout;

    private ViewPager vpBanner;
    private BannerPagerAdapter pagerAdapter;
    private IndicatorView viewIndicator;
    private OnJumpImageListener onJumpImageListener;
    /**
     * Last settled pager index. It starts at -1, so the first idle state counts as a forward
     * slide.
     */
    private int lastPosition = -1;

    private ActivityLifeCycleListenerImpl lifeCycleListener;

    private List<GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean> list;

    private final String key;

    public BannerView(Bundle bundle, OnJumpImageListener onJumpImageListener) {
        super(bundle);
        this.key = bundle.getString("jump_key");
        this.onJumpImageListener = onJumpImageListener;
        // Built in the constructor because initView attaches it to the pager and fills it with
        // data.
        pagerAdapter = new BannerPagerAdapter(onJumpImageListener);
        this.list = bundle.getParcelableArrayList("jump_banner_list");
    }

    @Override
    protected void initView() {
        containerLayout = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "jump_banner_container"));
        btnPrevious = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "jump_btn_previous"));
        btnNext = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "jump_btn_next"));
        btnClose = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "jump_btn_close"));
        vpBanner = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "jump_vp_banner"));
        viewIndicator = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "jump_view_indicator"));

        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        vpBanner.setAdapter(pagerAdapter);
        vpBanner.addOnPageChangeListener(this);

        setBackgroundAlpha(containerLayout);

        // Runs before data is set, so pages are first laid out at the configured size.
        resetViewPagerSize();

        // On rotation the pager is resized, and notifyDataSetChanged recreates the pages because
        // the adapter returns POSITION_NONE.
        lifeCycleListener = new ActivityLifeCycleListenerImpl() {
            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                resetViewPagerSize();
                pagerAdapter.notifyDataSetChanged();
            }
        };
        // Unregistered in onDetached so the activity manager does not keep this view alive.
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(lifeCycleListener);

        initData(list);
    }

    @Override
    protected View onCreateRootView() {
        ViewGroup decorGroup;
        View decorView = getActivity().getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            decorGroup = (ViewGroup) decorView;
        } else {
            decorGroup = getActivity().findViewById(android.R.id.content);
        }
        // The decor group is passed only so that the root's layout params resolve; attachToRoot is
        // false, so nothing is added here.
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_quick_jump_banner"), decorGroup, false);
    }

    @Override
    protected String groupId() {
        return "quick_jump";
    }

    @Override
    protected String viewId() {
        return "banner_view";
    }

    @Override
    protected int backgroundColor() {
        return Color.WHITE;
    }

    @Override
    protected void onBackPressed() {
        // Back press uses the same -1 cancel signal as the close button.
        onJumpImageListener.onPhotoCancel(-1);
    }

    @Override
    protected void onDetached() {
        if (null != lifeCycleListener) {
            ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(lifeCycleListener);
        }
        super.onDetached();
    }

    @Override
    public void finish() {
        pagerAdapter.clearCache();
        super.finish();
    }

    public void setBackgroundAlpha(View containerLayout) {
        if (containerLayout == null) return;

        GaltaZoInitConfig initConfig = GaltaZoDelegate.getInstance().getInitConfig();
        if (initConfig == null) return;

        // Alpha percent is clamped to 0..100 and scaled to 0..255. Example: 60 gives 0.6 × 255 =
        // 153 after truncation, and 150 clamps to 100, which gives 255.
        int result = Math.max(0, Math.min(initConfig.getBackgroundAlpha(), 100));
        int mBgColor = initConfig.getBackgroundColor();
        containerLayout.setBackgroundColor(Color.argb((int) (result / 100f * 255), Color.red(mBgColor), Color.green(mBgColor), Color.blue(mBgColor)));
    }

    private void resetViewPagerSize() {
        final int widthPixels = getActivity().getResources().getDisplayMetrics().widthPixels;
        final int heightPixels = getActivity().getResources().getDisplayMetrics().heightPixels;

        double widthScale = GaltaZoDelegate.getInstance().getInitConfig().getWidthScale();
        int widthRatio = GaltaZoDelegate.getInstance().getInitConfig().getWidthRatio();
        int heightRatio = GaltaZoDelegate.getInstance().getInitConfig().getHeightRatio();

        // Converts a percentage to a fraction rounded half-up to two decimals. Example: 80 gives
        // 0.80.
        double widthPercent = BigDecimal.valueOf(widthScale)
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                .doubleValue();

        Flog.d("quick_jump", "reset photo-banner widthPercent=" + widthPercent
                + "  widthRatio:" + widthRatio + "  heightRatio:" + heightRatio);

        // Example: on a 1080×1920 screen with scale 80 and ratio 16:9, width is 864 and height is
        // 864 / 16 × 9 = 486.
        double targetWidth = widthPixels * widthPercent;
        double targetHeight = (targetWidth / widthRatio) * heightRatio;

        // If the height does not fit, the height becomes the screen height and the width is
        // recomputed from the ratio. Example: 1920×1080 with scale 90 and ratio 4:3 gives
        // 1728×1296, which becomes 1440×1080.
        if (targetHeight > heightPixels) {
            Flog.d("quick_jump", "realHeight 超过 heightPixels 根据heightPixels 反推 width 防止图片溢出");
            targetHeight = heightPixels;
            targetWidth = (targetHeight / heightRatio) * widthRatio;
        }

        ViewGroup.LayoutParams params = vpBanner.getLayoutParams();
        params.width = (int) targetWidth;
        params.height = (int) targetHeight;
        Flog.d("quick_jump", "reset photo-banner size=" + targetWidth + "x" + targetHeight);
        vpBanner.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            onJumpImageListener.onPhotoCancel(-1);
        } else if (v == btnPrevious) {
            // Works from the item index, so from the loop page it goes to the item before item 0,
            // clamped to 0.
            int previous = pagerAdapter.getRealPosition(vpBanner.getCurrentItem()) - 1;
            if (previous < 0) previous = 0;
            vpBanner.setCurrentItem(previous, true);
        } else if (v == btnNext) {
            // From the last real item this reaches the loop page, whose settling then resets the
            // pager to 0.
            int next = pagerAdapter.getRealPosition(vpBanner.getCurrentItem()) + 1;
            if (next == pagerAdapter.getCount()) next = pagerAdapter.getCount();
            vpBanner.setCurrentItem(next, true);
        }
    }

    private void initData(final List<GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean> list) {
        // An empty list leaves the adapter empty and reports nothing.
        final int size = list.size();
        if (size != 0) {
            pagerAdapter.setNewData(list);
            viewIndicator.setCount(list.size());

            ThreadUtil.executeUIDelay(new Runnable() {
                @Override
                public void run() {
                    // Keeps every page alive once set, so images are not reloaded while swiping.
                    // It is delayed 100 ms after the adapter has been populated.
                    vpBanner.setOffscreenPageLimit(list.size());
                }
            }, 100);


            // Reports the first page, which is shown without any page selection event.
            reportPhotoShowEvent(0);
        }

        if (size > 1) {
            btnNext.setVisibility(View.VISIBLE);
        } else {
            // With a single item there is no loop page, so the indicator and next button are
            // hidden.
            viewIndicator.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int realPosition = pagerAdapter.getRealPosition(position);
        // The loop page maps to item 0, so the previous button is hidden there as on page 0.
        btnPrevious.setVisibility(realPosition == 0 ? View.GONE : View.VISIBLE);
        viewIndicator.setCurrentPosition(position);

        // 循环的最后一个位置
        if (position == pagerAdapter.getCount() - 1) {
            // The loop page shows item 0, so the indicator is moved back to the first dot.
            viewIndicator.setCurrentPosition(0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {

            // Read before the reset below, so lastPosition keeps the loop page index rather than
            // 0.
            int currentPosition = vpBanner.getCurrentItem();
            // 循环的最后一个位置 重置到0的位置
            if (currentPosition == pagerAdapter.getCount() - 1) {
                // Switching without animation makes the jump from the duplicate page to the real
                // first page invisible.
                vpBanner.setCurrentItem(0, false);
            }

            // Direction comes from comparing pager indices; an unchanged index reports no slide.
            if (currentPosition > lastPosition) {
                reportPhotoSlideEvent(1);
            } else if (currentPosition < lastPosition) {
                reportPhotoSlideEvent(0);
            }

            // Avoids repeated show events when the pager settles on the same page again.
            if (lastPosition != currentPosition) {
                reportPhotoShowEvent(currentPosition);
            }
            lastPosition = currentPosition;
        }
    }

    /**
     * 显示banner图上报
     */
    private void reportPhotoShowEvent(int position) {
        // The pager index is mapped through getRealPosition, so the loop page reports item 0.
        GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean item = pagerAdapter.getItem(pagerAdapter.getRealPosition(position));
        Map<String, Object> params = new HashMap<>();
        params.put("jumpkey", key);
        params.put("function_type", FunctionType.CAROUSEL_JUMP.getType());
        params.put("jump_img_name", item.getJump_rule_name());
        params.put("jump_type", item.getJump_type());
        // Always reported as 0 here.
        params.put("jump_inapp", 0);
        JumpReport.report("allin_sdk_kwaijump_dialog_show", params);
    }

    /**
     * banner图滑动上报
     *
     * @param slideType 向前翻页：0，向后翻页：1
     */
    private void reportPhotoSlideEvent(int slideType) {
        Map<String, Object> params = new HashMap<>();
        params.put("jumpkey", key);
        params.put("slide_type", slideType);
        JumpReport.report("allin_sdk_kwaijump_dialog_transfer", params);
    }
}
