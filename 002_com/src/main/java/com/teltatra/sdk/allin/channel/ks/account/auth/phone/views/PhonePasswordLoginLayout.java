/*
 * Builds the password login panel for one phone number and links it to PhonePasswordPresenter,
 * which reports back through phonePasswordLoginSuccess and phonePasswordLoginFailed. The login
 * button rejects an empty password and otherwise hands the phone and password to the presenter; on
 * success the token goes to the owner's callback, and on failure a toast is shown. The verify-code
 * link asks VerifyCodeHelper whether a valid code already exists for the number. If one does, it
 * asks the owner to switch panels at once; if not, it sends a code first and switches only when
 * sending succeeds. An FAQ button appears only when the options JSON holds a non-empty
 * login_faq_customer_url.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.views;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.UrlUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionReport;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts.PhonePasswordContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.interfaces.PhonePasswordLoginCallback;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.presenters.PhonePasswordPresenter;
import com.teltatra.sdk.allin.channel.ks.account.helpers.VerifyCodeHelper;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.OnSendVerifyCodeListener;
import com.teltatra.sdk.allin.channel.ks.account.views.KSEditText;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PhonePasswordLoginLayout extends LinearLayout implements PhonePasswordContract.View {

    private static final String TAG = "PhonePasswordLoginLayout";

    /**
     * Fixed at construction and used for the tip text, the login request and the verify-code check
     * and send.
     */
    private final String mPhoneNumber;
    /**
     * Set by the owner after construction; every call on it is null-checked, so results are
     * dropped while it is unset.
     */
    private PhonePasswordLoginCallback mPhonePasswordLoginCallback;
    private final PhonePasswordPresenter mPresenter;

    public PhonePasswordLoginLayout(Context context, String phoneNumber) {
        super(context);
        mPhoneNumber = phoneNumber;
        // The presenter is created before initView and receives this layout as its contract view.
        mPresenter = new PhonePasswordPresenter(this);
        initView(context);
    }

    public void setPhonePasswordLoginCallback(PhonePasswordLoginCallback callback) {
        mPhonePasswordLoginCallback = callback;
    }

    public void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(
            ResUtil.getLayout(
                context,
                "allin_teltatra_kssdk_login_phone_password"
            ),
            null);

        TextView tvPhoneTips = view.findViewById(ResUtil.getId(context, "tv_login_account_tips"));
        // The tip is a format string filled with the phone number; a null or empty number hides
        // the tip instead of formatting it.
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            String passwordTips = String.format(LanguageUtil.getString(context, "allin_teltatra_kssdk_login_phone_password_tips"), mPhoneNumber);
            tvPhoneTips.setText(passwordTips);
        } else {
            tvPhoneTips.setVisibility(GONE);
        }

        final View faqDividingView = view.findViewById(ResUtil.getId(context, "password_faq_dividing"));
        final View faqBtnView = view.findViewById(ResUtil.getId(context, "password_faq_btn"));
        JSONObject allinOption = KSApiProxy.getAllinOptionJSON();
        // optString returns an empty string for a missing key, which takes the hidden-button
        // branch.
        final String faqCustomerUrl = allinOption.optString("login_faq_customer_url");
        if (TextUtils.isEmpty(faqCustomerUrl)) {
            faqDividingView.setVisibility(GONE);
            faqBtnView.setVisibility(GONE);
        } else {
            // Adds scene=2 to the FAQ URL, and the click report sends the same scene value.
            final String faqUrl = UrlUtils.appendParams(faqCustomerUrl, "scene", "2");
            faqDividingView.setVisibility(VISIBLE);
            faqBtnView.setVisibility(VISIBLE);

            faqBtnView.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onSingleClick(View view) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("scene", "2");
                    AntiAddictionReport.loginReport("allin_sdk_login_faq_click", params);
                    KSApiProxy.openWebview(faqUrl);
                }
            });
        }

        final KSEditText etPassword = view.findViewById(ResUtil.getId(context, "et_password"));
        String hintInputPhonePassword = LanguageUtil.getString(context, "allin_teltatra_kssdk_login_input_phone_password");
        etPassword.setHint(hintInputPhonePassword);
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT);

        view.findViewById(ResUtil.getId(context, "tv_password_login")).setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                KSReport.loginReport("allin_sdk_mobile_number_password_login_click", null);
                // The password is read when the button is clicked, not when the listener is set.
                handlePasswordLogin(context, etPassword.getText());
            }
        });

        view.findViewById(ResUtil.getId(context, "tv_verify_code")).setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                KSReport.loginReport("allin_sdk_mobile_number_password_OTP_click", null);
                // Example: if a code is still valid for the number, the owner switches to the code
                // panel immediately; if no code exists yet, sendVerificationCode runs and the
                // switch waits for its onSuccess.
                boolean isCodeSent = VerifyCodeHelper.getInstance().hasValidCode(mPhoneNumber);
                if (isCodeSent) {
                    if (null != mPhonePasswordLoginCallback) {
                        mPhonePasswordLoginCallback.onShowVerifyCodeLogin(mPhoneNumber);
                    }
                } else {
                    //还未发送验证码，则发送
                    sendVerificationCode(mPhoneNumber);
                }
            }
        });

        // The inflated view has no parent, so it is added here at full width and wrap-content
        // height.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT));
        KSReport.loginReport("allin_sdk_mobile_number_password_show", null);
    }

    private void handlePasswordLogin(Context context, String password) {
        // TextUtils.isEmpty also covers null; an empty password shows the input hint as a toast
        // and sends nothing to the presenter.
        if (TextUtils.isEmpty(password)) {
            String tipsInputPassword = LanguageUtil.getString(context, "allin_teltatra_kssdk_login_input_phone_password");
            ToastManager.showToast(context, tipsInputPassword);
            return;
        }
        mPresenter.phonePasswordLogin(mPhoneNumber, password);
    }

    private void sendVerificationCode(String phoneNumber) {
        // Sends with an empty second argument. On success the owner switches to the code panel
        // with the same number; on failure only a toast is shown and this panel stays.
        VerifyCodeHelper.getInstance().sendVerifyCode(phoneNumber, "", new OnSendVerifyCodeListener(){
            @Override
            public void onSuccess() {
                if (null != mPhonePasswordLoginCallback) {
                    mPhonePasswordLoginCallback.onShowVerifyCodeLogin(phoneNumber);
                }
            }

            @Override
            public void onFailed(int error, String errorMsg) {
                showTipsToast(error, errorMsg);
            }
        });
    }

    @Override
    public void phonePasswordLoginSuccess(String pToken) {
        if (null != mPhonePasswordLoginCallback) {
            mPhonePasswordLoginCallback.onSuccess(pToken);
        }
    }

    @Override
    public void phonePasswordLoginFailed(int error, String errorMsg) {
        showTipsToast(error, errorMsg);
    }

    /**
     * Picks one of three messages. -10002 shows the localized network text with no code. A
     * non-empty message is shown with the code in brackets, e.g. message "abc" and code 5 give
     * "abc[5]". Otherwise the localized server-error text is shown with the code. The strings are
     * looked up with KSApiProxy's context, while the toast uses this view's context.
     */
    private void showTipsToast(int error, String errMsg) {
        if (error == -10002) {
            // 出现 -10002, 表示网络错误
            String tipsNetworkError = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_error_network");
            ToastManager.showToast(getContext(), tipsNetworkError);
        } else if (!TextUtils.isEmpty(errMsg)) {
            ToastManager.showToast(getContext(), errMsg + "[" + error + "]");
        } else {
            String tipsRPCError = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_server_error");
            ToastManager.showToast(getContext(), tipsRPCError + "[" + error + "]");
        }
    }
}
