/*
 * Runs a password login screen and an account registration form that replace each other inside one
 * content container. Flags from the constructor's Bundle decide whether the login field expects an
 * 11-digit phone number, an account name, or any non-empty text. Input is first checked locally
 * with regular expressions and focus-change styling. Only input that passes, and only once the
 * privacy agreement is confirmed, goes to the presenter, which answers through the contract
 * methods at the end of the class. Results, cancellation and a switch to phone login go out
 * through an optional listener, and each such call passes the shared privacy check state.
 */
package com.teltatra.sdk.allin.channel.ks.username.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinCommonDialog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple.SimpleTitleBarWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple.TitleBarConfig;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.utils.BrandLogoUtil;
import com.teltatra.sdk.allin.channel.ks.account.views.KSEditText;
import com.teltatra.sdk.allin.channel.ks.account.views.KSPrivacyAgreementView;
import com.teltatra.sdk.allin.channel.ks.account.views.PrivacyTipDialogView;
import com.teltatra.sdk.allin.channel.ks.account.views.interfaces.OnEditTextFocusChangeListener;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges.ReportActionBridge;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges.SaveScreenshotBridge;
import com.teltatra.sdk.allin.channel.ks.username.contracts.UsernameLoginContract;
import com.teltatra.sdk.allin.channel.ks.username.interfaces.OnUsernameLoginListener;
import com.teltatra.sdk.allin.channel.ks.username.presenters.UsernameLoginPresenter;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;
import com.teltatra.sdk.allin.channel.ks.webview.WebCookieManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户名密码登录
 */
public class UsernameLoginView extends KwaiFrameView implements UsernameLoginContract.View {
    private static final String TAG = "UsernameLoginView";

    /**
     * Account names for registration must be a letter followed by 5 to 15 letters or digits, so 6
     * to 16 characters in total. "a12345" matches, while "1abcde" and "abc" do not. Since the
     * first character must be a letter, no all-digit string can ever match.
     */
    private static final String USER_NAME_REGEX = "^[a-zA-Z][a-zA-Z0-9]{5,15}$";
    /**
     * Matches exactly eleven digits and nothing else. It validates phone-only login and, on the
     * registration form, detects an account name that looks like a phone number.
     */
    public static final String PHONE_NUMBER_REGEX = "^\\d{11}$";
    /**
     * Registration passwords must be 6 to 16 letters or digits, so any symbol or space fails.
     * Login does not apply this rule; it only rejects an empty password.
     */
    private static final String PASSWORD_REGEX = "^[a-zA-Z0-9]{6,16}$";
    /**
     * Error bits combined in register(), each in its own hex digit so they never overlap. For
     * example, an invalid name plus a mismatched confirmation gives 0x0001 | 0x0100 = 0x0101.
     */
    public static final int USER_NAME_MASK = 0x0001;
    public static final int PASSWORD_MASK = 0x0010;
    public static final int PASSWORD_AGAIN_MASK = 0x0100;

    /**
     * Bundle keys read in the constructor; a missing key or a null Bundle leaves the matching flag
     * false.
     */
    public static final String PRIVACY_CHECK_STATUS_KEY = "privacy_check_status"; // 协议是否已勾选
    public static final String SUPPORT_PHONE_LOGIN_KEY = "support_phone_login";//是否支持手机号登录
    public static final String OPTION_SUPPORT_PHONE_PASSWORD_LOGIN_KEY = "option_support_phone_password_login";//配置中是否支持手机号密码登录
    public static final String PACKAGE_USERNAME_LOGIN_ENABLED_KEY = "package_username_login_enabled";//配置中是否支持用户密码登录
    public static final String NO_UI_LOGIN_KEY = "no_ui_login";//秒验静默登录失败进入此界面

