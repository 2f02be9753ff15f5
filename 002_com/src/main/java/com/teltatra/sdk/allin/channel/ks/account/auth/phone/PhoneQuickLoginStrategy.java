/*
 * Runs the phone-number one-click login screen inside the login panel. createLoginView records the
 * carrier type, shows the masked number and wires the login button; a tap goes through the
 * base-class privacy check and then goLogin, which reports the click and asks PhoneQuickPresenter
 * to authenticate. The presenter answers through the contract callbacks: loading state,
 * phoneAuthSuccess, which hands the token on to loginToGameCenter, or phoneAuthFailed.
 * mOperatorType is assigned only in createLoginView, so goLogin and getPrivacyProtocol see a
 * carrier only after that call. getPrivacyProtocol builds the agreement sentence, whose bracketed
 * titles open policy dialogs and whose plain text toggles the agreement checkbox.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickableSpan;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseThirdPartyLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts.PhoneQuickContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.OperatorManager;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces.IOperator;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorType;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.presenters.PhoneQuickPresenter;
import com.teltatra.sdk.allin.channel.ks.account.beans.ThirdPartyAuthResult;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.helpers.LoginPanelController;
import com.teltatra.sdk.allin.channel.ks.account.helpers.LoginStrategyFactory;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;
import com.teltatra.sdk.allin.channel.ks.account.views.KSPrivacyAgreementView;
import com.teltatra.sdk.allin.channel.ks.account.views.PrivacyTipDialogView;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.Map;

public class PhoneQuickLoginStrategy extends BaseThirdPartyLoginStrategy implements PhoneQuickContract.View {
    private final static String TAG = "PhoneQuickLoginStrategy";
    /**
     * Shared by all instances; goLogin reports its value and getLoginType returns it.
     */
    private static final LoginType mLoginType = LoginType.PHONE_QUICK_CLICK;
    private final PhoneQuickPresenter mPresenter;
    /**
     * Values for mSource. The source is reported as "type" in the show event, and the sub-login
     * path rebuilds this strategy with AUTO_SOURCE.
     */
    public static final int AUTO_SOURCE = 1;
    public static final int MANUAL_SOURCE = 2;
    private final String mPhoneNum;
    /**
     * Not final, so updateSource can change it before createLoginView reads it for the show
     * report.
     */
    private int mSource;

    // 运营商的枚举
    private OperatorType mOperatorType;

    public PhoneQuickLoginStrategy(KSLoginPanelView frameView, String phoneNum, int source) {
        super(frameView);
        mPhoneNum = phoneNum;
        mPresenter = new PhoneQuickPresenter(this);
        mSource = source;
    }

    public void updateSource(int source) {
        mSource = source;
    }

    @Override
    public void createLoginView() {
        Map<String, Object> reportParam = new HashMap<>();
        reportParam.put("type", mSource);
        KSReport.loginReport("allin_sdk_login_mobile_quicklogin_show", reportParam);

        // When no operator implementation is available, mOperatorType keeps its earlier value,
        // which is null on a fresh instance.
        IOperator operator = OperatorManager.getInstance().getOperatorImpl();
        if (operator != null) {
            mOperatorType = operator.getType();
        }
        View rootView = LayoutInflater.from(getActivity()).inflate(
                ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_login_phone_quick"),
                null
        );
        View ctccTipsView = rootView.findViewById(ResUtil.getId(getActivity(), "tv_phone_quick_ctcc_tips"));
        TextView phoneNumText = rootView.findViewById(ResUtil.getId(getActivity(), "tv_phone_quick_phone_num"));
        if (!TextUtils.isEmpty(mPhoneNum)) {
            // Requires at least seven characters, or substring throws. For example, "13812345678"
            // gives the mask "1234" and the text "138****5678".
            String mask = mPhoneNum.substring(3, 7);
            String phoneNumTextStr = mPhoneNum.replace(mask, "****");
            // The carrier tip and the number text are set only when a number was given; otherwise
            // they keep the layout's defaults.
            ctccTipsView.setVisibility(mOperatorType == OperatorType.CTCC ? View.VISIBLE : View.GONE);
            phoneNumText.setText(phoneNumTextStr);
        }

        TextView loginButton = rootView.findViewById(ResUtil.getId(getActivity(), "tv_phone_quick_login_btn"));
        // SingleClickListener is used so that a tap reaches login(false) and the privacy-gated
        // path, not the sub-login branch.
        loginButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                login(false);
            }
        });
        // The panel receives the finished root view; this strategy does not attach it itself.
        mLoginPanelView.onLoginViewCreated(this, rootView);
    }

    @Override
    public View getSubLoginView(ViewGroup recyclerView) {
        View subView = LayoutInflater.from(getActivity()).inflate(
                ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_sub_login_phone_quick"),
                recyclerView,
                false
        );
        TextView btnOtherLogin = subView.findViewById(ResUtil.getId(getActivity(), "tv_phone_quick_other_login_btn"));
        btnOtherLogin.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The strategy takes itself off the panel's main-view stack before the phone-input
                // strategy becomes the main view.
                LoginPanelController.getInstance().getMainLoginViewTypeStack().remove(PhoneQuickLoginStrategy.this);
                BaseThirdPartyLoginStrategy strategy = LoginStrategyFactory.newPhoneInputLogin(
                        mLoginPanelView
                );
                LoginPanelController.getInstance().changeMainLoginViewType(strategy);
            }
        });
        return subView;
    }

    /**
     * No main-entry text, icon or plugin class is supplied for this login type; only the
     * quick-login layout id is given.
     */
    @Override
    public String mainLoginText() {
        return "";
    }

    @Override
    public String drawableIconId() {
        return null;
    }

    @Override
    public int quickLoginLayoutId() {
        return ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_quick_login_phone");
    }

    @Override
    public String loadPluginClassName() {
        return null;
    }


    @Override
    public void login(boolean isSubLogin) {
        if (isSubLogin) {
            BaseThirdPartyLoginStrategy strategy = LoginStrategyFactory.newPhoneQuickLogin(
                    mLoginPanelView, mPhoneNum, AUTO_SOURCE);
            LoginPanelController.getInstance().changeMainLoginViewType(strategy);
        } else {
            checkPrivacyPolicyAccepted(this::goLogin);
        }
    }

    /**
     * Sends the generic channel-click report and the quick-login click report, then starts
     * authentication in the presenter. The result comes back later through phoneAuthSuccess or
     * phoneAuthFailed.
     */
    private void goLogin() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("loginType", mLoginType.value());
        KSReport.loginReport("allin_sdk_login_loginchanel_click", extra);

        HashMap<String, Object> quickLoginParam = new HashMap<>();
        // The operator key is left out while the carrier is unknown, rather than being sent as
        // null.
        if (mOperatorType != null) {
            quickLoginParam.put("operator", String.valueOf(mOperatorType.getValue()));
        }
        quickLoginParam.put("mobile_login_type", "0");
        KSReport.loginReport("allin_sdk_mobile_number_quick_login_click", quickLoginParam);

        // 手机号一键登录
        mPresenter.phoneQuickLogin();
    }

    @Override
    public LoginType getLoginType() {
        return mLoginType;
    }

    /**
     * The localized string is used as a String.format pattern and receives the localized carrier
     * name. The result is handed to wrapProtocol, which expects two 《…》 titles.
     */
    public SpannableString getPrivacyProtocol() {
        String baseStr = LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_phone_quick_login_check_privacy");
        // mOperatorType is only set in createLoginView when an operator exists. While it is null,
        // or for any other type, the format placeholder is left unfilled.
        if (mOperatorType != null) switch (mOperatorType) {
            case CUCC:
                baseStr = String.format(baseStr, LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_cucc"));
                break;
            case CMCC:
                baseStr = String.format(baseStr, LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_cmcc"));
                break;
            case CTCC:
                baseStr = String.format(baseStr, LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_ctcc"));
                break;
            default:
                break;
        }
        return wrapProtocol(baseStr);
    }

    /**
     * The text is split around the first and last 《…》 pairs. Plain text toggles the agreement
     * checkbox, the first title opens the privacy protocol dialog and the last opens the operator
     * policy. For "A《P》B《O》C", the spans are: toggle 0–2, privacy 1–4, toggle 4–6, operator 5–8
     * and toggle 8–9. The toggle spans overlap each opening bracket by one character. If either
     * bracket is absent, indexOf returns -1 and setSpan receives an invalid start.
     */
    private SpannableString wrapProtocol(String baseStr) {

        final int textColor = getPolicyTextColor();
        final int linkColor = getLinkColor();
        SpannableString spanContent = new SpannableString(baseStr);
        int end;
        int angleBrackets1 = baseStr.indexOf("《");
        int angleBrackets3 = baseStr.indexOf("》");
        // end is the index just after the first closing bracket. It is the end of the privacy link
        // and the start of the middle plain text.
        end = angleBrackets3 + 1;
        spanContent.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                updatePolicyCheckBoxState();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(textColor);
                ds.setUnderlineText(false);
            }
        }, 0, angleBrackets1 + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanContent.setSpan(new SingleClickableSpan() {
            @Override
            protected void onSingleClick(View widget) {
                // 显示隐私协议
                KSApiProxy.showPrivacyProtocolDialog();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(true);
            }
        }, angleBrackets1, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // With only one pair of brackets, these indexes equal the first pair, so the operator link
        // covers the same title as the privacy link.
        int angleBrackets2 = baseStr.lastIndexOf("《");
        int angleBrackets4 = baseStr.lastIndexOf("》");
        spanContent.setSpan(new SingleClickableSpan() {
            @Override
            protected void onSingleClick(View widget) {
                PrivacyTipDialogView.showOperatorPolicy(getActivity());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(true);
            }
        }, angleBrackets2, angleBrackets4 + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanContent.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                updatePolicyCheckBoxState();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(textColor);
                ds.setUnderlineText(false);
            }
        }, end, Math.max(end, angleBrackets2 + 1), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Adds the link color as a plain color span over the operator title, alongside the
        // clickable span's own color.
        spanContent.setSpan(new ForegroundColorSpan(linkColor), angleBrackets2, angleBrackets4 + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanContent.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                updatePolicyCheckBoxState();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(textColor);
                ds.setUnderlineText(false);
            }
        }, angleBrackets4 + 1, spanContent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanContent;
    }

    /**
     * ResUtil returns 0 when the theme defines no such color. In that case, or when the lookup
     * throws, the gray default is kept.
     */
    private int getPolicyTextColor() {
        int readerTextColor = ResUtil.getColor(getActivity(), "allin_teltatra_theme_login_privacy_agreement_text_color");
        int textColor = Color.parseColor("#7E7E7E");
        if (readerTextColor != 0) {
            try {
                textColor = ContextCompat.getColor(getActivity(), readerTextColor);
            } catch (Exception e) {
                // keep the default color
            }
        }
        return textColor;
    }

    /**
     * Follows the same fallback rule as getPolicyTextColor, with an orange default for link text.
     */
    private int getLinkColor() {
        int readerLinkTextColor = ResUtil.getColor(getActivity(), "allin_teltatra_theme_login_privacy_agreement_link_text_color");
        int linkColor = Color.parseColor("#FF6D02");
        if (readerLinkTextColor != 0) {
            try {
                linkColor = ContextCompat.getColor(getActivity(), readerLinkTextColor);
            } catch (Exception e) {
                // keep the default color
            }
        }
        return linkColor;
    }

    /**
     * Flips the agreement checkbox. It does nothing when the panel or its agreement view is
     * absent, so plain-text taps are silently ignored.
     */
    private void updatePolicyCheckBoxState() {
        if (getLoginPanelView() == null) {
            return;
        }
        KSPrivacyAgreementView agreementView = getLoginPanelView().getPrivacyAgreementView();
        if (agreementView == null) {
            return;
        }
        agreementView.setCheckState(!agreementView.isChecked());
    }

    /**
     * Loading is shown and hidden on the panel, and is skipped when the panel is gone.
     */
    @Override
    public void showLoading() {
        if (getLoginPanelView() != null) {
            getLoginPanelView().showLoading(false);
        }
    }

    @Override
    public void dismissLoading() {
        if (getLoginPanelView() != null) {
            getLoginPanelView().dismissLoading();
        }
    }

    @Override
    public void phoneAuthSuccess(String token) {
        Map<String, String> loginParam = new HashMap<>();
        loginParam.put("passportToken", token);
        ThirdPartyAuthResult authResult = new ThirdPartyAuthResult();
        authResult.setTokenInfo(loginParam);
        loginToGameCenter(false, authResult);
    }

    @Override
    public void phoneAuthFailed(int code, String msg, boolean serverGateway) {
        Flog.e(TAG, "phoneAuthFailed code: " + code + " msg: " + msg);
        if (serverGateway) {
            if (code == -10002) {
                msg = LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_error_network");
            }
            if (TextUtils.isEmpty(msg)) {
                msg = "登录失败，请重试！";
            }
        } else {
            OperatorManager.getInstance().clearCacheToke();
            LoginPanelController.getInstance().getMainLoginViewTypeStack().clear();
            LoginPanelController.getInstance().changeMainLoginViewType(
                    LoginStrategyFactory.newPhoneInputLogin(
                            mLoginPanelView
                    ));
            msg = "本机号码一键登录失败，请使用手机号验证码登录";
        }
        msg += "["+code+"]";
        ToastManager.showToast(getActivity(), msg);
    }

}
