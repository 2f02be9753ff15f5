/*
 * Runs an SMS-code phone login screen. It inflates the phone and code fields, restyles them as
 * text is typed, asks VerifyCodeHelper to send a code, and locks the send button behind a
 * 60-second resend countdown. It passes the passport UID, phone and code to
 * InputPhoneLoginPresenter, which answers through phoneLoginSuccess or phoneLoginFailed.
 * createLoginView must run before the sub-view's login button is tapped, because that handler
 * reads the fields createLoginView assigns. mPassportUid is shared state: it is set by a
 * constructor or setter, cleared when a masked number is edited, and sent with both the code
 * request and the login. A separate button loads the device's own number through OperatorManager
 * and swaps in a quick-login strategy.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.SoftKeyBoardUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseThirdPartyLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts.InputPhoneLoginContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.OperatorManager;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces.OnLoadPhoneListener;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorError;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.presenters.InputPhoneLoginPresenter;
import com.teltatra.sdk.allin.channel.ks.account.beans.ThirdPartyAuthResult;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.helpers.LoginPanelController;
import com.teltatra.sdk.allin.channel.ks.account.helpers.LoginStrategyFactory;
import com.teltatra.sdk.allin.channel.ks.account.helpers.VerifyCodeHelper;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.OnSendVerifyCodeListener;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信验证登录
 **/

public class InputPhoneLoginStrategy extends BaseThirdPartyLoginStrategy implements InputPhoneLoginContract.View {
    private static final String TAG = "InputPhoneLoginViewType";
    /**
     * Total countdown of 60,000 ms, ticking every 1,000 ms, before the send button is enabled
     * again.
     */
    private static final long COUNTDOWN_MILLIS = 60 * 1000L;
    private static final long COUNTDOWN_INTERVAL = 1000L;

    /**
     * Fixed type returned by getLoginType and reported as loginType in loginGameCenter.
     */
    private final LoginType mLoginType = LoginType.PHONE_VERIFICATION_CODE;
    private View mRootView;
    /**
     * Assigned only in createLoginView, so it is null until the view is first built.
     */
    private EditText mEtPhoneNumber;
    //是否首次点击输入手机号码
    private boolean firstClickPhone = false;
    private TextView mBtnGetSecurityCode;
    private EditText mEtSecurityCode;
    //是否首次点击输入验证码
    private boolean firstClickSecurityCode = false;
    
    /**
     * 账号 Passport UID
     */
    private String mPassportUid = "";
    
    /**
     * 手机号码
     */
    private String mPhone;
    
    /**
     * 验证码登录的Presenter
     */
    private final InputPhoneLoginPresenter mLoginPresenter;
    /**
     * Non-null exactly while a countdown runs: startCountDown refuses to start a second timer, the
     * phone watcher keeps the send button disabled, and onFinish sets it back to null.
     */
    private CountDownTimer currentCountDownTimer;

    public InputPhoneLoginStrategy(KSLoginPanelView loginPanelView) {
        super(loginPanelView);
        // The presenter gets this instance as its view, so its results come back through
        // phoneLoginSuccess and phoneLoginFailed.
        mLoginPresenter = new InputPhoneLoginPresenter(this);
    }

    public InputPhoneLoginStrategy(KSLoginPanelView loginPanelView, String passportUid, String phone) {
        this(loginPanelView);
        this.mPassportUid = passportUid;
        // Stored values are read when createLoginView builds the view, so a phone given here is
        // prefilled into the field.
        this.mPhone = phone;
    }

    /**
     * Can be called before or after the view exists; before createLoginView the widgets are null,
     * so the values are only stored.
     */
    public void setPhoneNumberAndPassportId(String phoneNumber, String passportUid) {
        mPhone = phoneNumber;
        mPassportUid = passportUid;

        if (null != mEtPhoneNumber) {
            mEtPhoneNumber.setText(phoneNumber);
        }

        // A non-empty UID starts the resend countdown at once, keeping the send button disabled
        // for 60 s; an empty UID leaves the button untouched.
        if (!TextUtils.isEmpty(mPassportUid) && null != mBtnGetSecurityCode) {
            startCountDown(mBtnGetSecurityCode);
        }
    }

