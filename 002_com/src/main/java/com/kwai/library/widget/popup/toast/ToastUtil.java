/*
 * Static helpers that turn a text or string resource plus a few flags into a KSToast. Every
 * deprecated factory method fills a KSToastParams (or passes null) and funnels into the
 * four-argument show. That method starts from KSToast's default builder, copies text, activity and
 * icon, copies the params only when they are non-null, and hands the builder to KSToast.show. The
 * info family passes no icon, notify attaches the toast_success drawable and alert the toast_error
 * drawable. showOfficialImmediate skips the builder and shows a ToastCompat directly, and two
 * factories supply the default fade-and-scale entry and exit animations.
 */
package com.kwai.library.widget.popup.toast;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.common.PopupInterface;
import com.kwai.library.widget.popup.common.WidgetUtils;
import com.kwai.library.widget.popup.toast.safe.ToastCompat;

public class ToastUtil {

    /**
     * All members are static; the private constructor keeps the class from being instantiated.
     */
    private ToastUtil() {
    }

    /**
     * 不播报
     *
     * @param resId strings文件id
     */
    @Deprecated
    public static KSToast info(int resId) {
        // Resolves the text with getTextSafe and then takes the silent path through
        // info(CharSequence).
        return info(WidgetUtils.getTextSafe(resId));
    }

    /**
     * @param resId      strings文件id
     * @param speakText  是否播报
     */
    @Deprecated
    public static KSToast info(int resId, boolean speakText) {
        return info(WidgetUtils.getTextSafe(resId), speakText);
    }

    /**
     * 不播报
     */
    @Deprecated
    public static KSToast info(int resId, Object... formatArgs) {
        // Formats the resource and passes speakText false explicitly. A call with a single boolean
        // argument binds to the (int, boolean) overload, not to this varargs one.
        return info(WidgetUtils.getStringSafe(resId, formatArgs), false);
    }

    /**
     * 不播报
     */
    @Deprecated
    public static KSToast info(CharSequence text) {
        return info(text, false);
    }

    /**
     * @param speakText  是否播报
     */
    @Deprecated
    public static KSToast info(CharSequence text, boolean speakText) {
        return info(text, speakText, 0);
    }

    @Deprecated
    public static KSToast info(CharSequence text, boolean speakText, int duration) {
        // A fresh KSToastParams is built per call, so residual, add-to-window, official and
        // auto-focus keep their field defaults (true, false, false, false). In show these defaults
        // overwrite whatever the default builder held.
        final KSToastParams infoToastParams = new KSToastParams();
        infoToastParams.setDuration(duration);
        infoToastParams.setSpeakText(speakText);
        return show(text, null /*icon*/, infoToastParams);
    }

    /**
     * 通知类
     *
     * @param text     显示文案
     * @param duration 显示时间
     */
    @Deprecated
    public static KSToast notify(CharSequence text, int duration) {
        final KSToastParams infoToastParams = new KSToastParams();
        infoToastParams.setDuration(duration);
        return notify(text, infoToastParams);
    }

    /**
     * 通知类
     *
     * @param resId strings文件id
     */
    @Deprecated
    public static KSToast notify(int resId) {
        // Java binds null here to the KSToastParams overload because a boolean cannot be null.
        // show then skips copying params, so the default builder's values stay in force.
        return notify(WidgetUtils.getTextSafe(resId), null);
    }

    /**
     * 通知类
     *
     * @param resId        strings文件id
     * @param formatArgs string文件参数列表
     */
    @Deprecated
    public static KSToast notify(int resId, Object... formatArgs) {
        // Unlike notify(int) and notify(CharSequence), this formatted variant passes speakText
        // true.
        return notify(WidgetUtils.getStringSafe(resId, formatArgs), true);
    }

    /**
     * 通知类
     */
    @Deprecated
    public static KSToast notify(CharSequence text) {
        return notify(text, false);
    }

    /**
     * 通知类
     */
    @Deprecated
    public static KSToast notify(CharSequence text, boolean speakText) {
        // Only the speaking case needs a params object; the silent case passes null so the
        // builder's own defaults apply rather than the KSToastParams defaults.
        if (speakText) {
            final KSToastParams infoToastParams = new KSToastParams();
            infoToastParams.setSpeakText(true);
            return notify(text, infoToastParams);
        } else {
            return notify(text, null);
        }
    }

    /**
     * 通知类
     *
     * @param text       显示文案
     */
    @Deprecated
    public static KSToast notify(CharSequence text, KSToastParams toastParams) {
        // The success drawable is what distinguishes notify from info; toastParams may be null.
        return show(text,
                WidgetUtils.getDrawableSafe(R.drawable.toast_success),
                toastParams);
    }

