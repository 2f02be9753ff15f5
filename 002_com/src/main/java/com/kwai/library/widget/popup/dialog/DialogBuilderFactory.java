/*
 * Presets for centered and bottom KSDialog.Builder styles, plus two animator factories. Each apply
 * method adds adjust styles and usually a view-state callback that inflates a fixed layout, then
 * returns the same builder cast to T. The list presets keep any RecyclerView adapter the caller
 * supplied and install a default adapter built from the builder only when none is set; they also
 * set an item layout. The animator methods return callbacks that slide a view along translationY
 * by its measured height, so the view must already be measured.
 */
package com.kwai.library.widget.popup.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.common.PopupAnimatorFactory;
import com.kwai.library.widget.popup.common.PopupInterface;
import com.kwai.library.widget.popup.dialog.adapter.ListButtonAdapter;
import com.kwai.library.widget.popup.dialog.adapter.ListMultiAdapter;
import com.kwai.library.widget.popup.dialog.adapter.ListSimpleAdapter;
import com.kwai.library.widget.popup.dialog.adapter.ListSingleAdapter;
import com.kwai.library.widget.popup.dialog.adapter.ListSingleButtonAdapter;
import com.kwai.library.widget.popup.dialog.adjust.AdjustCloseIconHotspotStyle;
import com.kwai.library.widget.popup.dialog.adjust.AdjustContentShadowStyle;
import com.kwai.library.widget.popup.dialog.adjust.AdjustGeneralStyle;
import com.kwai.library.widget.popup.dialog.adjust.AdjustTitleLayout;
import com.kwai.library.widget.popup.dialog.adjust.AdjustTouchOutsideStyle;
import com.velbeno.utility.TextUtils;

/**
 * 展示弹窗工厂
 *
 */
public class DialogBuilderFactory {

    /**
     * 设置底部弹窗样式的一些通用组件
     */
    public static <T extends KSDialog.Builder> T applyBottomDialogStyle(T builder) {
        // A fresh drawable is made on each call, so changing one builder's background never
        // touches another's. The alpha (int)(255 * 0.3) = (int) 76.5 = 76 out of 255 gives a black
        // scrim at about 30% opacity.
        ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
        colorDrawable.setAlpha((int) (255 * 0.3));
        // Unlike the other presets, this one installs no view-state callback; it applies only the
        // touch-outside style, the scrim and the bottom animators.
        return (T) builder
                .addAdjustStyles(new AdjustTouchOutsideStyle())
                .setBackground(colorDrawable)
                .setInAnimatorProvider(PopupAnimatorFactory::createBottomDialogInAnimator)
                .setOutAnimatorProvider(PopupAnimatorFactory::createBottomDialogOutAnimator);
    }

    /**
     * 设置小图圆头按钮弹窗样式
     */
    public static <T extends KSDialog.Builder> T applyRoundBtnDialogStyle(T builder) {
        // Content is centered horizontally, and the layout is picked when the view is created
        // rather than now.
        return (T) builder
                        .addAdjustStyles(new AdjustTouchOutsideStyle())
                        .addAdjustStyles(new AdjustContentShadowStyle())
                        .addAdjustStyles(new AdjustCloseIconHotspotStyle())
                        .setContentGravity(Gravity.CENTER_HORIZONTAL)
                        .setOnViewStateCallback((popup, inflater, container, savedInstanceState) -> {
                            // The lambda reads the captured builder at view creation, so a title
                            // or tip icon set after this preset is applied still decides the
                            // layout.
                            String title = builder.getTitleText();
                            // The tip layout needs both a non-empty title and a nonzero tip icon
                            // resource id; for example, title "Notice" with icon 0, or a null
                            // title with any icon, falls back to the plain round-button layout.
                            if (TextUtils.isEmpty(title) || (builder.getTipIconResId() == 0))
                            {
                                // With attachToRoot set to false, container only supplies layout
                                // params and the returned view is left unattached.
                                return inflater.inflate(R.layout.dialog_layout_small_icon_round_btn,
                                        container, false);
                            }
                            else
                            {
                                return inflater.inflate(R.layout.dialog_layout_small_icon_round_btn_tip,
                                        container, false);
                            }
                        });
    }

    /**
     * 设置极简的弹窗样式
     */
    public static <T extends KSDialog.Builder> T applySimpleDialogStyle(T builder) {
        // Minimal preset: title-layout and general adjust styles with the simple layout, and no
        // close-icon hotspot.
        return (T) builder
                .addAdjustStyles(new AdjustTitleLayout())
                .addAdjustStyles( new AdjustGeneralStyle())
                .setOnViewStateCallback(new PopupInterface.OnViewStateCallbackInflateAdapter(
                        R.layout.dialog_layout_simple));
    }

    /**
     * 设置输入框的弹窗样式
     */
    public static <T extends KSDialog.Builder> T applyInputDialogStyle(T builder) {
        // Same adjust styles as the simple preset, with the input layout.
        return (T) builder
                .addAdjustStyles(new AdjustTitleLayout())
                .addAdjustStyles(new AdjustGeneralStyle())
                .setOnViewStateCallback(new PopupInterface.OnViewStateCallbackInflateAdapter(R.layout.dialog_layout_input));
    }

    /**
     * 设置小图标弹窗样式
     */
    public static  <T extends KSDialog.Builder> T applySmallIconDialogStyle(T builder) {
        return (T) builder
                .addAdjustStyles(new AdjustTitleLayout())
                .addAdjustStyles(new AdjustGeneralStyle())
                .addAdjustStyles(new AdjustCloseIconHotspotStyle())
                .setOnViewStateCallback(
                        new PopupInterface.OnViewStateCallbackInflateAdapter(R.layout.dialog_layout_small_icon));
    }

