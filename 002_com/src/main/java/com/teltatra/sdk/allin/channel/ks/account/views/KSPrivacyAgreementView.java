/*
 * Shows a privacy-agreement row made of a tappable check image and a line of text, and keeps one
 * checked flag for it. The text is split at the 《 and 》 brackets. The part before the opening
 * bracket toggles the same flag as the image. The bracketed title is underlined in the link color
 * and forwards taps to the policy click listener. Each change of the flag goes through
 * setCheckState, which swaps the image and notifies the check-change listener.
 */
package com.teltatra.sdk.allin.channel.ks.account.views;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickableSpan;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiTextView;
import com.teltatra.sdk.allin.channel.ks.account.views.interfaces.OnPrivacyCheckChangeListener;
import com.teltatra.sdk.allin.channel.ks.account.views.interfaces.OnPrivacyPolicyClickListener;

public class KSPrivacyAgreementView extends RelativeLayout {

    private ImageView checkBox;
    private KwaiTextView privacyPolicyLink;

    private OnPrivacyPolicyClickListener mOnPrivacyPolicyClickListener;
    private OnPrivacyCheckChangeListener mPrivacyCheckChangeListener;

    /**
     * Starts false, and the image is not set for it at construction; the image click and the
     * leading text span both change it through setCheckState.
     */
    private boolean isChecked = false;

    public KSPrivacyAgreementView(Context context) {
        this(context, null);
    }

    public KSPrivacyAgreementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSPrivacyAgreementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // In the layout editor only the layout is inflated; the child lookups, listeners and
        // spanned text are skipped, so checkBox and privacyPolicyLink stay null in that mode.
        if (isInEditMode()) {
            LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "allin_teltatra_kssdk_parvacy_agreement_view"), this, true);
        } else {
            LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "allin_teltatra_kssdk_parvacy_agreement_view"), this, true);
            checkBox = (ImageView) findViewById(ResUtil.getId(context, "iv_check_privacy"));
            privacyPolicyLink = findViewById(ResUtil.getId(context, "tv_privacy_policy_link"));

            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped first, so setCheckState and the listener it calls see
                    // the new value.
                    isChecked = !isChecked;
                    setCheckState(isChecked);
                }
            });

            privacyPolicyLink.setText(getDefaultPolicy());
            // LinkMovementMethod routes touches on the text to its ClickableSpans; without it the
            // spans are drawn but never receive clicks.
            privacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public SpannableString getDefaultPolicy() {

        final int textColor = getPolicyTextColor();
        final int linkColor = getLinkColor();

        String policy = LanguageUtil.getString(getContext(), "allin_teltatra_kssdk_login_tip_check_privacy");

        SpannableString ss = new SpannableString(policy);
        final int titleStart = policy.indexOf("\u300a");
        final int titleEnd = policy.indexOf("\u300b");

        // 隐私协议
        ClickableSpan checkBoxSpan = new ClickableSpan() {

            // Tapping the plain leading text flips the check state, just like tapping the image.
            @Override
            public void onClick(@NonNull View widget) {
                boolean checkState = isChecked();
                setCheckState(!checkState);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The leading text keeps the normal text color with no underline, so it does not
                // look like a link.
                ds.setColor(textColor);
                ds.setUnderlineText(false);
            }

        };

        ss.setSpan(checkBoxSpan, 0, titleStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // 协议链接
        SingleClickableSpan protocolClickableSpan = new SingleClickableSpan() {

            @Override
            protected void onSingleClick(View v) {
                // A tap is ignored when no policy click listener has been set.
                if (mOnPrivacyPolicyClickListener != null) {
                    mOnPrivacyPolicyClickListener.onClick();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(true);
            }

        };

        // The end is exclusive, so titleEnd + 1 keeps the closing bracket inside the link; in the
        // example the span runs from 8 to 24.
        ss.setSpan(protocolClickableSpan, titleStart, titleEnd + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    private int getPolicyTextColor() {
        // The looked-up value is used as a color resource id; when it is 0, or resolving it
        // throws, the built-in default color is kept.
        int color = ResUtil.getColor(getContext(), "allin_teltatra_theme_login_privacy_agreement_text_color");
        int textColor = Color.parseColor("#7E7E7E");
        if (color != 0) {
            try {
                textColor = ContextCompat.getColor(getContext(), color);
            } catch (Exception ignored) {
            }
        }
        return textColor;
    }

    private int getLinkColor() {
        // Uses the same fallback rule as getPolicyTextColor, with its own theme key and default
        // color.
        int color = ResUtil.getColor(getContext(), "allin_teltatra_theme_login_privacy_agreement_link_text_color");
        int linkColor = Color.parseColor("#FF6D02");
        if (color != 0) {
            try {
                linkColor = ContextCompat.getColor(getContext(), color);
            } catch (Exception ignored) {
            }
        }
        return linkColor;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The listener is called on every call, even when the value does not change, and it always
     * receives the new value.
     */
    public void setCheckState(boolean isChecked) {
        this.isChecked = isChecked;
        if (isChecked) {
            checkBox.setImageResource(ResUtil.getDrawable(getContext(), "allin_teltatra_kssdk_privacy_check"));
        } else {
            checkBox.setImageResource(ResUtil.getDrawable(getContext(), "allin_teltatra_kssdk_privacy_uncheck"));
        }

        if (mPrivacyCheckChangeListener != null) {
            mPrivacyCheckChangeListener.onCheckedChanged(this.isChecked);
        }
    }

    /**
     * Replaces the spanned default text, so text without its own spans loses the toggle and link
     * behavior set up in initView.
     */
    public void setPrivacyText(CharSequence text) {
        privacyPolicyLink.setText(text);
    }

    public String getPrivacyText(){
        // Returns an empty string when the text view was never looked up, as in layout-editor
        // mode.
        if(privacyPolicyLink != null){
            return privacyPolicyLink.getText().toString();
        }
        return "";
    }

    public void setOnCheckedChangeListener(OnPrivacyCheckChangeListener privacyCheckChangeListener) {
        mPrivacyCheckChangeListener = privacyCheckChangeListener;
    }

    public void setOnPrivacyPolicyClickListener(OnPrivacyPolicyClickListener privacyPolicyClickListener) {
        mOnPrivacyPolicyClickListener = privacyPolicyClickListener;
    }
}