    @Override
    public void createLoginView() {

        // Sent on every call, including when a cached view is reused.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile_login_type", "1");
        KSReport.loginReport("allin_sdk_login_phone_number_input_show", params);

        // A second call reuses the view from the first, skipping inflation and listener wiring, so
        // each listener is attached only once per view.
        if (null != this.mRootView && null != mLoginPanelView) {
            mLoginPanelView.onLoginViewCreated(this, mRootView);
            return;
        }

        Context context = getActivity();
        // Inflated with a null parent, so layout parameters from any container are not applied
        // here.
        mRootView = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "allin_teltatra_kssdk_login_input_phone"), null);
        //输入手机号
        mEtPhoneNumber = mRootView.findViewById(ResUtil.getId(context, "edt_input_phone_number"));
        //获取本机号码按钮
        TextView simPhoneBtn = mRootView.findViewById(ResUtil.getId(context, "tv_get_sim_phone_number_btn"));
        //输入短信验证码
        mEtSecurityCode = mRootView.findViewById(ResUtil.getId(context, "edt_input_security_code"));
        //获取短信验证码按钮
        mBtnGetSecurityCode = mRootView.findViewById(ResUtil.getId(context, "tv_get_security_code_btn"));

        // 设置手机号码
        if (!TextUtils.isEmpty(mPhone)) {
            // The text watchers are added after this call, so the prefill does not run them. The
            // field keeps its default size and font, and the send button keeps its layout state.
            mEtPhoneNumber.setText(mPhone);
        }

        mEtPhoneNumber.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !firstClickPhone) {
                KSReport.loginReport("allin_sdk_mobile_number_input_click", null);
                firstClickPhone = true;
            }
        });
        mEtPhoneNumber.setOnEditorActionListener((v, actionId, event) -> {
            if (EditorInfo.IME_ACTION_DONE == actionId) {
                //点击了键盘完成按钮
                //隐藏键盘
                SoftKeyBoardUtil.hideSoftKeyBoard(context, v);
            }
            return false;
        });
        // One-element array so the anonymous watcher can share a mutable flag between
        // beforeTextChanged and afterTextChanged.
        boolean[] isClearing = {false}; // 使用数组来避免lambda表达式中变量必须是final的问题

        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count greater than after means characters are being removed; deleting one
                // character gives count 1 and after 0. Only text containing "****" sets the flag.
                if (count > after && mEtPhoneNumber.getText().toString().contains("****")) {
                    // 如果正在删除，且文本框内包含"****"，则我们清空文本框
                    isClearing[0] = true; // 设置标志为true
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables the send button unless a resend countdown is
                // running; the 11-character rule is checked only on click.
                if (s.length() > 0) {
                    //大于默认设置
                    mEtPhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(ResUtil.getDimen(getActivity(), "allin_teltatra_28px")));
                    mEtPhoneNumber.setTypeface(Typeface.DEFAULT_BOLD);
                    // Stays disabled while currentCountDownTimer is set, so typing cannot
                    // re-enable the button during a countdown.
                    mBtnGetSecurityCode.setEnabled(null == currentCountDownTimer);
                } else {
                    //等于默认设置
                    mEtPhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(ResUtil.getDimen(getActivity(), "allin_teltatra_24px")));
                    mEtPhoneNumber.setTypeface(Typeface.DEFAULT);
                    mBtnGetSecurityCode.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any deletion in a masked number wipes the whole field and the passport UID, so a
                // newly typed number is never sent with the old UID. setText re-enters this
                // watcher and sets the flag once more, but the next nested pass sees an empty
                // field with nothing removed, so the recursion stops there.
                if (isClearing[0]) {
                    isClearing[0] = false; // 重置标志
                    mEtPhoneNumber.setText("");
                    mPassportUid = "";
                }
            }
        });
        // Code field watcher only switches font size and weight; it does not touch the login or
        // send buttons.
        mEtSecurityCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 根据是否有输入切换字号和字体
                if (s.length() > 0) {
                    //大于默认设置
                    mEtSecurityCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(ResUtil.getDimen(getActivity(), "allin_teltatra_28px")));
                    mEtSecurityCode.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    //等于默认设置
                    mEtSecurityCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(ResUtil.getDimen(getActivity(), "allin_teltatra_24px")));
                    mEtSecurityCode.setTypeface(Typeface.DEFAULT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        });
        mEtSecurityCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !firstClickSecurityCode) {
                KSReport.loginReport("allin_sdk_smscode_input_click", null);
                firstClickSecurityCode = true;
            }
        });
        //[发送按钮]
        mBtnGetSecurityCode.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                KSReport.report("allin_sdk_login_smscode_get_click", null);
                String phoneNum = mEtPhoneNumber.getText().toString();
                // Only an exact length of 11 passes, with no check that the characters are digits;
                // a 10-character entry gets the empty-phone toast instead.
                if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
                    //隐藏键盘
                    SoftKeyBoardUtil.hideSoftKeyBoard(context, v);
                    sendVerifyCode(phoneNum);
                } else {
                    ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_login_phone_empty_tips"));
                }
            }
        });
        //[本机号码登录,获取本机号码按钮]
        if (OperatorManager.getInstance().supportsPhoneNumberFetching(context)) {
            simPhoneBtn.setVisibility(View.VISIBLE);
        } else {
            simPhoneBtn.setVisibility(View.GONE);
        }
        simPhoneBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The loading indicator is shown before the asynchronous lookup, and both
                // callbacks dismiss it.
                showLoading();
                KSReport.report("allin_sdk_mobile_number_get_click", null);
                OperatorManager.getInstance().loadPhoneNumber(new OnLoadPhoneListener() {
                    @Override
                    public void onSuccess(String phoneNumber) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("result", "1");
                        KSReport.report("allin_sdk_mobile_number_get_result", params);
                        dismissLoading();
                        // The loaded number and the value 2 go to the factory, and the resulting
                        // strategy replaces this screen as the main login view.
                        BaseThirdPartyLoginStrategy changePhoneLogin = LoginStrategyFactory.newPhoneQuickLogin(getLoginPanelView(), phoneNumber, 2);
                        LoginPanelController.getInstance().changeMainLoginViewType(changePhoneLogin);

                    }

                    @Override
                    public void onFailed(OperatorError errorData) {
                        Flog.i(TAG, "loadPhoneNumber failed " + errorData.toString());
                        dismissLoading();
                        Map<String, Object> params = new HashMap<>();
                        params.put("result", errorData.getCode());
                        params.put("errorMsg", errorData.getErrorMsg());
                        KSReport.report("allin_sdk_mobile_number_get_result", params);
                        // This failure toast uses a fixed Chinese text plus the error code rather
                        // than a localized resource.
                        ToastManager.showToast(getActivity(), "本机号码获取失败，请使用手机号验证码登录[" + errorData.getCode() + "]");
                    }
                });

            }
        });

        if (null != mLoginPanelView) {
            mLoginPanelView.onLoginViewCreated(this, mRootView);
        }

    }

    @Override
    public View getSubLoginView(ViewGroup rootView) {
        // A new sub-view is inflated on every call with attachToRoot false, leaving the caller to
        // add it to rootView.
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_sub_login_input_phone"), rootView, false);
        //验证登陆按钮
        TextView mBtnPhoneLogin = view.findViewById(ResUtil.getId(getActivity(), "tv_sub_input_phone_login_btn"));
        mBtnPhoneLogin.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                KSReport.loginReport("allin_sdk_smscode_login_click", null);

                //手机号码
                String phoneNum = mEtPhoneNumber.getText().toString();
                if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
                    //验证码
                    String securityCode = mEtSecurityCode.getText().toString();
                    if (TextUtils.isEmpty(securityCode)) {
                        ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_input_security_code"));
                        return;
                    }
                    // Empty and too-short codes get different toasts. Six or more characters pass,
                    // since longer codes are not rejected here.
                    if (securityCode.length() < 6) {
                        ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_sms_verify_error"));
                        return;
                    }

                    // The presenter call is wrapped as a callback for checkPrivacyPolicyAccepted,
                    // so the request is made only if that callback runs.
                    checkPrivacyPolicyAccepted(() -> {
                        mLoginPresenter.phoneCodeLogin(mPassportUid, phoneNum, securityCode);
                    });

                } else {
                    ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_login_phone_empty_tips"));
                }
            }
        });
        return view;
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(String phoneNum) {
        // Sends with the current mPassportUid. On success it clears the code field, shows a toast
        // and starts the countdown. On failure it reports the code and routes the message through
        // showToast.
        VerifyCodeHelper.getInstance().sendVerifyCode(phoneNum, this.mPassportUid, new OnSendVerifyCodeListener() {
            @Override
            public void onSuccess() {
                if (null != mEtSecurityCode) {
                    mEtSecurityCode.setText("");
                }
                Map<String, Object> params = new HashMap<>();
                params.put("result", "1");
                KSReport.loginReport("allin_sdk_login_smscode_get_result", params);
                ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_security_code_send_success"));
                // 开启计时器
                startCountDown(mBtnGetSecurityCode);
            }

            @Override
            public void onFailed(int code, String errMsg) {
                Map<String, Object> params = new HashMap<>();
                params.put("result", code);
                if (!TextUtils.isEmpty(errMsg)) {
                    params.put("errorMsg", errMsg);
                }
                KSReport.loginReport("allin_sdk_login_smscode_get_result", params);
                showToast(code, errMsg);
            }
        });
    }

    /**
     * 开始按钮倒计时
     */
    private void startCountDown(TextView getSmsCodeBtn) {

        if (null == getSmsCodeBtn) {
            return;
        }

        // Ignores a call while a countdown runs, so a send success and setPhoneNumberAndPassportId
        // cannot stack two timers.
        if (null != currentCountDownTimer) {
            return;
        }

        getSmsCodeBtn.setEnabled(false);
        currentCountDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59,400 ms gives (59400+999)/1000 = 60, and 400 ms
                // gives 1, so the label never shows 0s.
                long secondsRemaining = (millisUntilFinished + 999) / 1000;
                // 更新按钮文字为剩余秒数
                getSmsCodeBtn.setText(secondsRemaining + "s后可重发");
            }

            @Override
            public void onFinish() {
                // 当计时器结束时，恢复按钮文字并启用按钮
                getSmsCodeBtn.setText(LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_get_security_code"));
                getSmsCodeBtn.setEnabled(true);
                // Clearing the field lets the phone watcher enable the button again and lets the
                // next startCountDown create a new timer.
                currentCountDownTimer = null;
            }
        }.start();

    }


    @Override
    public void finish() {
        mPhone = null;
        mPassportUid = null;
        // With the cached view dropped, a later createLoginView inflates and wires a new layout.
        mRootView = null;
        super.finish();

    }


    @Override
    public int quickLoginLayoutId() {
        return ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_quick_login_phone");
    }

    @Override
    public void login(boolean subLogin) {

        // Replaces the main login view with a fresh phone-input strategy from the factory instead
        // of reusing this instance.
        BaseThirdPartyLoginStrategy phoneInputLogin = LoginStrategyFactory.newPhoneInputLogin(getLoginPanelView());
        LoginPanelController.getInstance().changeMainLoginViewType(phoneInputLogin);

    }

    @Override
    public LoginType getLoginType() {
        return mLoginType;
    }

    @Override
    public String mainLoginText() {
        // Empty text here, and null icon and plugin class name below, mean this strategy supplies
        // none of them.
        return "";
    }

    @Override
    public String drawableIconId() {
        return null;
    }

    @Override
    public String loadPluginClassName() {
        return null;
    }

    @Override
    public void showLoading() {
        if (null != getLoginPanelView()) {
            // The panel's showLoading is passed false; both loading methods do nothing when there
            // is no panel view.
            getLoginPanelView().showLoading(false);
        }
    }

    @Override
    public void dismissLoading() {
        if (null != getLoginPanelView()) {
            getLoginPanelView().dismissLoading();
        }
    }

    @Override
    public void phoneLoginSuccess(String passportToken) {
        Map<String, String> params = new HashMap<>();
        // The token is wrapped under the key passportToken, which becomes the token info of the
        // auth result built in loginGameCenter.
        params.put("passportToken", passportToken);
        loginGameCenter(params);
    }

    @Override
    public void phoneLoginFailed(int resultCode, String resultMsg) {
        // Only for this result code is the code field cleared before the toast; every other code
        // leaves it as typed.
        if (resultCode == 100213000) {
            //清空验证码输入框
            if (mEtSecurityCode != null) {
                mEtSecurityCode.setText("");
            }
        }

        showToast(resultCode, resultMsg);
    }

    /**
     * Code -10002 shows the localized allin_teltatra_kssdk_error_network text and ignores
     * resultMsg. Other codes show the message followed by the code in brackets, as in "msg[500]".
     * An empty message is replaced by the localized server-error text with the code.
     */
    public void showToast(int resultCode, String resultMsg) {
        if (resultCode == -10002) {
            ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_error_network"));
        } else {
            if (!TextUtils.isEmpty(resultMsg)) {
                ToastManager.showToast(getActivity(), resultMsg + "[" + resultCode + "]");
            } else {
                String server_error = LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_server_error");
                ToastManager.showToast(getActivity(), server_error + "[" + resultCode + "]");
            }
        }
    }

    /**
     * Reports the login type first, then passes a ThirdPartyAuthResult holding the token map to
     * loginToGameCenter with false.
     */
    private void loginGameCenter(Map<String, String> dataInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("loginType", this.mLoginType.value());
        KSReport.loginReport("allin_sdk_login_loginchanel_click", params);
        ThirdPartyAuthResult result = new ThirdPartyAuthResult();
        result.setTokenInfo(dataInfo);
        loginToGameCenter(false, result);
    }
}