    /**
     * Created in the constructor with this view as its callback target. Login and register
     * requests go through it, and its results come back through loginSuccess, loginFailed,
     * showRegisterSuccessView and registerFailed.
     */
    private final UsernameLoginPresenter mUsernameLoginPresenter;
    /**
     * True while the registration form is in the container. Only addRegisterView sets it and only
     * addLoginView clears it, and it decides what the back arrow and the main button do.
     */
    private boolean isRegister = false;
    private boolean mPrivacyCheckStatus = false; // 手机登录是否已勾选协议
    private boolean supportPhoneLogin = false; // 是否支持手机号登录
    private boolean optionSupportPhonePasswordLogin = false; // 配置是否支持手机号密码登
    private boolean packageSupportUsernameLogin = false; // 配置是否支持用户密码登录
    private boolean noUiLogin = false; // 是否是秒验静默登录失败进来的
    /**
     * Lets the "looks like a phone number" dialog appear at most once per registration form.
     * showPhoneTipsDialog sets it, and the back arrow clears it when returning to login.
     */
    private boolean phoneLoginDialogShow = false;//注册弹框手机登录提示检测到手机号弹框是否展示过

    /**
     * Reads every mode flag from extras with false defaults. A null Bundle therefore gives an
     * unchecked privacy box, no phone-number dialog and the generic non-empty username check. The
     * display report is sent as soon as the view is constructed, before any layout exists.
     */
    public UsernameLoginView(Bundle extras) {
        super(extras);
        // report
        KSReport.loginReport("allin_sdk_login_username_input_show", null);

        mUsernameLoginPresenter = new UsernameLoginPresenter(this);
        if (extras != null) {
            mPrivacyCheckStatus = extras.getBoolean(PRIVACY_CHECK_STATUS_KEY, false);
            noUiLogin = extras.getBoolean(NO_UI_LOGIN_KEY, false);
            supportPhoneLogin = extras.getBoolean(SUPPORT_PHONE_LOGIN_KEY, false);
            optionSupportPhonePasswordLogin = extras.getBoolean(OPTION_SUPPORT_PHONE_PASSWORD_LOGIN_KEY, false);
            packageSupportUsernameLogin = extras.getBoolean(PACKAGE_USERNAME_LOGIN_ENABLED_KEY, false);
        }
    }

    @Override
    protected String groupId() {
        return "login";
    }

    @Override
    protected String viewId() {
        return "username_password";
    }

    private RelativeLayout mRootLayout; // 根布局
    private LinearLayout mContentContainer; // 内容区域容器
    private ImageView mIvBackBtn;

    // 登录
    private EditText mEtLoginUsername;
    private KSEditText mEtLoginPassword;

    // 注册
    private KSEditText mEtRegisterUsername;
    private KSEditText mEtRegisterPassword;
    private KSEditText mEtRegisterPasswordAgain;
    private TextView mTvRegisterAccountHint;
    private TextView mTvRegisterPasswordHint;
    private TextView mTvRegisterPasswordAgainHint;

    private KSPrivacyAgreementView mKSPrivacyAgreementView;

    private OnUsernameLoginListener mUsernameLoginListener;

    private TextView tvUsernameLogin;

