/*
 * Hosts one of two login panels inside a single content area and passes their results on to an
 * outer result callback. attachActivity reads the phone number, uid and bind flag from the params,
 * then delegates to the base attach. initView picks the starting panel: the password panel when
 * the pre-process type is 2, otherwise the verify-code panel. The password panel can replace
 * itself with the code panel, and the content area's tag plus the open-source field record this,
 * so back returns to the password panel instead of cancelling. Success, a failure with code
 * 100202101, back from the first panel and close each end the view with finish.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.interfaces.OnInputPhoneLoginResultCallback;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.interfaces.PhonePasswordLoginCallback;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.interfaces.PhoneVerifyCodeLoginCallback;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入验证码或密码的登录页面
 */
public class PhoneLoginCodeAndPasswordView extends KwaiFrameView {

    private static final String TAG = "PhoneLoginCodeAndPasswordView";
    //验证码界面从输入手机号界面打开
    public static final int INPUT_PHONE_OPEN_CODE_VIEW = 0;
    //验证码界面从密码界面打开，返回时回到密码界面
    public static final int PHONE_PASSWORD_OPEN_CODE_VIEW = 1;
    /**
     * Login pre-process type: 2 starts on the password panel and any other value on the code
     * panel. It is also passed to the code panel and sent as "type" with each report. The
     * one-argument constructor leaves it at 1.
     */
    private int mLoginPreProcessType = 1;
    /**
     * Records how the code panel was reached; only PHONE_PASSWORD_OPEN_CODE_VIEW makes back return
     * to the password panel.
     */
    private int mOpenCodeViewSource = INPUT_PHONE_OPEN_CODE_VIEW;

    /**
     * Set as the content area's tag to mark which panel is currently shown; handleBackButton
     * compares the tag against VIEW_TAG_VERIFY_CODE.
     */
    public static final String VIEW_TAG_VERIFY_CODE = "verify_code";
    public static final String VIEW_TAG_PHONE_PASSWORD = "phone_password";

    /**
     * Keys read from the params bundle in attachActivity; a missing bind flag gives false and
     * missing strings give null.
     */
    public static final String EXTRA_IS_BIND = "extra_is_bind";
    public static final String EXTRA_PASSPORT_UID = "extra_passport_uid";
    public static final String EXTRA_PHONE_NUM = "extra_phone_num";

    private String mPhoneNumber;
    private String mPassportUid;
    private boolean mIsBind;

    /**
     * Outer receiver of success, failure, cancel and close; it may stay null, so every call on it
     * is null-checked.
     */
    private OnInputPhoneLoginResultCallback mOnInputPhoneLoginResultCallback;

    /**
     * Container whose only child is the current panel; it is assigned in initView, and
     * handleBackButton uses it without a null check.
     */
    private LinearLayout mContentArea;

    public PhoneLoginCodeAndPasswordView(Bundle params) {
        super(params);
    }

    /**
     * Replaces the default type of 1; pass 2 to open on the password panel.
     */
    public PhoneLoginCodeAndPasswordView(Bundle params, int loginPreProcessType) {
        this(params);
        mLoginPreProcessType = loginPreProcessType;
    }

    public void setOnInputPhoneLoginResultCallback(OnInputPhoneLoginResultCallback onInputPhoneLoginResultCallback) {
        this.mOnInputPhoneLoginResultCallback = onInputPhoneLoginResultCallback;
    }

    @Override
    public void attachActivity(Activity activity) {
        // With null params the three fields keep false and null, and the panels are then built
        // with a null phone number.
        Bundle params = getParams();
        if (null != params){
            mIsBind = params.getBoolean(EXTRA_IS_BIND, false);
            mPassportUid = params.getString(EXTRA_PASSPORT_UID);
            mPhoneNumber = params.getString(EXTRA_PHONE_NUM);
        }
        super.attachActivity(activity);
    }

    @Override
    protected View onCreateRootView() {
        // The layout is looked up by resource name at runtime and inflated with no parent, so no
        // container layout params are applied here.
        return LayoutInflater.from(getActivity()).inflate(
            ResUtil.getLayout(
                getActivity(),
                "allin_teltatra_kssdk_login_phone_verify_view"
            ),
            null);
    }

