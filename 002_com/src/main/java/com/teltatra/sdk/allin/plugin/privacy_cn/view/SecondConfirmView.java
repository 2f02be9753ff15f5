/*
 * Shows the second confirmation dialog with a fixed message that the user must agree to the user
 * agreement and privacy policy to enter the game. Its two buttons call negative and positive on
 * the OnPrivacyViewClickListener. A back press calls cancel and then closes the view itself.
 */
package com.teltatra.sdk.allin.plugin.privacy_cn.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.plugin.privacy_cn.interfaces.OnPrivacyViewClickListener;

/**
 * 二次确认弹窗
 */
public class SecondConfirmView extends KwaiFrameView {

    private TextView mTitleTV;

    private TextView mDescTV;

    private TextView mNegativeTV;

    private TextView mPositiveTV;

    private OnPrivacyViewClickListener mOnPrivacyClickListener;

    public SecondConfirmView(Bundle params) {
        super(params);

    }

    @Override
    protected void initView() {
        View content = getRootView();
        mTitleTV = content.findViewById(ResUtil.getId(getActivity(), "tv_title"));
        mDescTV = content.findViewById(ResUtil.getId(getActivity(), "tv_desc"));
        // The message is set in code, overriding any text in the layout.
        mDescTV.setText("您需要阅读并同意用户协议和隐私政策才能继续进入游戏");
        mNegativeTV = content.findViewById(ResUtil.getId(getActivity(), "tv_negative"));
        mPositiveTV = content.findViewById(ResUtil.getId(getActivity(), "tv_positive"));

        // SingleClickListener wraps the click; the listener is read at click time, so it may be
        // set after initView.
        mNegativeTV.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (mOnPrivacyClickListener != null) {
                    mOnPrivacyClickListener.negative();
                }
            }
        });

        mPositiveTV.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (mOnPrivacyClickListener != null) {
                    mOnPrivacyClickListener.positive();
                }
            }
        });
    }

    @Override
    protected View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_privacy_cn_protocol_second_view"), null);
    }

    @Override
    protected int backgroundColor() {
        return Color.parseColor("#88000000");
    }

    /**
     * cancel goes to the listener first, then finish closes the view; the view still closes when
     * no listener is set.
     */
    @Override
    protected void onBackPressed() {
        if (mOnPrivacyClickListener != null) mOnPrivacyClickListener.cancel();
        finish();
    }

    public void setOnPrivacyViewClickListener(OnPrivacyViewClickListener listener) {
        this.mOnPrivacyClickListener = listener;
    }

    @Override
    protected String groupId() {
        return "privacy";
    }

    @Override
    protected String viewId() {
        // Distinct from PrivacyProtocolView's id within the shared "privacy" group.
        return "second_confirm_view";
    }
}
