/*
 * Shows a code-entry screen for a phone number, sends the entered code for checking and runs a
 * resend countdown. The constructor builds the presenter and calls initView, which inflates the
 * layout and wires the input, FAQ and resend views. When the SecurityCodeView reports a full code,
 * the presenter checks it and answers through verificationCodeSuccess or verificationCodeFailed. A
 * java.util.Timer lowers mLastTime once a second off the UI thread and posts updateLastSendTime to
 * the UI thread; at zero the resend text is enabled and the timer is cancelled. finish clears the
 * input and stops the timer and should be called when the screen goes away.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.SoftKeyBoardUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.UrlUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionReport;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts.PhoneCodeVerifyContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.interfaces.PhoneVerifyCodeLoginCallback;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.presenters.PhoneCodeVerifyPresenter;
import com.teltatra.sdk.allin.channel.ks.account.helpers.VerifyCodeHelper;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.OnSendVerifyCodeListener;
import com.teltatra.sdk.allin.channel.ks.account.views.SecurityCodeView;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the contract's View, so the presenter made in the constructor reports verification
 * results back to this instance.
 */
public class PhoneVerifyCodeLayout extends LinearLayout implements PhoneCodeVerifyContract.View {

    private static final String TAG = "PhoneVerifyCodeLayout";
    /**
     * Cancelled timers cannot take new tasks, so this field is set to null after each cancel and
     * getSendCodeTimer makes a new timer on demand.
     */
    private Timer mSendCodeTimer = new Timer();
    /**
     * Seconds left before a resend is allowed; zero or below means resend is enabled.
     */
    private int mLastTime;

    /**
     * Length of the resend countdown in seconds.
     */
    public static final int SMS_CODE_SEND_INTERVAL = 59;

    /**
     * Used both as the first delay and as the period of the countdown task, in milliseconds.
     */
    private static final int SMS_CODE_SEND_DELAY = 1000;

    private final String mPhoneNumber;
    private final String mPassportUid;
    /**
     * A value of 3 picks the alternate title and tip strings and is reported as "type" or "scene"
     * in every analytics event.
     */
    private final int mLoginPreProcessType;
    private boolean mIsBind;

    private final PhoneCodeVerifyContract.Presenter mPresenter;
    private SecurityCodeView mSecurityCodeView;
    private TextView mResendTv;
    /**
     * Keeps the input-start event to one report per initView call.
     */
    private boolean mStartStaticsInputCode = false;
    private PhoneVerifyCodeLoginCallback mPhoneVerifyCodeLoginCallback;

    public PhoneVerifyCodeLayout(Context context, String phoneNumber, String passportUid, int loginPreProcessType) {
        super(context);
        this.mPhoneNumber = phoneNumber;
        this.mPassportUid = passportUid;
        this.mLoginPreProcessType = loginPreProcessType;

        mPresenter = new PhoneCodeVerifyPresenter(this);
        initView(context);
    }

    public void setPhoneVerifyCodeLoginCallback(PhoneVerifyCodeLoginCallback callback) {
        mPhoneVerifyCodeLoginCallback = callback;
    }

    public void setIsBindPhone(boolean isBindPhone) {
        this.mIsBind = isBindPhone;
    }