    @Override
    public void initView() {
        View root = getRootView();

        ImageView closeBtn = root.findViewById(ResUtil.getId(getActivity(), "close_btn"));
        closeBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                Flog.v(TAG, "click close button");
                handleCloseButton();
            }
        });

        ImageView backBtn = root.findViewById(ResUtil.getId(getActivity(), "back_btn"));
        backBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                Flog.v(TAG, "click back button");
                handleBackButton();
            }
        });

        mContentArea = root.findViewById(ResUtil.getId(getActivity(), "content_area"));
        // The entry report is sent once with the starting type, e.g. a view built with type 2
        // reports {"type": 2}.
        if (mLoginPreProcessType == 2){
            showPasswordView(mContentArea);
        }else {
            mOpenCodeViewSource = INPUT_PHONE_OPEN_CODE_VIEW;
            showVerifyCodeView(mContentArea);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", mLoginPreProcessType);
        KSReport.loginReport("allin_sdk_enter_OTP_page_show", params);
    }

    /**
     * Each call builds a new password panel in place of whatever is shown, so earlier input is not
     * kept; a null container is ignored.
     */
    private void showPasswordView(LinearLayout contentArea) {
        if (contentArea == null){
            return;
        }
        contentArea.removeAllViews();

        PhonePasswordLoginLayout view = new PhonePasswordLoginLayout(getActivity(), mPhoneNumber);
        view.setPhonePasswordLoginCallback(new PhonePasswordLoginCallback() {
            @Override
            public void onSuccess(String passportTokenInfo) {
                if (mOnInputPhoneLoginResultCallback != null){
                    mOnInputPhoneLoginResultCallback.onSuccess(passportTokenInfo);
                }
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (mOnInputPhoneLoginResultCallback != null) {
                    mOnInputPhoneLoginResultCallback.onFailure(code, msg);
                }
                // Every failure is forwarded, but only code 100202101 also closes the view; other
                // failures leave the panel open for another try.
                if (code == 100202101){
                    finish();
                }
            }

            @Override
            public void onShowVerifyCodeLogin(String phoneNum) {
                Flog.v(TAG, "switch to verify code login");
                // The type is set to 1 before the code panel is built, because
                // PhoneVerifyCodeLayout takes it as its login type. The source flag lets back
                // return here.
                mLoginPreProcessType = 1;  //改成发送验证码的界面，并返回到密码界面
                mOpenCodeViewSource = PHONE_PASSWORD_OPEN_CODE_VIEW;
                showVerifyCodeView(contentArea);
            }
        });

        contentArea.setTag(VIEW_TAG_PHONE_PASSWORD);
        contentArea.addView(view);
    }

    /**
     * Builds a new code panel with the current phone, uid and type, and applies the bind flag
     * before attaching the callback.
     */
    private void showVerifyCodeView(LinearLayout contentArea) {
        if (contentArea == null){
            return;
        }
        contentArea.removeAllViews();

        // 初始化短信验证码 loginType，1-短信验证码登录，2-密码登录
        PhoneVerifyCodeLayout view = new PhoneVerifyCodeLayout(getActivity(), mPhoneNumber, mPassportUid, mLoginPreProcessType);
        view.setIsBindPhone(mIsBind);
        view.setPhoneVerifyCodeLoginCallback(new PhoneVerifyCodeLoginCallback() {
            @Override
            public void onSuccess(String passWord) {
                // The value passed on success goes unchanged to the same outer onSuccess that the
                // password panel uses for its token.
                if(null != mOnInputPhoneLoginResultCallback){
                    mOnInputPhoneLoginResultCallback.onSuccess(passWord);
                }
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (mOnInputPhoneLoginResultCallback !=null){
                    mOnInputPhoneLoginResultCallback.onFailure(code, msg);
                }
                if(code == 100202101){
                    finish();
                }

            }
        });

        contentArea.setTag(VIEW_TAG_VERIFY_CODE);
        contentArea.addView(view);
    }

    @Override
    protected void onBackPressed() {
        Flog.v(TAG, "onBackPressed");

        handleBackButton();
    }

    /**
     * Reports the click with the current type, then chooses between two outcomes. If the code
     * panel is shown and was opened from the password panel, the password panel is rebuilt and the
     * view stays open; otherwise onCancel is sent and the view finishes. Example: start with type
     * 2, switch to code (type 1, source 1, tag verify_code), and back shows the password panel. A
     * second back then reports type 1, because the type is not reset, and cancels.
     */
    private void handleBackButton() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", mLoginPreProcessType);
        KSReport.loginReport("allin_sdk_login_enter_OTP_return_click", params);
        if (VIEW_TAG_VERIFY_CODE.equals(mContentArea.getTag())
            && mOpenCodeViewSource == PHONE_PASSWORD_OPEN_CODE_VIEW){
            //如果是从密码界面打开的，则回退到密码界面
            showPasswordView(mContentArea);
            return;
        }

        if (null != mOnInputPhoneLoginResultCallback) {
            mOnInputPhoneLoginResultCallback.onCancel();
        }
        finish();
    }

    /**
     * Close ends the view whichever panel is shown, unlike back, and sends onClose rather than
     * onCancel.
     */
    private void handleCloseButton() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", mLoginPreProcessType);
        KSReport.loginReport("allin_sdk_login_enter_OTP_cancel_click", params);
        if (null != mOnInputPhoneLoginResultCallback) {
            mOnInputPhoneLoginResultCallback.onClose();
        }
        finish();
    }

    /**
     * Both panels share these constant ids: group "login" and view "sms_captcha".
     */
    @Override
    protected String groupId() {
        return "login";
    }

    @Override
    protected String viewId() {
        return "sms_captcha";
    }

}