    /**
     * Inflates the outer frame with no parent; the login or register form is added later into the
     * container it holds.
     */
    @Override
    protected View onCreateRootView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        int rootViewLayoutId = ResUtil.getLayout(getActivity(), "allin_teltatra_login_username_login_view");
        return layoutInflater.inflate(rootViewLayoutId, null);
    }

    @Override
    protected void initView() {
        mRootLayout = getRootView().findViewById(ResUtil.getId(getActivity(), "rl_username_login_root_layout"));
        mContentContainer = getRootView().findViewById(ResUtil.getId(getActivity(), "ll_username_login_container"));
        mIvBackBtn = getRootView().findViewById(ResUtil.getId(getActivity(), "iv_back_btn"));
        // In register mode the back arrow returns to the login form and re-arms the phone-number
        // dialog. In login mode it leaves the screen the same way the close button and the system
        // back key do.
        mIvBackBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // 注册页面则返回到登录界面
                if (isRegister) {
                    phoneLoginDialogShow = false;
                    addLoginView();
                }
                // 登录页面则返回到上一级
                else {
                    cancelUsernameLogin();
                }
            }
        });

        // 关闭按钮
        ImageView ivCloseBtn = getRootView().findViewById(ResUtil.getId(getActivity(), "iv_close_btn"));
        ivCloseBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                cancelUsernameLogin();
            }
        });


        // The privacy view, tvUsernameLogin and mIvBackBtn must be bound before addLoginView runs,
        // because that method sets the button text, the back arrow's visibility and the privacy
        // view's margins.
        mKSPrivacyAgreementView = getRootView().findViewById(ResUtil.getId(getActivity(), "privacy_agreement_view"));

        tvUsernameLogin = getRootView().findViewById(ResUtil.getId(getActivity(), "tv_username_login"));
        tvUsernameLogin.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // Clearing focus first fires the confirmation field's focus-change check, so its
                // error or correct mark shows before the form is submitted.
                if (mEtRegisterPasswordAgain != null) {
                    mEtRegisterPasswordAgain.clearFocus();
                }
                if (isRegister) {
                    // report
                    KSReport.loginReport("allin_sdk_login_username_register_create_click", null);
                    register();
                } else {
                    // report
                    KSReport.loginReport("allin_sdk_login_username_input_click", null);
                    login();
                }
            }
        });
        //设置logo
        handlerLogo();
        // 刚开始显示登录界面
        addLoginView();

        // 隐私政策勾选状态
        mKSPrivacyAgreementView.setCheckState(mPrivacyCheckStatus);
        // 设置隐私协议点击监听
        mKSPrivacyAgreementView.setOnPrivacyPolicyClickListener(KSApiProxy::showPrivacyProtocolDialog);
        // 设置隐私政策勾选状态回调监听
        mKSPrivacyAgreementView.setOnCheckedChangeListener(isCheck -> {
            // A tap on the checkbox also blurs the confirmation field, which runs its match check.
            if (mEtRegisterPasswordAgain != null) {
                mEtRegisterPasswordAgain.clearFocus();
            }
            // This field is what login, register and every listener callback read, so it must
            // follow each checkbox change.
            mPrivacyCheckStatus = isCheck;

            Map<String, Object> customParams = new HashMap<>();
            // The check state is sent as "1" or "0" along with the username login type.
            customParams.put("check_state", isCheck ? "1" : "0");
            customParams.put("loginType", LoginType.USERNAME.value());
            KSReport.loginReport("allin_sdk_agreement_click", customParams);

            Flog.d(TAG, "privacy check=" + mPrivacyCheckStatus);
        });
    }


    /**
     * Shows the logo only when a bitmap loads; on null the ImageView keeps the visibility its
     * layout gives it.
     */
    private void handlerLogo() {
        ImageView iv_logo = getRootView().findViewById(ResUtil.getId(getActivity(), "iv_logo"));
        Bitmap logoBit = BrandLogoUtil.loadImage();
        if (logoBit != null) {
            iv_logo.setImageBitmap(logoBit);
            iv_logo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the login form from scratch. The container is emptied and a fresh layout is
     * inflated, so text typed earlier in either form is discarded and the login field references
     * point at the new widgets. The back arrow is hidden when the screen was entered after a
     * failed silent login.
     */
    private void addLoginView() {
        isRegister = false;
        mIvBackBtn.setVisibility(noUiLogin ? View.GONE : View.VISIBLE);
        tvUsernameLogin.setText(LanguageUtil.getString(getActivity(), "allin_teltatra_login_username_login"));
        mContentContainer.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        int layoutId = ResUtil.getLayout(getActivity(), "allin_teltatra_login_username_login");
        View view = layoutInflater.inflate(layoutId, null, true);
        mContentContainer.addView(view);

        // 输入框
        mEtLoginUsername = view.findViewById(ResUtil.getId(getActivity(), "et_username"));
        mEtLoginPassword = view.findViewById(ResUtil.getId(getActivity(), "et_password"));
        mEtLoginPassword.setHint(LanguageUtil.getString(getActivity(), ResUtil.getString(getActivity(), "allin_teltatra_login_username_input_password_tips")));
        mEtLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        // 注册
        TextView tvRegisterAccount = view.findViewById(ResUtil.getId(getActivity(), "tv_register_account"));
        tvRegisterAccount.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // report
                KSReport.loginReport("allin_sdk_login_username_register_click", null);

                addRegisterView();
            }
        });
        //忘记密码
        android.widget.TextView tv_forgot_password = view.findViewById(ResUtil.getId(getActivity(), "tv_forgot_password"));
        tv_forgot_password.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // report
                KSReport.loginReport("allin_sdk_login_username_resetPassword_click", null);

                showForgotPasswordH5();
            }
        });

        // 监听用户名EditText输入，加粗
        mEtLoginUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text is drawn bold at the 28px dimension; an empty field returns to
                // the regular face at 24px. For example, typing the first character switches to
                // bold, and deleting the last one switches back.
                if (s.length() > 0) {
                    mEtLoginUsername.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(ResUtil.getDimen(getActivity(), "allin_teltatra_28px")));
                    mEtLoginUsername.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    mEtLoginUsername.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(ResUtil.getDimen(getActivity(), "allin_teltatra_24px")));
                    mEtLoginUsername.setTypeface(Typeface.DEFAULT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Applies the login-mode margins, 22px above and below, to the privacy view.
        updateLoginButtonUI(isRegister);
        // Only the two exclusive flag combinations change the field; when both flags or neither is
        // set, the hint, input type and length limit stay as the layout defines them. Phone-only
        // mode limits input to 11 digits and hides the register and forgot-password links.
        if (!packageSupportUsernameLogin && optionSupportPhonePasswordLogin) {//只支持手机号登录
            mEtLoginUsername.setHint("请输入手机号");
            mEtLoginUsername.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEtLoginUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            tv_forgot_password.setVisibility(View.GONE);
            tvRegisterAccount.setVisibility(View.GONE);
        } else if (packageSupportUsernameLogin && !optionSupportPhonePasswordLogin) {//只支持个性化账号登录
            mEtLoginUsername.setHint("请输入个性化账号");
            mEtLoginUsername.setInputType(InputType.TYPE_CLASS_TEXT);
            mEtLoginUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            tv_forgot_password.setVisibility(View.VISIBLE);
            tvRegisterAccount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the password-reset page in a web view with a back button and no close button. The page
     * gets the screenshot and report bridges, the host and channel version under "getBaseInfo",
     * and the default cookies.
     */
    private void showForgotPasswordH5() {
        String url = ConstantHOST.getUsernamePasswordRestUrl();
        WebViewConfig webViewConfig = new WebViewConfig()
                .setUrl(url)
                .addBridge(new SaveScreenshotBridge())
                .addBridge(new ReportActionBridge())
                .addBridgeParameters("getBaseInfo", getBaseInfoParameters())
                .addCookies(WebCookieManager.getDefaultWebCookie());

        Activity mActivity = getActivity();
        // The config is built either way, but the page opens only while the activity exists and is
        // not finishing; otherwise only an error is logged.
        if (mActivity != null && !mActivity.isFinishing()) {
            TitleBarConfig titleBarConfig = new TitleBarConfig()
                    .setTitleBarEnabled(true)
                    .setTitleBarCoveringWebView(false)
                    .setTitleCloseBtnVisible(false)
                    .setTitleBackBtnVisible(true);

            SimpleTitleBarWebView simpleTitleBarWebView = new SimpleTitleBarWebView(getActivity(), webViewConfig, titleBarConfig);
            AllinWebViewManager.getInstance().openWebView(getActivity(), simpleTitleBarWebView);
        } else {
            Flog.e(TAG, "open email register h5 activity is null or finishing");
        }
    }

    /**
     * Moves the privacy view, not the button: register mode uses 7px above and 12px below, and
     * login mode uses 22px on both sides. The parameter shadows the field, so callers pass the
     * mode explicitly. A null privacy view leaves the layout unchanged.
     */
    private void updateLoginButtonUI(boolean isRegister) {
        if (mKSPrivacyAgreementView == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mKSPrivacyAgreementView.getLayoutParams();
        if (isRegister) {
            layoutParams.topMargin = (int) getActivity().getResources().getDimension(ResUtil.getDimen(getActivity(), "allin_teltatra_7px"));
            layoutParams.bottomMargin = (int) getActivity().getResources().getDimension(ResUtil.getDimen(getActivity(), "allin_teltatra_12px"));
        } else {
            layoutParams.topMargin = (int) getActivity().getResources().getDimension(ResUtil.getDimen(getActivity(), "allin_teltatra_22px"));
            layoutParams.bottomMargin = (int) getActivity().getResources().getDimension(ResUtil.getDimen(getActivity(), "allin_teltatra_22px"));
        }
        mKSPrivacyAgreementView.setLayoutParams(layoutParams);
    }

    /**
     * Builds the map handed to the page under the "getBaseInfo" bridge name.
     */
    private static Map<String, Object> getBaseInfoParameters() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("host", ConstantHOST.HOST);
        parameters.put("channel-version", KSApiProxy.getChannelVersion());
        return parameters;
    }

    /**
     * 登录
     */
    private void login() {
        // Returns early if addLoginView has not yet bound the fields.
        if (mEtLoginUsername == null || mEtLoginPassword == null) {
            return;
        }
        String username = mEtLoginUsername.getText().toString();

        //检验用户名/手机号
        if (!packageSupportUsernameLogin && optionSupportPhonePasswordLogin) {
            // Phone-only mode needs exactly 11 digits, so a ten-digit "1234567890" is rejected
            // with a toast.
            if (TextUtils.isEmpty(username) || !username.matches(PHONE_NUMBER_REGEX)) {
                ToastManager.showToast(getActivity(), "请输入正确的手机号");
                return;
            }
        } else if (packageSupportUsernameLogin && !optionSupportPhonePasswordLogin) {
            // Account-name mode rejects only an empty name or one starting with a digit. The full
            // registration regex is not applied here, so "a!" passes this check.
            if (TextUtils.isEmpty(username) || Character.isDigit(username.charAt(0))) {
                ToastManager.showToast(getActivity(), "请输入正确的个性化账号");
                return;
            }
        } else {
            // With both flags or neither set, any non-empty text is accepted.
            if (TextUtils.isEmpty(username)) {
                ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_login_username_input_name_tips"));
                return;
            }
        }

        // KSEditText.getText returns a String, unlike the plain EditText used for the username.
        String password = mEtLoginPassword.getText();
        if (TextUtils.isEmpty(password)) {
            ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_login_username_input_password_tips"));
            return;
        }

        // If the box is unchecked, a tip dialog is shown instead. On confirmation the box is
        // checked and login proceeds with the username and password captured at click time, even
        // if the fields were edited in the meantime.
        if (mPrivacyCheckStatus) {
            mUsernameLoginPresenter.login(username, password);
        } else {
            String privacyText = mKSPrivacyAgreementView.getPrivacyText();
            PrivacyTipDialogView.show(getActivity(), privacyText, () -> {
                mKSPrivacyAgreementView.setCheckState(true);
                mUsernameLoginPresenter.login(username, password);
            });
        }
    }

    /**
     * Replaces the login form with the registration form and wires a focus-change check to each
     * field. Errors are marked as the user moves between fields, and again on submit.
     */
    private void addRegisterView() {
        // report
        KSReport.loginReport("allin_sdk_login_username_register_show", null);

        isRegister = true;
        mIvBackBtn.setVisibility(View.VISIBLE);
        // The main button now reads as create-account, and isRegister routes its clicks to
        // register().
        tvUsernameLogin.setText(LanguageUtil.getString(getActivity(), "allin_teltatra_login_username_create_account"));
        mContentContainer.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        int layoutId = ResUtil.getLayout(getActivity(), "allin_teltatra_login_username_register");
        View view = layoutInflater.inflate(layoutId, null, true);
        mContentContainer.addView(view);

        // 输入框
        mEtRegisterUsername = view.findViewById(ResUtil.getId(getActivity(), "et_register_username"));
        mEtRegisterUsername.setHint(LanguageUtil.getString(getActivity(), ResUtil.getString(getActivity(), "allin_teltatra_login_username_register_input_name_tips")));
        mTvRegisterAccountHint = view.findViewById(ResUtil.getId(getActivity(), "tv_register_account_hint"));
        mEtRegisterPassword = view.findViewById(ResUtil.getId(getActivity(), "et_register_password"));
        mEtRegisterPassword.setHint(LanguageUtil.getString(getActivity(), ResUtil.getString(getActivity(), "allin_teltatra_login_username_input_password_tips")));
        mEtRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        mTvRegisterPasswordHint = view.findViewById(ResUtil.getId(getActivity(), "tv_register_password_hint"));
        mEtRegisterPasswordAgain = view.findViewById(ResUtil.getId(getActivity(), "et_register_password_again"));
        mEtRegisterPasswordAgain.setHint(LanguageUtil.getString(getActivity(), ResUtil.getString(getActivity(), "allin_teltatra_login_username_input_password_again_tips")));
        mEtRegisterPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT);
        mTvRegisterPasswordAgainHint = view.findViewById(ResUtil.getId(getActivity(), "tv_register_password_again_hint"));

        // On focus, the hint returns to the normal tip color and the status icon is hidden. On
        // blur, the phone dialog is checked before the name rule: an entry such as "12345678901"
        // opens the dialog once, provided phone login is supported and the screen was not reached
        // through silent login. Otherwise the same entry fails USER_NAME_REGEX and is marked as an
        // error.
        mEtRegisterUsername.setOnFocusChangeListener((OnEditTextFocusChangeListener) (isFocus, hasContent) -> {
            if (isFocus) {
                mTvRegisterAccountHint.setTextColor(getActivity().getResources().getColor(ResUtil.getColor(getActivity(), "allin_teltatra_login_username_register_tips_color")));
                mEtRegisterUsername.hideInputTipsIcon();
            } else {
                Flog.d(TAG, "phone login dialog already shown=" + phoneLoginDialogShow);
                if (!phoneLoginDialogShow
                        && !noUiLogin
                        && supportPhoneLogin
                        && isValidInput(hasContent, PHONE_NUMBER_REGEX)) {
                    Flog.d(TAG, "showPhoneTipsDialog");
                    showPhoneTipsDialog(hasContent);
                } else if (!isValidInput(hasContent, USER_NAME_REGEX)) {
                    Flog.d(TAG, "user name regex error");
                    mEtRegisterUsername.showInputError();
                    mTvRegisterAccountHint.setTextColor(getActivity().getResources().getColor(ResUtil.getColor(getActivity(), "allin_teltatra_login_username_register_error_tips_color")));
                } else {
                    mEtRegisterUsername.showInputCorrect();
                }
            }
        });

        // The password is checked against PASSWORD_REGEX on blur, so "abc12" (five characters) or
        // "abc 123" (contains a space) are marked as errors.
        mEtRegisterPassword.setOnFocusChangeListener((OnEditTextFocusChangeListener) (isFocus, hasContent) -> {
            if (isFocus) {
                mTvRegisterPasswordHint.setTextColor(getActivity().getResources().getColor(ResUtil.getColor(getActivity(), "allin_teltatra_login_username_register_tips_color")));
            } else {
                if (!isValidInput(hasContent, PASSWORD_REGEX)) {
                    mEtRegisterPassword.showInputError();
                    mTvRegisterPasswordHint.setTextColor(getActivity().getResources().getColor(ResUtil.getColor(getActivity(), "allin_teltatra_login_username_register_error_tips_color")));
                } else {
                    mEtRegisterPassword.showInputCorrect();
                }
            }
        });

        // The confirmation is compared with the password field's text at blur time. Editing the
        // password afterwards does not re-mark this field until it is blurred again or the form is
        // submitted.
        mEtRegisterPasswordAgain.setOnFocusChangeListener((OnEditTextFocusChangeListener) (isFocus, hasContent) -> {
            if (isFocus) {
                mTvRegisterPasswordAgainHint.setTextColor(getActivity().getResources().getColor(ResUtil.getColor(getActivity(), "allin_teltatra_login_username_register_tips_color")));
            } else {
                if (!hasContent.equals(mEtRegisterPassword.getText())) {
                    mEtRegisterPasswordAgain.showInputError();
                    mTvRegisterPasswordAgainHint.setTextColor(getActivity().getResources().getColor(ResUtil.getColor(getActivity(), "allin_teltatra_login_username_register_error_tips_color")));
                } else {
                    mEtRegisterPasswordAgain.showInputCorrect();
                }
            }
        });

        // Touching the root view clears focus from whichever EditText has it, which fires the blur
        // checks above. Returning true consumes every touch that reaches the root itself.
        // addLoginView does not remove this listener.
        getRootView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus instanceof EditText) {
                        currentFocus.clearFocus();
                    }
                }
                return true;
            }
        });

        // Applies the register-mode margins to the privacy view.
        updateLoginButtonUI(isRegister);
    }

    /**
     * 注册
     */
    private void register() {
        // Returns early if addRegisterView has not yet bound the fields.
        if (mEtRegisterUsername == null || mEtRegisterPassword == null || mEtRegisterPasswordAgain == null) {
            return;
        }
        // All three checks run even after one fails, so every invalid field is styled in a single
        // submit; the mask records which ones failed.
        int mask = 0x0000;

        // 校验用户名
        String username = mEtRegisterUsername.getText();
        if (!isValidInput(username, USER_NAME_REGEX)) {
            // 标记用户名校验失败
            mask |= USER_NAME_MASK;
            mEtRegisterUsername.showInputError();
            mTvRegisterAccountHint.setTextColor(getActivity().getResources().getColor(ResUtil.getColor(getActivity(), "allin_teltatra_login_username_register_error_tips_color")));
        }

        // 校验密码
        String password = mEtRegisterPassword.getText();
        if (!isValidInput(password, PASSWORD_REGEX)) {
            // 标记密码校验失败
            mask |= PASSWORD_MASK;
            mEtRegisterPassword.showInputError();
            mTvRegisterPasswordHint.setTextColor(getActivity().getResources().getColor(ResUtil.getColor(getActivity(), "allin_teltatra_login_username_register_error_tips_color")));
        }

        // 校验密码二次确认
        String passwordAgain = mEtRegisterPasswordAgain.getText();
        // An empty confirmation is rejected explicitly; otherwise it must equal the password
        // exactly, including case.
        if (TextUtils.isEmpty(passwordAgain) || !password.equals(passwordAgain)) {
            // 标记密码二次确认校验失败
            mask |= PASSWORD_AGAIN_MASK;
            mEtRegisterPasswordAgain.showInputError();
            mTvRegisterPasswordAgainHint.setTextColor(getActivity().getResources().getColor(ResUtil.getColor(getActivity(), "allin_teltatra_login_username_register_error_tips_color")));
        }

        // 校验失败
        if (mask != 0x0000) {
            Flog.d(TAG, "mask=" + Integer.toHexString(mask));
            showRegisterErrorToast(mask);
            return;
        }

        // If the box is unchecked, the tip dialog is shown first, and its confirm action registers
        // with the name and password captured when the button was pressed.
        if (mPrivacyCheckStatus) {
            mUsernameLoginPresenter.register(username, password);
        } else {
            String privacyText = mKSPrivacyAgreementView.getPrivacyText();
            PrivacyTipDialogView.show(getActivity(), privacyText, () -> {
                mPrivacyCheckStatus = !mKSPrivacyAgreementView.isChecked();
                mKSPrivacyAgreementView.setCheckState(mPrivacyCheckStatus);
                mUsernameLoginPresenter.register(username, password);
            });
        }
    }

    /**
     * Shows at most one toast, and the name error wins. Mask 0x0101 gives the name message, while
     * 0x0110 or 0x0100 give the password message.
     */
    private void showRegisterErrorToast(int mask) {
        if ((mask & USER_NAME_MASK) != 0) {
            ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_login_username_register_username_error_tips"));
        } else if ((mask & PASSWORD_MASK) != 0 || (mask & PASSWORD_AGAIN_MASK) != 0) {
            ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_login_username_register_password_error_tips"));
        }
    }

    /**
     * Asks whether an 11-digit registration name should be used for phone login instead. The
     * number is colored and bolded with spans. The prefix "您当前输入的账号\n" is 9 characters, so an
     * 11-digit number spans 9 to 20; indexOf finds it there because the prefix contains no digits.
     */
    private void showPhoneTipsDialog(String username) {
        int themeColor = ResUtil.getColor(getActivity(), "allin_teltatra_theme_color");
        // Falls back to a fixed color when the looked-up value is zero or negative.
        if (themeColor <= 0) {
            themeColor = Color.parseColor("#FF6D02");
        }
        // Set before the dialog is added, so blurring the name field again cannot queue a second
        // dialog.
        phoneLoginDialogShow = true;
        KSReport.loginReport("allin_sdk_login_username_usePhoneNotice_show", null);
        String text = "您当前输入的账号\n" + username + "\n可能是一个手机号，要使用手机号来登录吗？";
        SpannableString spannableString = new SpannableString(text);
        int start = text.indexOf(username);
        int end = start + username.length();
        spannableString.setSpan(new ForegroundColorSpan(themeColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置指定位置字体的前景色
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AllinCommonDialog dialog = new AllinCommonDialog.Builder()
                .setTitle("提示")
                .setMessage(spannableString)
                .setNegativeButton("取消", view -> {
                    reportPhoneTipsClick(2);
                    mEtRegisterUsername.showInputError();
                    mTvRegisterAccountHint.setTextColor(getActivity().getResources().getColor(ResUtil.getColor(getActivity(), "allin_teltatra_login_username_register_error_tips_color")));
                    view.finish();
                }).setPositiveButton("确定", view -> {
                    reportPhoneTipsClick(1);
                    if (mUsernameLoginListener != null) {
                        mUsernameLoginListener.onChangPhoneLogin(mPrivacyCheckStatus, "", username);
                    }
                    view.finish();
                    finish();
                }).create();
        KwaiFrameViewManager.getInstance().add(getActivity(), dialog);
    }

    /**
     * Reports which button was pressed: 1 for confirm, 2 for cancel.
     */
    private void reportPhoneTipsClick(int type) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("type", type);
        KSReport.loginReport("allin_sdk_login_username_usePhoneNotice_click", parameter);
    }

    /**
     * matches() needs the whole input to fit, so "a12345x!" fails even though a prefix fits. The
     * pattern is compiled anew on each call.
     */
    private boolean isValidInput(String input, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    @Override
    protected void onBackPressed() {
        cancelUsernameLogin();
    }

    /**
     * Shared by the back arrow in login mode, the close button and the system back key. It passes
     * the current privacy state to the listener, then closes the view.
     */
    private void cancelUsernameLogin() {
        if (mUsernameLoginListener != null) {
            mUsernameLoginListener.onCancel(mPrivacyCheckStatus);
        }
        finish();
    }

    /**
     * Optional. Each callback site checks for null, so without a listener the results are dropped
     * and only the toasts and the closing of views still happen.
     */
    public void setOnUsernameLoginListener(OnUsernameLoginListener listener) {
        mUsernameLoginListener = listener;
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
     * Result type 0 is a normal login and only notifies the listener; this view is not finished
     * here. Type 1 passes the token and phone number to the phone-login flow, shows the code-sent
     * toast and closes this view. Any other value shows a server error and leaves the screen open.
     */
    @Override
    public void loginSuccess(String token, int loginResultType, String phoneNumber) {
        if (loginResultType == 0) {
            if (mUsernameLoginListener != null) {
                mUsernameLoginListener.onSuccess(token, mPrivacyCheckStatus);
            }
        } else if (loginResultType == 1) {
            if (mUsernameLoginListener != null) {
                mUsernameLoginListener.onChangPhoneLogin(mPrivacyCheckStatus, token, phoneNumber);
            }
            ToastManager.showToast(getActivity(), "新设备使用密码登录需要进行验证码校验，验证码已发送");
            finish();
        } else {
            ToastManager.showToast(getActivity(), LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_server_error"));
        }
    }

    @Override
    public void loginFailed(int errorCode, String errorMsg) {
        // For code -10002 the message is replaced with the localized network error. Every failure
        // is shown as "message [code]", e.g. "... [-10002]".
        if (errorCode == -10002) {
            errorMsg = LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_error_network");
        }
        ToastManager.showToast(getActivity(), errorMsg + " [" + errorCode + "]");
    }

    /**
     * Closes this view first, then shows the success view with the new name and password in its
     * extras. The token is captured and reported as a successful login only when the success view
     * closes.
     */
    @Override
    public void showRegisterSuccessView(String username, String password, String token) {
        finish();

        Bundle extras = new Bundle();
        extras.putString("username", username);
        extras.putString("password", password);

        UsernameRegisterSuccessView registerSuccessView = new UsernameRegisterSuccessView(extras);
        registerSuccessView.setViewCloseListener(() -> {
            if (mUsernameLoginListener != null) {
                mUsernameLoginListener.onSuccess(token, mPrivacyCheckStatus);
            }
        });
        KwaiFrameViewManager.getInstance().add(getActivity(), registerSuccessView);
    }

    @Override
    public void registerFailed(int errorCode, String errorMsg) {
        // Same replacement and "message [code]" format as loginFailed.
        if (errorCode == -10002) {
            errorMsg = LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_error_network");
        }
        ToastManager.showToast(getActivity(), errorMsg + " [" + errorCode + "]");
    }
}
