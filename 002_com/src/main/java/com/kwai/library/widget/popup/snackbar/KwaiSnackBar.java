/*
 * Turns a builder's texts, icon, button and close flag into the inflated bar's views, then lets
 * each style interceptor adjust the result and arms an automatic dismiss. The builder supplies the
 * layout through an inflate adapter and the default interceptors. onShowPopup fills the views when
 * the popup shows. onDismissPopup drops the pending timer, so a bar closed by its button or close
 * icon does not get a second, automatic dismiss. The view work and the timer run on the main
 * looper.
 */
package com.kwai.library.widget.popup.snackbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.common.Popup;
import com.kwai.library.widget.popup.common.PopupInterface;
import com.kwai.library.widget.popup.snackbar.style.CloseIconStyle;
import com.kwai.library.widget.popup.snackbar.style.IconStyle;
import com.kwai.library.widget.popup.snackbar.style.SnackBarAttrStyle;
import com.kwai.library.widget.popup.snackbar.style.StyleInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar at the bottom of the activity: text, optional sub text, icon, action button and close
 * icon, styled by its style interceptors and taken away after its duration.
 */
public class KwaiSnackBar extends Popup {

    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whatever thread built
     * the bar.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so onDismissPopup removes exactly the callback that onShowPopup posted.
     */
    private final Runnable mDismissRunnable = () -> dismiss(PopupInterface.CLOSE_TYPE_AUTO);

    protected KwaiSnackBar(Builder builder) {
        super(builder);
    }

    public Builder getBuilder() {
        // The cast holds because the only constructor takes this Builder.
        return (Builder) mBuilder;
    }

    @Override
    protected void onShowPopup(Bundle savedInstanceState) {
        Builder builder = getBuilder();
        setText(R.id.tv_text, builder.mText);
        setText(R.id.tv_subtext, builder.mSubText);
        TextView button = (TextView) findViewById(R.id.tv_button);
        // The click listener is attached only when the button text is non-empty, because setText
        // hides the button and returns false otherwise. With text but a null listener, a tap still
        // dismisses the bar.
        if (setText(R.id.tv_button, builder.mButtonText) && button != null) {
            button.setOnClickListener(v -> {
                if (builder.mButtonClickListener != null) {
                    builder.mButtonClickListener.onClick(v);
                }
                dismiss(PopupInterface.CLOSE_TYPE_BUTTON);
            });
        }
        View icon = findViewById(R.id.iv_icon);
        if (icon instanceof ImageView) {
            ((ImageView) icon).setImageDrawable(builder.mIcon);
            // A null icon hides the image view instead of leaving an empty gap.
            icon.setVisibility(builder.mIcon == null ? View.GONE : View.VISIBLE);
        }
        View close = findViewById(R.id.iv_close);
        if (close != null) {
            close.setVisibility(builder.mShowCloseIcon ? View.VISIBLE : View.GONE);
            // Both the button and the close icon report CLOSE_TYPE_BUTTON, so a dismiss handler
            // sees the same type for either.
            close.setOnClickListener(v -> dismiss(PopupInterface.CLOSE_TYPE_BUTTON));
        }
        // Interceptors run after every view has its content and visibility, in the order the
        // builder added them, so they style the final state.
        for (StyleInterceptor style : builder.mStyleInterceptors) {
            style.apply(this);
        }
        // A duration of 0 or less posts nothing, and the bar stays until something dismisses it.
        // The default of 3000 gives three seconds.
        if (builder.mDuration > 0) {
            mHandler.postDelayed(mDismissRunnable, builder.mDuration);
        }
    }

    @Override
    protected void onDismissPopup(int dismissType) {
        // Removing the runnable on any dismiss keeps the timer from dismissing a bar that was
        // already closed some other way.
        mHandler.removeCallbacks(mDismissRunnable);
    }

    /**
     * Returns true only when the id is a TextView and the text is non-empty. Null and empty text
     * both hide the view and return false.
     */
    private boolean setText(int id, CharSequence text) {
        View view = findViewById(id);
        if (!(view instanceof TextView)) {
            return false;
        }
        ((TextView) view).setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return !TextUtils.isEmpty(text);
    }

    public static class Builder extends Popup.Builder {
        private CharSequence mText;
        private CharSequence mSubText;
        private CharSequence mButtonText;
        private View.OnClickListener mButtonClickListener;
        private Drawable mIcon;
        private boolean mIconCircle;
        private float mIconRadius;
        private boolean mShowCloseIcon;
        /**
         * -1 means no style resource is set.
         */
        private int mStyleResId = -1;
        /**
         * Default time on screen, in milliseconds.
         */
        private long mDuration = 3000;
        private final List<StyleInterceptor> mStyleInterceptors = new ArrayList<>();

        public Builder(Activity activity) {
            super(activity);
            // Every snackbar gets this popup type and SAME_TYPE exclusion, and is not cancelled by
            // an outside touch.
            mPopupType = "popup_type_snack_bar";
            mExcluded = PopupInterface.Excluded.SAME_TYPE;
            mCanceledOnTouchOutside = false;
            // These three interceptors are present in every bar and run in this order.
            mStyleInterceptors.add(new SnackBarAttrStyle());
            mStyleInterceptors.add(new IconStyle());
            mStyleInterceptors.add(new CloseIconStyle());
            // The view comes from snack_bar_layout, where onShowPopup looks up tv_text,
            // tv_subtext, tv_button, iv_icon and iv_close.
            setOnViewStateCallback(new PopupInterface.OnViewStateCallbackInflateAdapter(R.layout.snack_bar_layout));
        }

        @Override
        public KwaiSnackBar build() {
            return new KwaiSnackBar(this);
        }

        public Builder setText(CharSequence text) {
            mText = text;
            return this;
        }

        public Builder setSubText(CharSequence subText) {
            mSubText = subText;
            return this;
        }

        public Builder setButton(CharSequence buttonText, View.OnClickListener listener) {
            mButtonText = buttonText;
            mButtonClickListener = listener;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            mIcon = icon;
            return this;
        }

        public boolean isIconCircle() {
            return mIconCircle;
        }

        public Builder setIconCircle(boolean iconCircle) {
            mIconCircle = iconCircle;
            return this;
        }

        public float getIconRadius() {
            return mIconRadius;
        }

        public Builder setIconRadius(float iconRadius) {
            mIconRadius = iconRadius;
            return this;
        }

        public boolean isShowCloseIcon() {
            return mShowCloseIcon;
        }

        public Builder setShowCloseIcon(boolean showCloseIcon) {
            mShowCloseIcon = showCloseIcon;
            return this;
        }

        /** A style with {@code KwaiSnackBar} attributes, or -1 for the layout as it is. */
        public int getStyleResId() {
            return mStyleResId;
        }

        public Builder setStyleResId(int styleResId) {
            mStyleResId = styleResId;
            return this;
        }

        /** Milliseconds on screen; 0 or less stays until dismissed. */
        public Builder setDuration(long duration) {
            mDuration = duration;
            return this;
        }
    }
}