    public void initView(Context context) {
        mStartStaticsInputCode = false;
        // Must run before updateLastSendTime below so the resend text starts from the right number
        // of seconds.
        loadSendCodeTime();
        // 加载布局
        View view = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "allin_teltatra_kssdk_login_phone_sms_input"), null);

        // 验证码输入框
        mSecurityCodeView = view.findViewById(ResUtil.getId(context, "verification_code_view"));

        // 标题
        TextView titleTv = view.findViewById(ResUtil.getId(context, "tv_verify_code_title"));
        if (mLoginPreProcessType == 3) {
            titleTv.setText(LanguageUtil.getString(context, "allin_teltatra_kssdk_please_input_phone_password_code"));
        } else {
            titleTv.setText(LanguageUtil.getString(context, "allin_teltatra_kssdk_please_input_sms_code"));
        }
        // 发送成功提示
        TextView sendSuccessTipTv = view.findViewById(ResUtil.getId(context, "send_success_tip_tv"));
        // 重新发送按钮
        mResendTv = view.findViewById(ResUtil.getId(context, "resend_tv"));
        // 验证码输入框监听
        mSecurityCodeView.setOnVerificationCodeChangeListener(new SecurityCodeView.OnVerificationCodeChangeListener() {
            @Override
            public void onStartInput() {
                Flog.d(TAG, "VerificationCodeView onStartInput");
                // onStartInput can fire again after the code is cleared; the flag keeps the report
                // to one.
                if (!mStartStaticsInputCode) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("type", mLoginPreProcessType);
                    KSReport.loginReport("allin_sdk_resend_OTP_input_click", params);
                    mStartStaticsInputCode = true;
                }
            }

            @Override
            public void onTextChange(String content) {
                Flog.d(TAG, "VerificationCodeView onTextChanged: length = " + (content == null ? 0 : content.length()));
            }

            @Override
            public void onComplete(String content) {
                Flog.d(TAG, "VerificationCodeView onComplete: length = " + (content == null ? 0 : content.length()));
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", mLoginPreProcessType);
                KSReport.loginReport("allin_sdk_enter_OTP_click", params);

                hideSoftKeyBoard();
                // The presenter answers through verificationCodeSuccess or verificationCodeFailed
                // below.
                mPresenter.verificationCode(mPhoneNumber, mPassportUid, content, mIsBind);
            }
        });
        // 更新提示信息
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            // The chosen localized string is used as a format pattern with the phone number as its
            // only argument.
            sendSuccessTipTv.setText(String.format(
                    mLoginPreProcessType == 3 ?
                            LanguageUtil.getString(context, "allin_teltatra_kssdk_new_device_send_sms_code_success") :
                            LanguageUtil.getString(context, "allin_teltatra_kssdk_send_sms_code_success"),
                    mPhoneNumber));
        } else {
            sendSuccessTipTv.setVisibility(View.GONE);
        }

        View faqDividingView = view.findViewById(ResUtil.getId(context, "code_faq_dividing"));
        View faqBtnView = view.findViewById(ResUtil.getId(context, "code_faq_btn"));
        String faqCustomerUrl = KSApiProxy.getAllinOptionJSON().optString("login_faq_customer_url");
        // With no FAQ URL in the options, both the FAQ button and its divider are hidden.
        if (TextUtils.isEmpty(faqCustomerUrl)) {
            faqDividingView.setVisibility(GONE);
            faqBtnView.setVisibility(GONE);
        } else {
            // Adds the login pre-process type as a "scene" parameter so the opened page knows
            // which flow it came from.
            String customerUrl = UrlUtils.appendParams(faqCustomerUrl, "scene", "" + mLoginPreProcessType);
            faqDividingView.setVisibility(VISIBLE);
            faqBtnView.setVisibility(VISIBLE);
            faqBtnView.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("scene", mLoginPreProcessType);
                    AntiAddictionReport.loginReport("allin_sdk_login_faq_click", params);
                    KSApiProxy.openWebview(customerUrl);
                }
            });
        }

        // 更新计时器
        updateLastSendTime();
        // If the countdown is already over, updateLastSendTime has just cancelled and cleared the
        // timer, so getSendCodeTimer makes a new one. Its first tick, one second later, finds
        // mLastTime below zero and cancels it again.
        getSendCodeTimer().schedule(getTimerTask(), SMS_CODE_SEND_DELAY, SMS_CODE_SEND_DELAY);

        // 重新发送短信
        mResendTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Also checked here because the view only becomes clickable again once
                // updateLastSendTime sees zero.
                if (mLastTime <= 0) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("type", mLoginPreProcessType);
                    KSReport.loginReport("allin_sdk_resend_OTP_click", params);
                    sendVerifyCode(context);
                }
            }
        });
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 发送短信
     */
    private void sendVerifyCode(Context context) {
        // Only a successful send restarts the countdown; a failure leaves resend enabled so the
        // user can retry.
        VerifyCodeHelper.getInstance().sendVerifyCode(mPhoneNumber, mPassportUid, new OnSendVerifyCodeListener() {
            @Override
            public void onSuccess() {
                // 重新发送的处理
                if (mSecurityCodeView != null) {
                    mSecurityCodeView.clear();
                }
                // Resets the countdown. The task below has no start delay, so its first tick runs
                // at once and the text shows 58 right away.
                mLastTime = SMS_CODE_SEND_INTERVAL;
                getSendCodeTimer().schedule(getTimerTask(), 0, SMS_CODE_SEND_DELAY);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // Error code -1 or an empty message shows the generic send-error text. The network
                // code shows the localized network message, and any other code shows the server's
                // message.
                if (TextUtils.isEmpty(errMsg) || errCode == -1) {
                    ToastManager.showToast(context, LanguageUtil.getString(context, "allin_teltatra_kssdk_sms_send_error"));
                } else {
                    if (errCode == -10002) {
                        // 网络错误，提示网络异常
                        String message = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_error_network");
                        ToastManager.showToast(context, message);
                    } else {
                        ToastManager.showToast(context, errMsg);
                    }
                }
            }
        });
    }

    /**
     * 加载短信发送间隔
     */
    private void loadSendCodeTime() {
        // Returns the time of the last send for this number, in epoch milliseconds, or null if
        // none is recorded.
        Long currentTime = VerifyCodeHelper.getInstance().getLastTime(mPhoneNumber);
        if (currentTime == null) {
            mLastTime = SMS_CODE_SEND_INTERVAL;
        } else {
            // Whole seconds already passed are taken off the interval. For a send 20,500 ms ago
            // this gives 59 - 20 = 39. After more than 59 seconds the result is zero or negative
            // and resend is enabled at once.
            mLastTime = SMS_CODE_SEND_INTERVAL - (int) ((System.currentTimeMillis() - currentTime) / 1000);
        }
        Flog.v(TAG, "send code last time = " + mLastTime);
    }

    private void hideSoftKeyBoard() {
        // 隐藏键盘
        SoftKeyBoardUtil.hideSoftKeyBoard(getContext(), mSecurityCodeView);

    }

    /**
     * Lazily makes a new timer after a cancel, because a cancelled java.util.Timer throws
     * IllegalStateException on schedule.
     */
    private Timer getSendCodeTimer() {
        if (mSendCodeTimer != null) {
            return mSendCodeTimer;
        }
        mSendCodeTimer = new Timer();
        return mSendCodeTimer;
    }

    /**
     * 短信重新发送计时器
     */
    private TimerTask getTimerTask() {
        // Each run lowers the counter on the timer thread and then hands the text update to the UI
        // thread, because views may only be changed there.
        return new TimerTask() {
            @Override
            public void run() {
                mLastTime--;
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        updateLastSendTime();
                    }
                });
            }
        };
    }

    /**
     * 更新文案
     */
    private void updateLastSendTime() {
        // While seconds remain, the resend view is disabled and the seconds fill the format
        // string's placeholder.
        if (mLastTime > 0) {
            mResendTv.setEnabled(false);
            mResendTv.setClickable(false);

            mResendTv.setText(String.format(LanguageUtil.getString(getContext(), "allin_teltatra_kssdk_please_resend_sms_code"), mLastTime));
        } else {
            mResendTv.setText(LanguageUtil.getString(getContext(), "allin_teltatra_kssdk_please_resend_sms_code_now"));
            mResendTv.setEnabled(true);
            mResendTv.setClickable(true);
            // 取消计时器
            if (mSendCodeTimer != null) {
                // The countdown stops here once it reaches zero, so ticks do not keep making the
                // counter more negative.
                mSendCodeTimer.cancel();
                mSendCodeTimer = null;
            }
        }
    }

    /**
     * Stops the countdown so no further ticks post UI updates after verification ends or the
     * screen closes.
     */
    public void finish() {
        mSecurityCodeView.clear();
        // 取消计时器
        if (mSendCodeTimer != null) {
            mSendCodeTimer.cancel();
            mSendCodeTimer = null;
        }
    }

    @Override
    public void verificationCodeSuccess(String responseData) {
        // The callback is told before the analytics report and finish, so it gets the response
        // data first.
        if (mPhoneVerifyCodeLoginCallback != null) {
            mPhoneVerifyCodeLoginCallback.onSuccess(responseData);
        }
        HashMap<String, Object> stageMap = new HashMap<>();
        stageMap.put("result", "1");
        stageMap.put("type", mLoginPreProcessType);
        KSReport.loginReport("allin_sdk_mobile_number_verify", stageMap);

        finish();
    }

    @Override
    public void verificationCodeFailed(int errorCode, String message) {
        // The failure report sends "mobile_login_type" with value "1" instead of the pre-process
        // type used in the success report.
        HashMap<String, Object> stageMap = new HashMap<>();
        stageMap.put("result", "0");
        stageMap.put("mobile_login_type", "1");
        KSReport.loginReport("allin_sdk_mobile_number_verify", stageMap);

        // The input is cleared on every failure so a new code can be typed. The timer keeps
        // running unless the error code below ends the flow.
        mSecurityCodeView.clear();
        if (mPhoneVerifyCodeLoginCallback != null) {
            mPhoneVerifyCodeLoginCallback.onFailure(errorCode, message);
        }
        // 该错误码下结束本次校验并停止计时
        if (errorCode == 100202101) {
            finish();
        }
    }

}
