/*
 * Shows a phone-binding screen and turns a verified SMS code into a bind result for the caller's
 * auth callback. The get-code button asks VerifyCodeHelper to send a code. On success it starts a
 * 60-second countdown, and the same timer field gates the phone field's text watcher, so the
 * button stays disabled until the countdown ends. The bind button validates input and passes the
 * phone and code to BindPhonePresenter, which replies through the BindPhoneContract.View methods
 * implemented here. Success hands a token map to the callback's onSuccess and finishes; the close
 * icon and back key call onCancel and finish.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.views;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.SoftKeyBoardUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.ks.account.beans.ThirdPartyAuthResult;
import com.teltatra.sdk.allin.channel.ks.account.bind.contracts.BindPhoneContract;
import com.teltatra.sdk.allin.channel.ks.account.bind.presenters.BindPhonePresenter;
import com.teltatra.sdk.allin.channel.ks.account.helpers.VerifyCodeHelper;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.OnSendVerifyCodeListener;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.ThirdPartyAuthorizer;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机绑定视图
 */
public class PhoneBindView extends KwaiFrameView implements BindPhoneContract.View {
    public static final String TAG = "PhoneBindView";
    /**
     * Length of the resend lockout: 1000 * 60 = 60,000 ms, ticking every COUNTDOWN_INTERVAL (1,000
     * ms), so the button label counts down once per second.
     */
    private static final long COUNTDOWN_MILLIS = 1000 * 60;
    private static final long COUNTDOWN_INTERVAL = 1000;
    /**
     * Prefill for the phone field, read from the bundle key "phoneNumber"; an absent key yields ""
     * and leaves the field empty.
     */
    private final String mDefaultPhoneNumber;
    //绑定结果回调
    private final ThirdPartyAuthorizer.AuthCallback mPhoneBindCallback;
    private BindPhonePresenter mBindPhonePresenter;
    /**
     * Non-null only while a resend countdown runs. The phone field's text watcher reads it so
     * typing cannot re-enable the get-code button mid-countdown, and startCountDown uses it to
     * refuse a second timer.
     */
    private CountDownTimer currentCountDownTimer;
    private EditText mEdtSecurityCode;
    private EditText mEtPhoneNumber;
    /**
     * Each flag makes its field's focus listener send the input-click report only on the first
     * focus of that field for this view's lifetime.
     */
    private boolean firstClickSecurityCode;
    private boolean firstClickPhone;

    public PhoneBindView(Bundle bundle, ThirdPartyAuthorizer.AuthCallback phoneBindCallback) {
        super(bundle);
        mDefaultPhoneNumber = bundle.getString("phoneNumber", "");
        mPhoneBindCallback = phoneBindCallback;
        firstClickPhone = false;
        // The presenter is handed this view so that its results come back through the contract
        // methods below.
        mBindPhonePresenter = new BindPhonePresenter(this);
    }

