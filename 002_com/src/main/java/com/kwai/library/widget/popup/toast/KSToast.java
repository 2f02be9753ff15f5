/*
 * Shows one toast at a time, either as a view added to an activity's decor view or as a system
 * toast carrying the same inflated view. show() builds the instance and runs showOnMain on the
 * main thread, posting it there when called from another thread. showOnMain hides the current
 * toast, inflates the layout, runs the builder's adjust styles, fills the text and icon, and
 * displays the result. The static sCurrent records the toast on screen, and hide clears it only
 * when it still points at the toast being hidden. Overlay toasts end through a delayed hide, while
 * system toasts time out on their own.
 */
package com.kwai.library.widget.popup.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.common.WidgetUtils;
import com.kwai.library.widget.popup.dialog.adjust.AdjustStyle;
import com.kwai.library.widget.popup.toast.style.KSToastCustomerStyle;
import com.kwai.library.widget.popup.toast.style.KSToastLayoutStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A toast: text and optional icon in the builder's layout. With a live activity (and not asked
 * for the system toast) it is laid over the activity's window and taken away after its
 * duration; otherwise it goes out as a system toast with the same view. A new toast replaces
 * the one on screen.
 */
public class KSToast {

    /** Duration values up to this are the system's LENGTH_SHORT / LENGTH_LONG codes. */
    private static final int LENGTH_LONG = Toast.LENGTH_LONG;
    /**
     * Times used for the two system codes, in milliseconds.
     */
    private static final long SHORT_MS = 2000;
    private static final long LONG_MS = 3500;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Read and written only on the main thread, because showOnMain and hide both run there.
     */
    private static KSToast sCurrent;

    private final Builder mBuilder;
    private View mView;
    private Toast mSystemToast;
    /**
     * One instance per toast, so hide removes exactly its own pending callback.
     */
    private final Runnable mHideRunnable = this::hide;

    private KSToast(Builder builder) {
        mBuilder = builder;
    }

    /** A new builder with the standard layout and styles. */
    public static Builder getDefaultBuilder() {
        Builder builder = new Builder();
        // The layout style goes in first, so a style inserted later at index 0 runs ahead of it.
        builder.mAdjustStyles.add(new KSToastLayoutStyle());
        return builder;
    }

    /** Shows a toast with the text, styled by the {@code KSToast} attributes of the style. */
    public static KSToast applyStyle(int styleId, CharSequence text, boolean speakText) {
        Builder builder = getDefaultBuilder().setText(text).setSpeakText(speakText);
        // Inserted at index 0 so the customer style runs before the layout style added by
        // getDefaultBuilder.
        builder.mAdjustStyles.add(0, new KSToastCustomerStyle(styleId));
        return show(builder);
    }

