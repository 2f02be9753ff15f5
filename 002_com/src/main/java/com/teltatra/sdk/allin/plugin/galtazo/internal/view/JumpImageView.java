/*
 * Shows a full-screen, dialog-style view with one remote image, a close button and a "don't show
 * today" checkable. Its background colour and the image box's aspect and width share come from
 * GaltaZoDelegate's init config. Taps, back presses, the checkable and load failures are all
 * reported to OnJumpImageListener with the index last given to loadImage. setOnJumpImageListener
 * must be called before any of these events, because the listener is used without a null check. A
 * lifecycle listener added in initView refits the box on configuration changes and is removed in
 * onDetached.
 */
package com.teltatra.sdk.allin.plugin.galtazo.internal.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.plugin.galtazo.GaltaZoDelegate;
import com.teltatra.sdk.allin.plugin.galtazo.internal.GlideUtils;
import com.teltatra.sdk.allin.plugin.galtazo.logic.OnJumpImageListener;
import com.teltatra.sdk.allin.plugin.galtazo.widget.CheckableTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class JumpImageView extends KwaiFrameView implements View.OnClickListener {
    private static final String TAG = "JumpImageView";
    private ImageView imageIV;
    private ImageView closeIV;
    private CheckableTextView checkLayout;

    private int index;
    private FrameLayout rootLayout;
    private OnJumpImageListener onJumpImageListener;
    private ActivityLifeCycleListenerImpl activityLifeCycleListener;

    public JumpImageView(Bundle args) {
        super(args);
    }

    @Override
    protected View onCreateRootView() {
        // The layout is looked up by name through ResUtil and inflated without a parent.
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_quick_jump_dialog"), null);
    }

    @Override
    protected void onBackPressed() {
        // Back is reported exactly like the close button, as a cancel of the current index.
        onJumpImageListener.onPhotoCancel(index);
    }

    @Override
    protected void initView() {
        rootLayout = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "jump_root_layout"));
        checkLayout = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "jump_checkable_text_view"));
        imageIV = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "jump_iv_image"));
        closeIV = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "jump_iv_close"));
        // The root gets this listener too but matches neither branch in onClick, so a tap outside
        // the image reports nothing.
        getRootView().setOnClickListener(this);
        imageIV.setOnClickListener(this);
        checkLayout.setOnCheckableListener(new CheckableTextView.OnCheckableListener() {
            @Override
            public void onClick(CheckableTextView checkableTextView, boolean check) {
                onJumpImageListener.onNoMoreShowTodaySelected(index, check);
            }
        });
        closeIV.setOnClickListener(this);
        // Sizes the box once now; the lifecycle listener below repeats this whenever the
        // configuration changes, e.g. on rotation.
        resetDialogSize();
        activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                resetDialogSize();
            }
        };
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(activityLifeCycleListener);
    }

    @Override
    public void onClick(View view) {
        if (view == this.closeIV) {//点击了关闭图片
            onJumpImageListener.onPhotoCancel(index);
        } else if (view == imageIV) {//点击了图片
            onJumpImageListener.onPhotoClick(index);
        }
    }

    @Override
    // 设置背景色透明度，最终颜色数字：背景颜色+背景色不透明度
    protected int backgroundColor() {
        // The configured alpha is a percentage clamped to 0..100 and scaled to 0..255: 60 gives
        // 153, 150 gives 255 and -5 gives 0.
        int alpha = (int) (Math.max(0, Math.min(GaltaZoDelegate.getInstance().getInitConfig().getBackgroundAlpha(), 100)) / 100.0f * 255);
        int bgColor = GaltaZoDelegate.getInstance().getInitConfig().getBackgroundColor();
        return Color.argb(alpha, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor));
    }

    /**
     * 按照图片宽高比例重置dialog大小
     */
    private void resetDialogSize() {
        // Uses the current display metrics, so a call after a rotation sees the new width and
        // height.
        int windowWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        int windowHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        double widthPercent = GaltaZoDelegate.getInstance().getInitConfig().getWidthScale();
        int widthRatio = GaltaZoDelegate.getInstance().getInitConfig().getWidthRatio();
        int heightRatio = GaltaZoDelegate.getInstance().getInitConfig().getHeightRatio();
        // Converts the width percentage to a fraction rounded to two decimals, e.g. 85 becomes
        // 0.85 and 33.333 becomes 0.33.
        widthPercent = BigDecimal.valueOf(widthPercent).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).doubleValue();
        Flog.d(TAG, "reset photo-dialog widthPercent=" + widthPercent + "  widthRatio:" + widthRatio + "  heightRatio:" + heightRatio);
        double realWidth = windowWidth * widthPercent;
        // Height follows the configured aspect, e.g. 1080 px at 0.85 gives 918 px wide, and a 16:9
        // ratio gives 918/16*9 = 516.375, stored as 516.
        double realHeight = realWidth / widthRatio * heightRatio;
        // When the height would overflow, it is pinned to the screen height and the width is
        // derived back, e.g. 9:16 at 972 px wide wants 1728 px; on a 1600 px screen this gives
        // 900x1600.
        if (realHeight > windowHeight) {
            Flog.d("quick_jump", "realHeight 超过 heightPixels 根据heightPixels 反推 width 防止图片溢出");
            realWidth = (double) windowHeight / heightRatio * widthRatio;
            realHeight = windowHeight;
        }
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = (int) realWidth;
        layoutParams.height = (int) realHeight;
        Flog.d(TAG, "reset photo-dialog size=" + realWidth + "x" + realHeight);
        rootLayout.setLayoutParams(layoutParams);
    }

    public void resetCheckLayoutStatus(boolean isVisibility, boolean check, int popShowType) {
        // Runs on the UI thread so callers on any thread can update the checkable's visibility,
        // checked state and popShowType-based text.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                checkLayout.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
                checkLayout.setChecked(check);
                checkLayout.setTextByDateType(popShowType);
            }
        });
    }

    public void loadImage(int currentIndex, String imageUrl) {
        ThreadUtil.executeUI(() -> {
            // Glide is bound to the Activity that ActivityLifeCycleManager reports as main, and
            // the same Activity is used to check the cache.
            Activity lastResumedActivity = ActivityLifeCycleManager.ins().getMainActivity();
            boolean imageCached = GlideUtils.isImageCached(lastResumedActivity, imageUrl);
            // A spinner appears only for uncached images; both callbacks dismiss it under the same
            // condition, so each show gets exactly one dismiss.
            if (!imageCached) {
                showLoading(false);
            }
            Glide.with(lastResumedActivity)
                    .load(imageUrl)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (e != null) {
                                Flog.d(TAG, "load image failed, e:" + e.getMessage());
                            }
                            if (!imageCached) {
                                dismissLoading();
                            }
                            // On failure the view is closed first, then the listener gets the URL.
                            finish();
                            onJumpImageListener.onImageLoadFailure(imageUrl);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Flog.d(TAG, "load image resource ready");
                            if (!imageCached) {
                                dismissLoading();
                            }
                            return false; //false则用Target target再加载到View上
                        }
                    })
                    .into(imageIV);
        });
        // Assigned after handing the load to executeUI; this is the index every later listener
        // callback reports.
        this.index = currentIndex;
    }

    public void setOnJumpImageListener(OnJumpImageListener listener) {
        this.onJumpImageListener = listener;
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        // Removes the lifecycle listener so configuration changes no longer resize a detached
        // view.
        removeLifecycleListener();
    }

    private void removeLifecycleListener() {
        try {
            if (null != activityLifeCycleListener) {
                ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(activityLifeCycleListener);
                // Cleared so a second detach skips the removal.
                activityLifeCycleListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getTodayPhotoShowStatus() {
        // Reads the checkable's current state rather than any stored value.
        return checkLayout.isChecked();
    }

    @Override
    protected String groupId() {
        // A constant group id handed to the base class; it matches the "quick_jump" tag used in
        // the log above.
        return "quick_jump";
    }

    @Override
    protected String viewId() {
        return "photo_view";
    }
}