    /**
     * 设置大图弹窗样式，有关闭按钮和按钮
     */
    public static  <T extends KSDialog.Builder> T applyBigIconDialogStyle(T builder) {
        // Big-icon preset: the first two radius values use the inner dialog corner dimen and the
        // last two are 0.
        return (T) builder
                .addAdjustStyles(new AdjustTitleLayout())
                .addAdjustStyles(new AdjustGeneralStyle())
                .addAdjustStyles(new AdjustCloseIconHotspotStyle())
                .setIconRadius(R.dimen.dialog_corner_radius_inner, R.dimen.dialog_corner_radius_inner, 0, 0)
                .setOnViewStateCallback(new PopupInterface.OnViewStateCallbackInflateAdapter(R.layout.dialog_layout_big_icon));
    }

    /**
     * 设置列表弹窗样式
     */
    public static <T extends KSDialog.Builder> T applyListDialogStyle(T builder) {
        // The adapter is read before the chain so that one the caller already set is kept; only
        // when none is set does a ListSimpleAdapter built from this builder become the default.
        // Every list preset below follows the same pattern.
        RecyclerView.Adapter adapter = builder.getAdapter();
        return (T) builder
                .addAdjustStyles(new AdjustGeneralStyle())
                .setAdapter(adapter == null
                        ? new ListSimpleAdapter(builder) : adapter)
                .setListItemLayout(R.layout.dialog_list_item_view)
                .setOnViewStateCallback(new PopupInterface.OnViewStateCallbackInflateAdapter(R.layout.dialog_layout_list));
    }

    /**
     * 设置多选模式的列表弹窗样式
     */
    public static <T extends KSDialog.Builder> T applyListMultiDialogStyle(T builder) {
        RecyclerView.Adapter adapter = builder.getAdapter();
        return (T) builder
                .addAdjustStyles(new AdjustGeneralStyle())
                .setAdapter(adapter == null ? new ListMultiAdapter(builder) : adapter)
                .setListItemLayout(R.layout.dialog_list_multi_item_view)
                .setOnViewStateCallback(new PopupInterface.OnViewStateCallbackInflateAdapter(R.layout.dialog_layout_list));
    }

    /**
     * 设置一个或多个按钮的列表弹窗样式
     */
    public static <T extends KSDialog.Builder> T applyListButtonDialogStyle(T builder) {
        RecyclerView.Adapter adapter = builder.getAdapter();
        // The only preset in this class that calls setCanceledOnTouchOutside(false); it uses the
        // list-button item and container layouts.
        return (T) builder
                .addAdjustStyles(new AdjustGeneralStyle())
                .setAdapter(adapter == null
                        ? new ListButtonAdapter(builder) : adapter)
                .setListItemLayout(R.layout.dialog_list_button_item_view)
                .setCanceledOnTouchOutside(false)
                .setOnViewStateCallback(new PopupInterface.OnViewStateCallbackInflateAdapter(R.layout.dialog_layout_list_button));
    }

    /**
     * 设置单选模式的列表弹窗样式
     */
    public static <T extends KSDialog.Builder> T applyListSingleDialogStyle(T builder) {
        RecyclerView.Adapter adapter = builder.getAdapter();
        // The single-choice list gets its own container layout, dialog_layout_list_single.
        return (T) builder
                .addAdjustStyles(new AdjustGeneralStyle())
                .setAdapter(adapter == null
                        ? new ListSingleAdapter(builder) : adapter)
                .setListItemLayout(R.layout.dialog_list_single_item_view)
                .setOnViewStateCallback(new PopupInterface.OnViewStateCallbackInflateAdapter(R.layout.dialog_layout_list_single));
    }

    /**
     * 设置单选模式带有按钮的列表弹窗样式
     */
    public static <T extends KSDialog.Builder> T applyListSingleButtonDialogStyle(T builder) {
        RecyclerView.Adapter adapter = builder.getAdapter();
        // Single choice with buttons reuses the plain dialog_layout_list container, unlike the
        // single-choice preset above.
        return (T) builder
                .addAdjustStyles(new AdjustGeneralStyle())
                .setAdapter(adapter == null
                        ? new ListSingleButtonAdapter(builder) : adapter)
                .setListItemLayout(R.layout.dialog_list_single_button_item_view)
                .setOnViewStateCallback(new PopupInterface.OnViewStateCallbackInflateAdapter(R.layout.dialog_layout_list));
    }

    /**
     * 创建默认动画 - 底部进入
     * @param duration 动画时长（ms）
     */
    public static PopupInterface.OnAnimatorCallback createBottomSlideInAnimator(int duration) {
        // The view starts one measured height below its laid-out position and moves to 0; for
        // example, a height of 600 px and a duration of 300 runs translationY from 600 to 0 over
        // 300 ms. An unmeasured view has height 0 and does not move. The listener is optional, and
        // the animation starts at once.
        return  (view, listener) -> {
            Animator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                    view.getMeasuredHeight(), 0f)
                    .setDuration(duration);
            if (listener != null) {
                animator.addListener(listener);
            }
            animator.start();
        };
    }
    /**
     * 创建默认动画 - 底部推出
     * @param duration 动画时长（ms）
     */
    public static PopupInterface.OnAnimatorCallback createBottomSlideOutAnimator(int duration) {
        return  (view, listener) -> {
            // Given a single value, ObjectAnimator starts from the view's current translationY, so
            // the slide-out begins wherever the view is and ends one measured height down; for
            // example, 0 to 600 px for a 600 px view.
            Animator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                    view.getMeasuredHeight())
                    .setDuration(duration);
            if (listener != null) {
                animator.addListener(listener);
            }
            animator.start();
        };
    }
}
