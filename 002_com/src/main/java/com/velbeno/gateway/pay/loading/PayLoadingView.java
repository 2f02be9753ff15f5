/*
 * A FrameLayout that inflates a container holding a PathLoadingView and a label, and fades and
 * scales that container in or out. show and hide are guarded by isShow, so a repeated call does
 * nothing. show makes the views visible and starts the progress animation when its 220 ms set
 * begins. hide sets them to GONE and stops the progress animation when its set ends, unless show
 * has been called in the meantime.
 */
package com.velbeno.gateway.pay.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velbeno.gateway.pay.R;

public class PayLoadingView extends FrameLayout {

    /**
     * Duration in milliseconds for both the show and the hide animator sets.
     */
    private static final long ANIM_DURATION = 220;
    private TextView mLoadingText;
    private View mLoadingContainer;
    private PathLoadingView mLoading;

    private boolean isShow;

    public PayLoadingView(Context context) {
        this(context, null);
    }

    public PayLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayLoadingView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.pay_loading_layout, this, true);
        mLoadingContainer = findViewById(R.id.pay_loading_container);
        mLoading = findViewById(R.id.pay_progress);
        mLoadingText = findViewById(R.id.pay_label);
    }

    public void setLoadingText(CharSequence loadingText) {
        // Null or empty text makes the label GONE so it takes no space.
        mLoadingText.setVisibility(TextUtils.isEmpty(loadingText) ? View.GONE : View.VISIBLE);
        mLoadingText.setText(loadingText);
    }

    public void show() {
        // Already shown; returning here avoids restarting the animation and the progress view.
        if (isShow) return;
        isShow = true;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mLoadingContainer, View.ALPHA
                , 0.0f, 1.0f);
        alphaAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        // One interpolator is shared by the X and Y scale so both axes grow in step. Alpha uses a
        // smaller factor, so its deceleration is gentler.
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(2.5f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mLoadingContainer, View.SCALE_X
                , 0.9f, 1.0f);
        scaleXAnimator.setInterpolator(decelerateInterpolator);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mLoadingContainer, View.SCALE_Y
                , 0.9f, 1.0f);
        scaleYAnimator.setInterpolator(decelerateInterpolator);
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(ANIM_DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility is turned on when the set starts, so the container first appears at
                // alpha 0 and scale 0.9 rather than jumping in at full size.
                PayLoadingView.this.setVisibility(View.VISIBLE);
                mLoadingContainer.setVisibility(View.VISIBLE);
                mLoading.startAnimation();
            }
        });
        animatorSet.start();
    }

    public void hide() {
        // Already hidden; returning here avoids a second collapse.
        if (!isShow) return;
        isShow = false;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mLoadingContainer, View.ALPHA
                , 1.0f, 0.0f);
        alphaAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(2.5f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mLoadingContainer, View.SCALE_X
                , 1.0f, 0.9f);
        scaleXAnimator.setInterpolator(decelerateInterpolator);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mLoadingContainer, View.SCALE_Y
                , 1.0f, 0.9f);
        scaleYAnimator.setInterpolator(decelerateInterpolator);
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(ANIM_DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // If show ran while this hide was animating, isShow is true again, so the views
                // are not collapsed over the newer show.
                if (isShow) return;
                PayLoadingView.this.setVisibility(View.GONE);
                mLoadingContainer.setVisibility(View.GONE);
                mLoading.stopAnimation();
            }
        });
        animatorSet.start();
    }
}
