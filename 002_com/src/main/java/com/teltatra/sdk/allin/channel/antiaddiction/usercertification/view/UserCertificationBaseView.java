/*
 * Base for the real-name certification screens. On construction it reads the server data from the
 * bundle, fills in default texts, decides whether the Alipay option can be offered and reports a
 * show event. It also turns presenter results into toasts and listener callbacks. It builds its
 * own IdentityVerifyPresenter with itself as the view, so subclasses drive that presenter and
 * results come back through CertificationListener. One allin_sdk_realname_show event is sent per
 * construction: from processIntent when the data marks the anti-addiction path, otherwise from
 * processParams.
 */
package com.teltatra.sdk.allin.channel.antiaddiction.usercertification.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionApiProxy;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionReport;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.CertificationListener;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.CertificationResult;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.bean.CertificationBean;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.contracts.IdentityVerifyContract;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.presenters.IdentityVerifyPresenter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户认证基类
 */
public abstract class UserCertificationBaseView extends KwaiFrameView implements IdentityVerifyContract.View {

    protected static final String TAG = "UserCertificationView";

    public static final String EXTRA_SERVER_DATA = "extra_server_data";

    protected static final int INPUT_VALID = 0;
    protected static final int ERROR_INPUT_ID = 1;
    protected static final int ERROR_INPUT_NAME = 4;
    protected static final int ERROR_INPUT_ID_OR_NAME = 3;

    private CertificationListener certificationListener;

    protected String mGameId;
    protected String mGameToken;

    protected String mTitleStr;
    protected String mSubTitleStr;
    protected String mMessage;

    protected boolean mIsFromAntiAddiction;

    protected int mGameTimeLeft;
    protected int mType;

    /**
     * Auth request string for Alipay, built in loadedAlipayVerify; it stays null when the switch
     * is off or the app id or pid is empty.
     */
    protected String ALIPAY_AUTH_INFO;
    protected IdentityVerifyPresenter mIdentityVerifyPresenter;
    protected boolean mShowAlipayVerify = false;
    protected boolean reward = false;

    public UserCertificationBaseView(Bundle bundle) {
        super(bundle);
        mIdentityVerifyPresenter = new IdentityVerifyPresenter(this);
        // This runs inside the constructor after the base field initialisers, so reward is still
        // false when it is reported and subclass fields are not yet set.
        processParams();
    }

    public void setCertificationListener(CertificationListener listener){
        certificationListener = listener;
    }

    private void processParams() {
        processIntent(getParams());
        loadedAlipayVerify();
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", mType + "");
        param.put("gift", String.valueOf(reward));
        // style is 2 when loadedAlipayVerify has enabled the Alipay option and 1 otherwise, which
        // is why that call must come first.
        param.put("style", mShowAlipayVerify?2:1);
        if (!mIsFromAntiAddiction) {
            AntiAddictionReport.loginReport("allin_sdk_realname_show", param);
        }
    }

    protected void loadedAlipayVerify() {
        // Offering Alipay takes three checks in order: the alipay_cer_info_switch flag, a
        // non-empty app id and pid, and an installed Alipay app. Failing any of them leaves
        // mShowAlipayVerify false.
        boolean alipayVerifySwitch = AntiAddictionApiProxy.getAllinOptionJSON().optBoolean("alipay_cer_info_switch");
        Flog.d(TAG, "option alipay cer switch is " + alipayVerifySwitch);
        if (!alipayVerifySwitch)
            return;
        String alipayCerAppId = AntiAddictionApiProxy.getAllinOptionJSON().optString("alipay_cer_app_id");
        String alipayCerPid = AntiAddictionApiProxy.getAllinOptionJSON().optString("alipay_cer_pid");
        if (TextUtils.isEmpty(alipayCerAppId) || TextUtils.isEmpty(alipayCerPid)){
            Flog.d(TAG, "alipay cer appId or pid is null");
            return;
        }

        String authInfo = String.format("apiname=com.alipay.account.auth&app_id=%s&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=%s&product_id=APP_FAST_LOGIN&scope=kuaijie",
                alipayCerAppId, alipayCerPid);
        // The auth string is stored before the install check, so it can be set while
        // mShowAlipayVerify stays false.
        ALIPAY_AUTH_INFO = authInfo;
        PackageManager packageManager = AntiAddictionApiProxy.getContext().getPackageManager();
        PackageInfo packageInfo = null;
        // A failed lookup, such as the package not being found, is logged and treated as not
        // installed.
        try {
            packageInfo = packageManager.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            Flog.d(TAG , "getPackageInfo exception:"+e);
        }
        if (packageInfo == null) {
            Flog.d(TAG, "not installed alipay");
            return;
        }
        mShowAlipayVerify = true;
    }