    public static KSToast show(Builder builder) {
        KSToast toast = new KSToast(builder);
        // Off the main thread the show is posted, so the returned toast has no view until the post
        // runs, and getView returns null until then.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.showOnMain();
        } else {
            HANDLER.post(toast::showOnMain);
        }
        return toast;
    }

    public Builder getCurrentBuilder() {
        return mBuilder;
    }

    public View getView() {
        return mView;
    }

    public boolean isShowing() {
        // True from the moment showOnMain records this toast until it hides or a newer toast
        // replaces it.
        return sCurrent == this;
    }

    private void showOnMain() {
        if (sCurrent != null) {
            // Hides the previous toast first, so only one toast is up at a time.
            sCurrent.hide();
        }
        Activity activity = mBuilder.mActivity;
        // The overlay path needs an activity that is not finishing, and it is skipped whenever the
        // caller asked for the system toast.
        boolean overActivity = !mBuilder.mIsOfficialToast && activity != null && !activity.isFinishing();
        Context context = overActivity ? activity : WidgetUtils.getContext();
        // With a null parent, layout params are left to whichever path adds the view.
        mView = LayoutInflater.from(context).inflate(mBuilder.mLayoutRes, null, false);
        // Styles run with mView already set, so they can reach the view through getView(). They
        // run before the text and icon are filled, so those values replace any content a style
        // set.
        for (AdjustStyle<KSToast> style : mBuilder.mAdjustStyles) {
            style.apply(this);
        }
        TextView text = mView.findViewById(R.id.toast_text);
        if (text != null) {
            text.setText(mBuilder.mText);
        }
        ImageView icon = mView.findViewById(R.id.toast_icon);
        if (icon != null) {
            icon.setImageDrawable(mBuilder.mIcon);
            // A null icon hides the image view.
            icon.setVisibility(mBuilder.mIcon == null ? View.GONE : View.VISIBLE);
        }
        sCurrent = this;
        // Values above 1 are milliseconds, 1 (LENGTH_LONG) maps to 3500, and 0 or below maps to
        // 2000. So 5000 stays 5000 and 0 becomes 2000.
        long duration = mBuilder.mDuration > LENGTH_LONG ? mBuilder.mDuration
                : (mBuilder.mDuration == LENGTH_LONG ? LONG_MS : SHORT_MS);
        if (overActivity) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(mView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Posted on the shared main handler, and hide removes it if the toast goes away early.
            HANDLER.postDelayed(mHideRunnable, duration);
        } else {
            mSystemToast = new Toast(context);
            mSystemToast.setView(mView);
            mSystemToast.setGravity(Gravity.CENTER, 0, 0);
            // A system toast takes only the two codes, so any duration over 2000 becomes
            // LENGTH_LONG: 3500 and 5000 both show long.
            mSystemToast.setDuration(duration > SHORT_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            mSystemToast.show();
        }
        // Announced from the inflated view only when speaking was requested and there is text.
        if (mBuilder.mSpeakText && mBuilder.mText != null) {
            mView.announceForAccessibility(mBuilder.mText);
        }
    }

    private void hide() {
        // Stops the pending timer, so an early hide leaves no callback behind.
        HANDLER.removeCallbacks(mHideRunnable);
        // A system toast is cancelled. An overlay view is detached from its parent, and a view
        // that was never attached is left alone.
        if (mSystemToast != null) {
            mSystemToast.cancel();
        } else if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // Cleared only if this toast is still current, so hiding an older toast does not forget a
        // newer one.
        if (sCurrent == this) {
            sCurrent = null;
        }
    }

    public static class Builder {
        private CharSequence mText;
        private Drawable mIcon;
        private Activity mActivity;
        private int mDuration;
        /**
         * Default layout, which showOnMain searches for toast_text and toast_icon.
         */
        private int mLayoutRes = R.layout.toast_layout;
        private boolean mResidual = true;
        private boolean mSpeakText;
        /**
         * Set by every call to setSpeakText, even one passing false.
         */
        private boolean mInitSpeak;
        private boolean mIsAddToWindow;
        private boolean mIsOfficialToast;
        private boolean mAutoFocusChange;
        private final List<AdjustStyle<KSToast>> mAdjustStyles = new ArrayList<>();

        public Builder setText(CharSequence text) {
            mText = text;
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        public Builder setIcon(Drawable icon) {
            mIcon = icon;
            return this;
        }

        public Drawable getIcon() {
            return mIcon;
        }

        public Builder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        /** Milliseconds, or 0 / 1 for the system's short / long length. */
        public Builder setDuration(int duration) {
            mDuration = duration;
            return this;
        }

        public Builder setResidual(boolean residual) {
            mResidual = residual;
            return this;
        }

        public Builder setSpeakText(boolean speakText) {
            mSpeakText = speakText;
            mInitSpeak = true;
            return this;
        }

        public boolean isSpeakText() {
            return mSpeakText;
        }

        /** Whether the speak flag was set by a caller (styles then keep it). */
        public boolean isInitSpeak() {
            return mInitSpeak;
        }

        public Builder setAddToWindow(boolean addToWindow) {
            mIsAddToWindow = addToWindow;
            return this;
        }

        public Builder setOfficialToast(boolean officialToast) {
            mIsOfficialToast = officialToast;
            return this;
        }

        public Builder setAutoFocusChange(boolean autoFocusChange) {
            mAutoFocusChange = autoFocusChange;
            return this;
        }

        public Builder setLayoutRes(int layoutRes) {
            mLayoutRes = layoutRes;
            return this;
        }

        public int getLayoutRes() {
            return mLayoutRes;
        }

        public Builder addAdjustStyle(AdjustStyle<KSToast> style) {
            mAdjustStyles.add(style);
            return this;
        }
    }
}
