/*
 * Builds a confirmation dialog, hosted as a KwaiFrameView, that asks the user to accept agreements
 * during login. It is created through Builder or the static show, which adds it through
 * KwaiFrameViewManager. initView then renders the protocol text with each 《…》 title made clickable
 * in order of appearance, and reports a show event. Confirm reports type 1, calls the positive
 * listener and closes. Cancel and the back key both report type 2, show a refusal toast and close.
 * Title taps open either the general privacy dialog or the operator's policy page in a web view.
 */
package com.teltatra.sdk.allin.channel.ks.account.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickableSpan;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.AllinWebViewConfig;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.OperatorManager;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces.IOperator;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorType;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyTipDialogView extends KwaiFrameView {

    public static final String TAG = "PrivacyTipDialogView";

    /**
     * Message text whose 《…》 titles become links; only the Builder path sets it.
     */
    private String protocol;

    private OnPrivacyClickListener positiveButtonListener;

    /**
     * Leaves protocol and the listener unset; only the Builder constructor fills them.
     */
    public PrivacyTipDialogView(Bundle extra) {
        super(extra);
    }

    public PrivacyTipDialogView(Builder builder) {
        super(null);
        // A null builder leaves both fields null.
        if (builder == null) {
            return;
        }
        this.positiveButtonListener = builder.positiveButtonListener;
        this.protocol = builder.protocol;
    }

    @Override
    protected String groupId() {
        // Fixed group identifier returned to the KwaiFrameView base through this override.
        return "privacy";
    }

    @Override
    protected String viewId() {
        return "privacy_tip";
    }

    @Override
    protected View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_login_privacy_tips_dialog"), null);
    }

    @Override
    protected void initView() {
        View rootView = getRootView();

        Activity activity = getActivity();
        TextView mTvMessage = rootView.findViewById(ResUtil.getId(activity, "tv_privacy_tips_dialog_message"));
        // protocol must already be set here, so the view has to come from the Builder path before
        // initView runs.
        mTvMessage.setText(handlerPrivacyText(getActivity(), this.protocol));
        mTvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background that LinkMovementMethod paints behind a
        // pressed span.
        mTvMessage.setHighlightColor(Color.TRANSPARENT);

        TextView tvConfirm = rootView.findViewById(ResUtil.getId(activity, "tv_privacy_tips_dialog_ok"));
        tvConfirm.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Flog.v(TAG, "confirm");
                Map<String, Object> data = new HashMap<>();
                // Type 1 marks the confirm choice; cancelDialog sends type 2 under the same event
                // name.
                data.put("type", 1);
                KSReport.loginReport("allin_sdk_uncheck_agreement_click", data);
                if (positiveButtonListener != null) {
                    positiveButtonListener.onPositiveClicked();
                }
                // The listener runs before the view is finished; the view closes even when no
                // listener was set.
                PrivacyTipDialogView.this.finish();
            }
        });

        TextView tvCancel = rootView.findViewById(ResUtil.getId(activity, "tv_privacy_tips_dialog_cancel"));
        tvCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                cancelDialog();
            }
        });
        // The show event is reported each time initView runs.
        KSReport.loginReport("allin_sdk_uncheck_agreement_show", null);
    }

    /**
     * 取消
     */
    private void cancelDialog() {
        Flog.v(TAG, "cancel");
        Map<String, Object> data = new HashMap<>();
        data.put("type", 2);
        KSReport.loginReport("allin_sdk_uncheck_agreement_click", data);
        ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_privacy_dialog_refuse"));
        PrivacyTipDialogView.this.finish();
    }

    @Override
    protected void onBackPressed() {
        // The back key is handled exactly like the cancel button: same report, toast and close.
        cancelDialog();
    }

    public interface OnClickListener {

        /**
         * Takes the KwaiFrameView as its argument; nothing in this class calls it.
         */
        void onClick(KwaiFrameView dialog);

    }

    public interface OnPrivacyClickListener {

        void onPositiveClicked();

    }

    public static class Builder {

        private String protocol;

        private OnPrivacyClickListener positiveButtonListener;

        public Builder() {

        }

        public Builder setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder setPrivacyAgreementClickListener(OnPrivacyClickListener listener) {
            this.positiveButtonListener = listener;
            return this;
        }

        public PrivacyTipDialogView create() {
            return new PrivacyTipDialogView(this);
        }

    }

    /**
     * Link color falls back to the built-in default when the theme color id is 0 or cannot be
     * resolved; unlike the row view, a failure here is logged.
     */
    private SpannableString handlerPrivacyText(Activity activity, String text) {
        int color = ResUtil.getColor(activity, "allin_teltatra_theme_color");
        int linkColor = Color.parseColor("#FF6D02");
        if (color != 0) {
            try {
                linkColor = ContextCompat.getColor(activity, color);
            } catch (Exception e) {
                Flog.e(TAG, "handlerPrivacyText getColor error", e);
            }
        }
        final int _color = linkColor;

        // 人为约束：匹配协议的字段名必须定义在《》符号中
        String regex = "《(.*?)》";
        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(text);

        int protocolIndex = 0;
        SpannableString stringBuilder = new SpannableString(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            // Copied into a final local so the anonymous span captures this match's position; the
            // first title gets 0, the second 1, and so on.
            final int index = protocolIndex;
            // 协议链接
            SingleClickableSpan protocolClickableSpan = new SingleClickableSpan() {

                @Override
                protected void onSingleClick(View v) {
                    handleAgreementClick(activity, index);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(_color);
                    ds.setUnderlineText(true);
                }
            };

            // The span runs from start to end of the match, so both brackets are part of the link;
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside it.
            stringBuilder.setSpan(protocolClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            protocolIndex = protocolIndex + 1;
        }

        return stringBuilder;
    }

    private static void handleAgreementClick(Activity activity, int index) {
        // Only the second title (index 1) opens the operator policy; the first, third and later
        // ones all open the general privacy dialog.
        switch (index) {
            case 1:
                showOperatorPolicy(activity);
                break;
            default:
                KSApiProxy.showPrivacyProtocolDialog();
                break;
        }
    }

    public static void showOperatorPolicy(Activity activity) {
        // The localized string is used as a format pattern, and the operator's display name is
        // inserted below.
        String protocol = LanguageUtil.getString(activity, "allin_teltatra_kssdk_phone_protocol");
        IOperator iOperator = OperatorManager.getInstance().getOperatorImpl();
        // Nothing opens when no operator implementation is available.
        if (iOperator == null) {
            return;
        }
        String url = null;
        OperatorType operatorType = iOperator.getType();
        // Any type other than the three listed leaves url null, so the method returns below
        // without opening a page.
        switch (operatorType) {
            case CMCC:
                protocol = String.format(protocol, LanguageUtil.getString(activity, "allin_teltatra_kssdk_cmcc"));
                url = "https://wap.cmpassport.com/resources/html/contract.html";
                break;
            case CUCC:
                protocol = String.format(protocol, LanguageUtil.getString(activity, "allin_teltatra_kssdk_cucc"));
                url = "https://msv6.wosms.cn/html/oauth/protocol2.html";
                break;
            case CTCC:
                protocol = String.format(protocol, LanguageUtil.getString(activity, "allin_teltatra_kssdk_ctcc"));
                url = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
                break;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        openWebView(protocol, url);
    }

    private static void openWebView(String title, String url) {
        // Repeats the empty-url guard for callers other than showOperatorPolicy and logs the case.
        if (TextUtils.isEmpty(url)) {
            Flog.e(TAG, "openWebView url is empty");
            return;
        }
        AllinWebViewConfig config =
                new AllinWebViewConfig.Builder().setUrl(url)
                        .setTitle(title)
                        .setFloatingTitleBarEnabled(false)
                        .setFixedTitleBackBtnEnabled(true)
                        .build();
        // Opens on the last activity that KSApiProxy reports, not on an activity passed in by the
        // caller.
        AllinWebViewManager.getInstance().openWebView(KSApiProxy.getLastActivity(), config);
    }

    public static void show(Activity activity, String protocol, OnPrivacyClickListener listener) {
        // Builds the dialog and hands it to KwaiFrameViewManager, which hosts it in the given
        // activity.
        PrivacyTipDialogView view = new Builder().setProtocol(protocol).setPrivacyAgreementClickListener(listener).create();
        KwaiFrameViewManager.getInstance().add(activity, view);
    }

}