    public void processIntent(Bundle intent) {
        // Without the bean the method returns early, so the default texts below are not applied
        // and the title, subtitle and message stay null.
        CertificationBean gxServerData = (CertificationBean) intent.getSerializable(EXTRA_SERVER_DATA);
        if (gxServerData == null) {
            Flog.d(TAG, "processIntent certificationBean is null");
            return;
        }
        mGameId = gxServerData.getGameId();
        mGameToken = gxServerData.getGameToken();
        mGameTimeLeft = gxServerData.getTimeLift();
        mType = gxServerData.getType();
        JSONObject certification = gxServerData.getCertification();
        // optString gives an empty string for a missing key, and the fallbacks below replace any
        // empty value with a localized default.
        mMessage = certification.optString("subMessage");
        mTitleStr = certification.optString("title");
        mSubTitleStr = certification.optString("subTitle");
        mIsFromAntiAddiction = gxServerData.isFromAntiAddiction();

        if(mIsFromAntiAddiction) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("time", mGameTimeLeft + "");
            param.put("type", mType + "");
            param.put("gift", String.valueOf(reward));
            AntiAddictionReport.loginReport("allin_sdk_realname_show", param);
        }

        //防沉迷配置信息为空 使用默认显示文本
        if (TextUtils.isEmpty(mTitleStr)) {
            mTitleStr = LanguageUtil.getString(AntiAddictionApiProxy.getContext(), "allin_teltatra_antiaddiction_tip_certification_title");
        }
        if (TextUtils.isEmpty(mSubTitleStr)) {
            mSubTitleStr = LanguageUtil.getString(AntiAddictionApiProxy.getContext(), "allin_teltatra_antiaddiction_tip_certification_sub_title");
        }
        if (TextUtils.isEmpty(mMessage)) {
            mMessage = LanguageUtil.getString(AntiAddictionApiProxy.getContext(), "allin_teltatra_antiaddiction_tip_certification_msg");
        }
    }

    public void onCertificationResult(int code, String message) {
        // Only code 1 counts as success: the listener is told, a success toast is shown and the
        // screen closes. Any other code only shows a toast and leaves the screen open without
        // notifying the listener. For example, code 7 with message "busy" shows "busy [7]", while
        // code -10002 first has its message replaced by a localized failure text.
        if (code == 1) {
            if(certificationListener != null){
                certificationListener.onResult(new CertificationResult(code, message));
            }
            ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_antiaddiction_success_verify"));
            finish();//Real name authentication succeeded.
        } else {
            if (code == -10002) {
                message = LanguageUtil.getString(getActivity(), "allin_teltatra_antiaddiction_certification_fail");
            }
            ToastManager.showToast(getActivity(), message + " [" + code + "]");
        }
    }

    /**
     * Reports the cancel event and hands the listener result code 10001; it does not close the
     * screen itself.
     */
    protected void cancelUserCertification(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", mType + "");
        AntiAddictionReport.loginReport("allin_sdk_realname_cancel", params);
        if(certificationListener != null){
            certificationListener.onResult(new CertificationResult(10001, "实名认证取消"));
        }
    }

}
