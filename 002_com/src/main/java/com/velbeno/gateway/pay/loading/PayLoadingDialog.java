/*
 * Shows a payment loading dialog with an optional remote icon, optional text and three dots whose
 * brightness rotates. Callers set the icon URL and text before showing it. onViewCreated finds the
 * views, binds those two values once and starts a repeating animator, and onDestroyView cancels
 * that animator. onStart removes the window dim and makes the window background transparent, so
 * only the layout's own content is drawn. The static block registers the class with the toast
 * exclusion list when the class is loaded.
 */
package com.velbeno.gateway.pay.loading;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.KwaiDialogFragment;

import com.velbeno.gateway.pay.R;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.util.ToastTopFragmentExcludedList;
import com.velbeno.utility.TextUtils;

public class PayLoadingDialog extends KwaiDialogFragment {

    static {
        // Runs once when the class is loaded, so the class is registered before any instance can
        // be shown.
        ToastTopFragmentExcludedList.getInstance().registerExcludedClass(PayLoadingDialog.class);
    }
    private KwaiImageView iconView;
    private TextView contentView;

    private View firstLoadingView;
    private View secondLoadingView;
    private View thirdLoadingView;

    private String iconUrl;
    private String content;

    private ValueAnimator valueAnimator;

    /**
     * Must be called before the view is created: bind reads this value only once, in
     * onViewCreated, so a later call does not change a dialog that is already visible.
     */
    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_transaction_loading, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreateDialog so the no-title, transparent progress theme
        // applies to the Dialog being built.
        setStyle(STYLE_NO_TITLE, R.style.ksa_Theme_Dialog_Progress_Trans);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because bind and startLoadingAnimator both use the view fields
        // it assigns.
        initViews(view);
        bind();
        startLoadingAnimator();
    }

    @Override
    public void onStart() {
        // Any exception here, including one from super.onStart, dismisses the dialog instead of
        // letting it propagate.
        try {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams layoutParams;
                    layoutParams = window.getAttributes();
                    // A dim amount of zero leaves the screen behind the dialog undarkened.
                    layoutParams.dimAmount = 0f;
                    window.setAttributes(layoutParams);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        } catch (Exception ignored) {
            this.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops the infinite animator, which would otherwise keep setting alpha on
        // views that no longer exist.
        stopLoadingAnimator();
    }

    private void initViews(@NonNull View view) {
        // initialize bind views
        iconView = view.findViewById(R.id.image_view_loading_icon);
        contentView = view.findViewById(R.id.text_view_loading_content);
        // initialize 3 loading view
        firstLoadingView = view.findViewById(R.id.view_first_loading_circle);
        secondLoadingView = view.findViewById(R.id.view_second_loading_circle);
        thirdLoadingView = view.findViewById(R.id.view_third_loading_circle);
    }

    private void bind() {
        // A null or empty value keeps whatever the layout shows by default.
        if (!TextUtils.isEmpty(iconUrl)) {
            iconView.bindUrl(iconUrl);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    private void startLoadingAnimator() {
        valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(animation -> {
            // Each 600 ms cycle runs from 0 to 1 in three roughly 200 ms steps, and the fully
            // opaque dot moves from second to third to first. For example, a value of 0.5 selects
            // the middle branch, giving alphas of 0.6, 0.4 and 1.0.
            float value = ((Float) animation.getAnimatedValue()).floatValue();
            if (value < 0.33) {
                firstLoadingView.setAlpha(0.4f);
                secondLoadingView.setAlpha(1.0f);
                thirdLoadingView.setAlpha(0.6f);
            } else if (value < 0.67) {
                firstLoadingView.setAlpha(0.6f);
                secondLoadingView.setAlpha(0.4f);
                thirdLoadingView.setAlpha(1.0f);
            } else {
                firstLoadingView.setAlpha(1.0f);
                secondLoadingView.setAlpha(0.6f);
                thirdLoadingView.setAlpha(0.4f);
            }
        });
        valueAnimator.setDuration(600);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        // With INFINITE repeats and RESTART mode, the cycle loops until stopLoadingAnimator
        // cancels it.
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.start();
    }

    private void stopLoadingAnimator() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }
}
