/*
 * Shows a tips dialog as a KwaiFrameView, with an optional title, a message and up to two buttons.
 * It is configured through Builder, whose values the constructor copies into fields. initView then
 * binds those fields to views in the inflated layout and hides the parts that were not set. Button
 * clicks and the back key go to the OnClickListener callbacks, which receive the dialog itself.
 * onBackPressed respects the cancelable flag.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;

public class AllinCommonDialog extends KwaiFrameView {
    private String title;
    private CharSequence message;
    /**
     * Holds 0 unless a setMessage overload was called on the Builder. The Bundle constructor also
     * leaves it at 0.
     */
    private int messageGravity;
    private String negativeButtonText;
    private String positiveButtonText;
    private boolean cancelable = true;

    private OnClickListener positiveButtonListener;
    private OnClickListener negativeButtonListener;
    /**
     * Runs on back press only when there is no negative-button listener.
     */
    private OnClickListener onBackPressedListener;

    @Override
    protected String groupId() {
        return "dialog";
    }

    @Override
    protected String viewId() {
        return "allin_common_tips_dialog";
    }

    /**
     * Leaves every field at its default: no title, message or buttons, and cancelable true.
     */
    public AllinCommonDialog(Bundle bundle) {
        super(bundle);
    }

    public AllinCommonDialog(Builder builder) {
        // Calls the base class with a null Bundle. A null builder returns early, keeping the same
        // defaults as the Bundle constructor.
        super(null);

        if (builder == null) {
            return;
        }
        this.title = builder.title;
        this.message = builder.message;
        this.messageGravity = builder.messageGravity;
        this.negativeButtonText = builder.negativeText;
        this.positiveButtonText = builder.positiveText;
        this.cancelable = builder.cancelable;
        this.positiveButtonListener = builder.positiveButtonListener;
        this.negativeButtonListener = builder.negativeButtonListener;
        this.onBackPressedListener = builder.onBackPressedListener;

    }

    @Override
    protected void initView() {
        // Views are looked up by resource name through ResUtil, so the layout must contain each of
        // these ids.
        TextView titleText = getRootView().findViewById(ResUtil.getId(getActivity(), "base_dialog_title"));
        TextView messageText = getRootView().findViewById(ResUtil.getId(getActivity(), "base_dialog_message"));
        // Gravity is applied even when no message is set.
        messageText.setGravity(messageGravity);
        TextView negativeButtonText = getRootView().findViewById(ResUtil.getId(getActivity(), "base_dialog_negative_button"));
        View buttonDivider = getRootView().findViewById(ResUtil.getId(getActivity(), "base_dialog_button_spacing"));
        TextView positiveButtonText = getRootView().findViewById(ResUtil.getId(getActivity(), "base_dialog_positive_button"));

        if (title != null) {
            titleText.setText(title);
        } else {
            // A dialog without a title hides the title view instead of showing empty text.
            titleText.setVisibility(View.GONE);
        }

        // A null message leaves whatever text the layout already gives the message view.
        if (message != null) {
            messageText.setText(message);
        }

        if (this.positiveButtonText != null) {
            positiveButtonText.setText(this.positiveButtonText);
            // A click with no positive listener does nothing. Nothing in this class closes the
            // dialog, so the listener gets the dialog in order to act on it.
            positiveButtonText.setOnClickListener((v) -> {
                if (this.positiveButtonListener != null) {
                    positiveButtonListener.onClick(this);
                }
            });
        } else {
            positiveButtonText.setVisibility(View.GONE);
            // The divider is hidden as soon as either button is missing, so it only shows between
            // two buttons.
            buttonDivider.setVisibility(View.GONE);
        }

        if (this.negativeButtonText != null) {
            negativeButtonText.setText(this.negativeButtonText);
            negativeButtonText.setOnClickListener((v) -> {
                if (this.negativeButtonListener != null) {
                    this.negativeButtonListener.onClick(this);
                }
            });
        } else {
            negativeButtonText.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }

    }

    @Override
    protected View onCreateRootView() {
        // Inflates with no parent, so the layout's root layout parameters are not applied at this
        // point.
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_common_tips_dialog"), null);
    }

    @Override
    protected void onBackPressed() {
        // A non-cancelable dialog ignores the back key entirely.
        if (!cancelable) {
            return;
        }
        // The negative listener takes priority. With both listeners set, back acts like the
        // negative button and the back listener never runs.
        if (this.negativeButtonListener != null) {
            this.negativeButtonListener.onClick(this);
        } else if (this.onBackPressedListener != null) {
            onBackPressedListener.onClick(this);
        }
    }

    /**
     * Collects the dialog settings. Every setter returns the builder so calls can be chained, and
     * create passes it to the dialog constructor.
     */
    public static class Builder {
        private String title;
        private CharSequence message;
        private int messageGravity;
        private String negativeText;
        private String positiveText;
        private boolean cancelable = true;

        private OnClickListener positiveButtonListener;
        private OnClickListener negativeButtonListener;
        private OnClickListener onBackPressedListener;

        public Builder() {

        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            // The one-argument form always centers the message.
            this.messageGravity = Gravity.CENTER;
            return this;
        }

        public Builder setMessage(CharSequence message, int gravity) {
            this.message = message;
            this.messageGravity = gravity;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener onClickListener) {
            this.positiveText = text;
            this.positiveButtonListener = onClickListener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener onClickListener) {
            this.negativeText = text;
            this.negativeButtonListener = onClickListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置返回按钮监听
         */
        public Builder setOnBackPressedListener(OnClickListener onClickListener) {
            this.onBackPressedListener = onClickListener;
            return this;
        }

        public AllinCommonDialog create() {
            return new AllinCommonDialog(this);
        }

    }

    /**
     * Callback for buttons and back presses. It receives the dialog as a KwaiFrameView.
     */
    public interface OnClickListener {
        void onClick(KwaiFrameView dialog);
    }


}