    /**
     * 操作提示类，默认播报
     *
     * @param resId strings文件id
     */
    @Deprecated
    public static KSToast alert(int resId) {
        // alert speaks by default, unlike info and notify.
        return alert(WidgetUtils.getTextSafe(resId), true);
    }

    /**
     * 操作提示类
     *
     * @param resId     strings文件id
     * @param speakText 是否播报
     */
    @Deprecated
    public static KSToast alert(int resId, boolean speakText) {
        return alert(WidgetUtils.getTextSafe(resId), speakText);
    }

    /**
     * 操作提示类，默认播报
     *
     * @param resId        strings文件id
     * @param formatArgs string文件参数列表
     */
    @Deprecated
    public static KSToast alert(int resId, Object... formatArgs) {
        return alert(WidgetUtils.getStringSafe(resId, formatArgs), true);
    }

    /**
     * 操作提示类，默认播报
     */
    @Deprecated
    public static KSToast alert(CharSequence text) {
        return alert(text, true);
    }

    /**
     * 操作提示类
     *
     * @param text       显示文案
     * @param speakText  是否播报
     */
    @Deprecated
    public static KSToast alert(CharSequence text, boolean speakText) {
        final KSToastParams infoToastParams = new KSToastParams();
        infoToastParams.setSpeakText(speakText);
        return alert(text, infoToastParams);
    }

    /**
     * 操作提示类
     *
     * @param resId strings文件id
     */
    @Deprecated
    public static KSToast alertInActivity(int resId) {
        return alertInActivity(WidgetUtils.getTextSafe(resId));
    }

    /**
     * 操作提示类
     */
    @Deprecated
    public static KSToast alertInActivity(CharSequence text) {
        // KSToastParams(false) sets residual false and duration 0; speakText stays false, so this
        // alert is silent, unlike alert(CharSequence).
        return alert(text, new KSToastParams(false));
    }

    /**
     * @param text     显示文案
     * @param duration 显示时间
     */
    @Deprecated
    public static KSToast alert(CharSequence text, int duration) {
        final KSToastParams infoToastParams = new KSToastParams();
        infoToastParams.setDuration(duration);
        return alert(text, infoToastParams);
    }

    /**
     * 操作提示类
     */
    @Deprecated
    public static KSToast alert(CharSequence text, KSToastParams toastParams) {
        // The error drawable is what distinguishes alert from notify and info.
        return show(text,
                WidgetUtils.getDrawableSafe(R.drawable.toast_error),
                toastParams);
    }

    /**
     * {@link ToastUtil#showOfficialImmediate(Context, int, int)}
     */
    @Deprecated
    public static KSToast showOfficial(CharSequence text) {
        // Only the official-toast flag is set; every other field keeps its KSToastParams default
        // and is still copied onto the builder.
        final KSToastParams infoToastParams = new KSToastParams();
        infoToastParams.setOfficialToast(true);
        return show(text, null /*icon*/,
                infoToastParams);
    }

    /**
     * 使用系统Toast并传入{@link Context}，立即显示。
     *
     * @param context  Context实例
     * @param resId    strings文件id
     * @param duration 显示时间{@link android.widget.Toast#LENGTH_SHORT}
     * @return ToastCompat实例
     */
    public static ToastCompat showOfficialImmediate(Context context, int resId, int duration) {
        // Bypasses KSToast and its builder entirely; the toast is already shown when returned, so
        // callers must not call show again.
        final ToastCompat toast = ToastCompat.makeText(context, resId, duration);
        toast.show();
        return toast;
    }

    /**
     * 使用系统Toast并传入{@link Context}，立即显示。
     *
     * @param context  Context实例
     * @param text     显示文案
     * @param duration 显示时间{@link android.widget.Toast#LENGTH_SHORT}
     * @return ToastCompat实例
     */
    public static ToastCompat showOfficialImmediate(Context context, CharSequence text, int duration) {
        final ToastCompat toast = ToastCompat.makeText(context, text, duration);
        toast.show();
        return toast;
    }

    @Deprecated
    public static KSToast show(CharSequence text, int duration) {
        final KSToastParams infoToastParams = new KSToastParams();
        infoToastParams.setDuration(duration);
        return show(text, null /*icon*/, infoToastParams);
    }

    @Deprecated
    public static KSToast show(CharSequence text, Drawable icon) {
        // Null params leave every option at the default builder's values.
        return show(text, icon, null);
    }

    @Deprecated
    public static KSToast show(CharSequence text, Drawable icon, KSToastParams toastParams) {
        return show(text, icon, toastParams, null);
    }