    @Override
    protected View onCreateRootView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        return inflater.inflate(ResUtil.getLayout(getActivity(),
                "allin_teltatra_kssdk_bind_phone_normal_layout"), null);
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
    }

    @Override
    protected void initView() {
        KSReport.report("allin_sdk_bind_phone_show", null);
        View rootView = getRootView();
        final Activity activity = getActivity();
        View ivClose = rootView.findViewById(ResUtil.getId(activity, "iv_bind_phone_close_btn"));
        ivClose.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                KSReport.report("allin_sdk_bind_phone_close", null);
                onClickClose();
            }
        });

        mEtPhoneNumber = rootView.findViewById(ResUtil.getId(activity, "edt_bind_phone_number"));
        mEdtSecurityCode = rootView.findViewById(ResUtil.getId(activity, "edt_bind_phone_security_code"));
        final TextView getSecurityCodeBtn = rootView.findViewById(ResUtil.getId(activity, "tv_bind_phone_get_security_code_btn"));
        TextView btnBind = rootView.findViewById(ResUtil.getId(activity, "tv_bind_phone_btn"));
        getSecurityCodeBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                KSReport.report("allin_sdk_bind_phone_smscode_get_click", null);//点击获取验证码上报
                String phoneNumber = mEtPhoneNumber.getText().toString();
                // Only the length is checked here: any 11-character text is sent, and anything
                // else, including an empty field, shows the phone-empty tip instead of a request.
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
                    VerifyCodeHelper.getInstance().sendVerifyCode(phoneNumber, "", new OnSendVerifyCodeListener() {
                        @Override
                        public void onSuccess() {
                            // Clears any code typed for an earlier send, then reports result 1,
                            // locks the button with the countdown and confirms with a toast.
                            if (mEdtSecurityCode != null) {
                                mEdtSecurityCode.setText("");//清空上次发送验证码的结果
                            }
                            Map<String, Object> params = new HashMap<>();
                            params.put("result", 1);
                            KSReport.report("allin_sdk_bind_phone_smscode_get_result", params);
                            startCountDown(getSecurityCodeBtn);
                            ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_security_code_send_success"));
                        }

                        @Override
                        public void onFailed(int code, String error) {
                            // The report carries the raw code and message before the message is
                            // swapped for a localized one below, so the report keeps the server
                            // text.
                            Map<String, Object> params = new HashMap<>();
                            params.put("result", code);
                            params.put("errorMsg", error);
                            KSReport.report("allin_sdk_bind_phone_smscode_get_result", params);
                            // Example: code -1 or an empty message gives the generic send-error
                            // text; code -10002 with a message gives the network-error text; any
                            // other code shows the message as received.
                            if (TextUtils.isEmpty(error) || code == -1) {//默认错误
                                error = LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_sms_send_error");
                            } else if (code == -10002) {//网络错误,改变错误提示
                                error = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_error_network");
                            }
                            ToastManager.showToast(getActivity(), error);
                        }
                    });
                } else {
                    ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_login_phone_empty_tips"));
                }
            }
        });
        mEtPhoneNumber.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !firstClickPhone) {
                KSReport.loginReport("allin_sdk_bind_phone_phone_input_click", null);//点击手机号输入框上报
                firstClickPhone = true;
            }
        });
        // Returning false lets the default editor-action handling still run after the keyboard is
        // hidden.
        mEtPhoneNumber.setOnEditorActionListener((v, actionId, event) -> {
            if (EditorInfo.IME_ACTION_DONE == actionId) {
                SoftKeyBoardUtil.hideSoftKeyBoard(activity, v);
            }
            return false;
        });
        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The get-code button is enabled whenever the phone field is non-empty and no
                // countdown is running. An empty
                // field uses the smaller regular style, and a non-empty one uses the larger bold
                // style.
                if (s.length() > 0) {
                    mEtPhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(ResUtil.getDimen(getActivity(), "allin_teltatra_28px")));
                    mEtPhoneNumber.setTypeface(Typeface.DEFAULT_BOLD);
                    getSecurityCodeBtn.setEnabled(currentCountDownTimer == null);
                } else {
                    mEtPhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(ResUtil.getDimen(getActivity(), "allin_teltatra_24px")));
                    mEtPhoneNumber.setTypeface(Typeface.DEFAULT);
                    getSecurityCodeBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Set after the text watcher is attached, so the prefilled number gets the bold style and
        // enables the get-code button just like typed input.
        if (!TextUtils.isEmpty(mDefaultPhoneNumber)) {
            mEtPhoneNumber.setText(mDefaultPhoneNumber);
        }
        mEdtSecurityCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !firstClickSecurityCode) {
                KSReport.loginReport("allin_sdk_bind_phone_smscode_input_click", null);//点击验证码输入框上报
                firstClickSecurityCode = true;
            }
        });
        mEdtSecurityCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only restyles; unlike the phone field, the code field's contents never enable or
                // disable a button.
                if (s.length() > 0) {
                    mEdtSecurityCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(ResUtil.getDimen(getActivity(), "allin_teltatra_28px")));
                    mEdtSecurityCode.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    mEdtSecurityCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(ResUtil.getDimen(getActivity(), "allin_teltatra_24px")));
                    mEdtSecurityCode.setTypeface(Typeface.DEFAULT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnBind.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                KSReport.loginReport("allin_sdk_bind_phone_click", null);//绑定手机号上报
                SoftKeyBoardUtil.hideSoftKeyBoard(activity, v);
                String phoneNumber = mEtPhoneNumber.getText().toString();
                // Checks run in order: phone length 11, then a non-empty code, then a code length
                // of at least 6. Only when all three pass does the presenter verify, answering
                // through onVerifyCodeSuccess or onVerifyCodeFailed. Codes longer than 6 are not
                // rejected here.
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
                    String securityCode = mEdtSecurityCode.getText().toString();
                    if (TextUtils.isEmpty(securityCode)) {
                        ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_input_security_code"));
                    } else if (securityCode.length() < 6) {
                        ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_sms_verify_error"));
                    } else {
                        mBindPhonePresenter.verifyCode(phoneNumber, securityCode);
                    }
                } else {
                    ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_login_phone_empty_tips"));
                }
            }
        });
    }

    private void startCountDown(final TextView tvGetCode) {
        // A null button or a running timer makes this a no-op, so repeated send successes cannot
        // stack timers.
        if (tvGetCode != null && currentCountDownTimer == null) {
            tvGetCode.setEnabled(false);
            currentCountDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up to whole seconds: a tick at 59,998 ms left gives (59,998 + 999) /
                    // 1000 = 60, while exactly 59,000 ms gives 59. The label therefore starts at
                    // 60 instead of dropping straight to 59.
                    int seconds = (int) ((millisUntilFinished + 999) / 1000);
                    tvGetCode.setText(seconds + "s后可重发");
                }

                @Override
                public void onFinish() {
                    tvGetCode.setText(LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_get_security_code"));
                    tvGetCode.setEnabled(true);
                    // Clearing the field lets the phone text watcher enable the button again and
                    // allows the next startCountDown.
                    currentCountDownTimer = null;
                }
            }.start();
        }
    }

    @Override
    protected void onBackPressed() {
        //手动取消绑定
        onClickClose();
    }

    /**
     * Notifies cancellation before finishing; with no callback set it only finishes.
     */
    private void onClickClose() {
        //callback 回调
        if (mPhoneBindCallback != null) {
            mPhoneBindCallback.onCancel();
        }
        finish();
    }

    @Override
    public void showLoadingView() {
        showLoading(false);
    }

    @Override
    public void dismissLoadingView() {
        dismissLoading();
    }

    /**
     * Packs the phone number and passport token under the keys "phoneNumber" and "passportToken"
     * into a ThirdPartyAuthResult for the callback, then closes the view. When no callback is set,
     * the view stays open.
     */
    @Override
    public void onVerifyCodeSuccess(String phoneNumber, String passportToken) {
        if (mPhoneBindCallback != null) {
            Map<String, String> tokenInfo = new HashMap<>();
            tokenInfo.put("passportToken", passportToken);
            tokenInfo.put("phoneNumber", phoneNumber);
            ThirdPartyAuthResult authResult = new ThirdPartyAuthResult();
            authResult.setTokenInfo(tokenInfo);
            mPhoneBindCallback.onSuccess(authResult);
            finish();
        }
    }

    @Override
    public void onVerifyCodeFailed(int errorCode, String errorMsg) {
        // Error code 100213000 also empties the code field so a fresh code must be typed; the
        // toast below is shown for every failure.
        if (errorCode == 100213000 && mEdtSecurityCode != null) {
            mEdtSecurityCode.setText("");
        }
        // Every toast appends the numeric code in brackets, e.g. "...[-10002]". For codes other
        // than -10002, a non-empty server message is preferred over the localized verify-error
        // text.
        if (errorCode == -10002) {
            ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_error_network") + "[" + errorCode + "]");
        } else {
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastManager.showToast(getActivity(), errorMsg + "[" + errorCode + "]");
            } else {
                ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_sms_verify_error") + "[" + errorCode + "]");
            }
        }
    }

    @Override
    protected String viewId() {
        return "reward_phone";
    }

    @Override
    protected String groupId() {
        return "bind";
    }
}