    /**
     * @param text     文本
     * @param icon     图标
     * @param activity toast 显示区域
     * @return Toast
     */
    @Deprecated
    public static KSToast show(CharSequence text, Drawable icon, KSToastParams toastParams, Activity activity) {

        // The default builder is the starting point; activity is null for every other overload in
        // this class.
        final KSToast.Builder builder = KSToast.getDefaultBuilder()
                .setText(text)
                .setActivity(activity)
                .setIcon(icon);

        // When params are given, all six fields are copied unconditionally. A KSToastParams left
        // at its defaults therefore still overrides the builder, for example setting duration to 0
        // and residual to true.
        if (toastParams != null) {
            builder.setDuration(toastParams.getDuration());
            builder.setResidual(toastParams.isResidual());
            builder.setSpeakText(toastParams.isSpeakText());
            builder.setAddToWindow(toastParams.isAddToWindow());
            builder.setOfficialToast(toastParams.isOfficialToast());
            builder.setAutoFocusChange(toastParams.isAutoFocusChangeEnable());
        }
        return KSToast.show(builder);
    }

    public static PopupInterface.OnAnimatorCallback getDefaultInAnimator() {
        // A new AnimatorSet is built on each invocation, so one callback can serve many toasts
        // without sharing animator state.
        return (view, animatorListener) -> {
            //动画
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1.0f);
            // The view grows from 90% to full size while it fades in; playTogether runs all three
            // animators in step.
            ObjectAnimator sx = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.9f, 1f);
            ObjectAnimator sy = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.9f, 1f);

            AnimatorSet inAnimatorSet = new AnimatorSet();
            inAnimatorSet.playTogether(alpha, sx, sy);
            // Entry takes 300 ms, longer than the 240 ms exit.
            inAnimatorSet.setDuration(300);
            //增加减速插值器
            inAnimatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
            // The listener is added before start, so it receives every callback of this run,
            // including onAnimationStart.
            inAnimatorSet.addListener(animatorListener);
            inAnimatorSet.start();
        };
    }

    public static PopupInterface.OnAnimatorCallback getDefaultOutAnimator() {
        // Mirror of the entry animation: fade to 0 while shrinking to 90%.
        return (view, animatorListener) -> {
            //动画
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0);
            ObjectAnimator sx = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.9f);
            ObjectAnimator sy = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.9f);

            AnimatorSet outAnimatorSet = new AnimatorSet();
            outAnimatorSet.playTogether(alpha, sx, sy);
            // At 240 ms, the exit is shorter than the 300 ms entry.
            outAnimatorSet.setDuration(240);
            //增加减速插值器
            outAnimatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
            outAnimatorSet.addListener(animatorListener);
            outAnimatorSet.start();
        };
    }

    /**
     * Mutable option bag read field by field in show. The no-arg constructor gives residual true,
     * every other flag false and duration 0.
     */
    @Deprecated
    public static class KSToastParams {
        private boolean mResidual = true;
        private boolean mSpeakText = false;
        private boolean mIsAddToWindow = false;
        private boolean mIsOfficialToast = false;
        private boolean mIsAutoFocusChangeEnable = false;

        private int mDuration = 0;

        public KSToastParams() {
        }

        public KSToastParams(boolean residual) {
            mResidual = residual;
            // The duration is reset explicitly here, matching the field default of 0.
            mDuration = 0;
        }

        public KSToastParams(boolean residual, int duration) {
            mResidual = residual;
            mDuration = duration;
        }

        public boolean isResidual() {
            return mResidual;
        }

        public void setResidual(boolean residual) {
            mResidual = residual;
        }

        public int getDuration() {
            return mDuration;
        }

        public void setDuration(int duration) {
            mDuration = duration;
        }

        public boolean isSpeakText() {
            return mSpeakText;
        }

        public void setSpeakText(boolean speakText) {
            this.mSpeakText = speakText;
        }

        public boolean isAddToWindow() {
            return mIsAddToWindow;
        }

        public void setAddToWindow(boolean addToWindow) {
            this.mIsAddToWindow = addToWindow;
        }

        public boolean isOfficialToast() {
            return mIsOfficialToast;
        }

        public void setOfficialToast(boolean officialToast) {
            mIsOfficialToast = officialToast;
        }

        public boolean isAutoFocusChangeEnable() {
            return mIsAutoFocusChangeEnable;
        }

        public void setAutoFocusChangeEnable(boolean isAutoFocusChangeEnable) {
            mIsAutoFocusChangeEnable = isAutoFocusChangeEnable;
        }
    }
}
