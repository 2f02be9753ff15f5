/*
 * Shows the confirmation screen where a logged-in user approves signing in on another device after
 * scanning its code. The constructor reads from the Bundle the code, whether the keep-token option
 * is offered and the device type, then creates the presenter. initView fills in the title, wires
 * the buttons and shows the current account. Approving sends the code and the checkbox state
 * through the presenter, which calls back into loginSuccess or showToastTips. Closing, cancelling
 * and pressing back all go through loginCancel, and both end paths notify the optional
 * OnAllowQrcodeLoginListener before finishing the screen.
 */
package com.teltatra.sdk.allin.channel.ks.scan_qrcode.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.HistoryLoginPresenter;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.beans.AccountHistoryBean;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.views.LoginAccountItemView;
import com.teltatra.sdk.allin.channel.ks.account.beans.LoginResult;
import com.teltatra.sdk.allin.channel.ks.scan_qrcode.contracts.ScanQrcodeAllowLoginContract;
import com.teltatra.sdk.allin.channel.ks.scan_qrcode.interfaces.OnAllowQrcodeLoginListener;
import com.teltatra.sdk.allin.channel.ks.scan_qrcode.presenters.ScanQrcodeAllowLoginPresenter;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScanQrcodeAllowLoginView extends KwaiFrameView implements ScanQrcodeAllowLoginContract.View {


    /**
     * Assigned only in initView, so setCheckState must not run before initView.
     */
    private ImageView mIvCheckBox;
    /**
     * Whether the user chose to keep the token. It starts false and is sent both with the approval
     * and in the click report.
     */
    private boolean isChecked;
    /**
     * True only when the Bundle holds the exact string true; otherwise the keep-token row stays
     * hidden.
     */
    private boolean mShowSaveTokenLayout;
    private String mQrcodeContent;
    /**
     * Starts as empty text so the title still formats when no Bundle is given. With a Bundle it is
     * always replaced by getDeviceTypeName.
     */
    private String mLoginDeviceName = "";//设备类型描述
    /**
     * Taken from the account shown in initView and used in the success toast.
     */
    private String mLoginUserName;
    /**
     * 允许扫码登录回调
     */
    private OnAllowQrcodeLoginListener mAllowListener;
    private ScanQrcodeAllowLoginPresenter mPresenter;

    public final static String KEY_QRCODE_CONTENT = "qrcode";
    public final static String KEY_SUPPORTS_REFRESH_TOKEN = "supportsRefreshToken";//是否保存token
    public final static String KEY_DEVICE_TYPE = "deviceType";//设备类型

    public ScanQrcodeAllowLoginView(Bundle arg) {
        super(arg);
        if (arg != null) {
            mQrcodeContent = arg.getString(KEY_QRCODE_CONTENT);
            // The flag is read as a string. Anything other than exactly true, including a missing
            // key, hides the row.
            mShowSaveTokenLayout = "true".equals(arg.getString(KEY_SUPPORTS_REFRESH_TOKEN));
            // getInt returns 0 when the key is missing, which falls through to the generic
            // new-device text.
            mLoginDeviceName = getDeviceTypeName(arg.getInt(KEY_DEVICE_TYPE));
        }

        // Created after the fields are read; the presenter keeps this view for its loading and
        // result callbacks.
        mPresenter = new ScanQrcodeAllowLoginPresenter(this);
    }

    public void setOnAllowQrcodeLoginListener(OnAllowQrcodeLoginListener listener) {
        mAllowListener = listener;
    }

    @Override
    protected View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(),
                "allin_teltatra_kssdk_scan_qrcode_login_confirm_view"), null);
    }

    @Override
    protected void initView() {
        getRootView().findViewById(ResUtil.getId(getActivity(), "qr_code_root_rl")).getLayoutParams();

        TextView titleView = (TextView) (getRootView().findViewById(ResUtil.getId(getActivity(), "qr_code_allow_login_title")));
        // The title resource is a format string whose placeholder takes the device description.
        titleView.setText(String.format(LanguageUtil.getString(getActivity(), "allin_teltatra_scan_qrcode_login_confirm_title"), mLoginDeviceName));

        ImageView img_close = (ImageView) (getRootView().findViewById(ResUtil.getId(getActivity(), "qr_code_allow_login_close_btn")));
        RelativeLayout rl_save_token = (RelativeLayout) (getRootView().findViewById(ResUtil.getId(getActivity(), "qr_code_allow_login_save_token_layout")));
        mIvCheckBox = (ImageView) (getRootView().findViewById(ResUtil.getId(getActivity(), "iv_qr_code_allow_login_check")));
        TextView tvAllow = (TextView) (getRootView().findViewById(ResUtil.getId(getActivity(), "tv_qr_code_allow_login")));
        TextView tvCancel = (TextView) (getRootView().findViewById(ResUtil.getId(getActivity(), "tv_qr_code_allow_login_cancel")));

        if (mShowSaveTokenLayout) {
            rl_save_token.setVisibility(View.VISIBLE);
        } else {
            rl_save_token.setVisibility(View.GONE);
        }

        // The whole row toggles the checkbox. While the row is gone it takes no taps, so isChecked
        // keeps its last value.
        rl_save_token.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckState(!isChecked);
            }
        });

        tvAllow.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                //上报确认按钮
                Map<String, Object> param = new HashMap<>();
                // The click report records the choice as 1 or 0 before the request goes out.
                param.put("save", isChecked ? "1" : "0");
                KSReport.report("allin_sdk_scanner_confirm_login_click", param);
                // The checkbox state becomes the support_refresh_token parameter of the accept
                // request.
                mPresenter.requestScanAccept(mQrcodeContent, isChecked);
            }
        });

        // The close icon, the cancel text and the back key all share loginCancel.
        img_close.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                loginCancel();
            }
        });

        tvCancel.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                loginCancel();
            }
        });

        LoginAccountItemView accountItemView = (LoginAccountItemView) (getRootView().findViewById(ResUtil.getId(getActivity(), "qr_code_allow_login_account_item")));
        String gameID = AuthLoginManager.getInstance().getGameId();
        AccountHistoryBean accountHistoryBean = HistoryLoginPresenter.getInstance().getLoginAccountInfoByGameID(gameID);
        // When the history has no entry for the current game id, an entry is built from the
        // current log-in result. The user name and refresh token come from the raw server data,
        // and the two type fields come from the log-in type.
        if (null == accountHistoryBean) {
            // 历史记录中没有该账号，用当前登录结果构造
            LoginResult loginResult = AuthLoginManager.getInstance().getLoginSuccessResult();
            JSONObject serverRawData = loginResult.getServerRawData();
            String userName = serverRawData.optString("user_name");
            String loginType = loginResult.getLoginType().type();
            String refreshToken = serverRawData.optString("refresh_token");
            String type = loginResult.getLoginType().value();
            accountHistoryBean = new AccountHistoryBean(loginType, refreshToken, userName, gameID, type);
        }

        // The name is stored for the success toast before the entry is drawn.
        mLoginUserName = accountHistoryBean.getUserName();
        accountItemView.setItemBean(accountHistoryBean, false);

    }

    /**
     * 设置选中状态
     */
    public void setCheckState(boolean checkState) {
        // Stores the state, then swaps the image between the checked and unchecked drawables.
        this.isChecked = checkState;
        if (this.isChecked) {
            mIvCheckBox.setImageResource(ResUtil.getDrawable(getActivity(), "allin_teltatra_kssdk_privacy_check"));
        } else {
            mIvCheckBox.setImageResource(ResUtil.getDrawable(getActivity(), "allin_teltatra_kssdk_privacy_uncheck"));
        }
    }

    @Override
    protected void onBackPressed() {
        loginCancel();
    }

    /**
     * Reports the close, then tells the listener if one is set, then finishes the screen.
     */
    private void loginCancel() {
        KSReport.report("allin_sdk_scanner_confirm_close", null);
        if (mAllowListener != null)
            mAllowListener.onCancel();
        finish();
    }

    @Override
    protected String groupId() {
        return "login";
    }

    @Override
    protected String viewId() {
        return "scan_qrcode_confirm";
    }

    @Override
    public void showLoadingView() {
        showLoading(false);
    }

    @Override
    public void dismissLoadingView() {
        dismissLoading();
    }

    @Override
    public void loginSuccess() {
        // The welcome toast names the account shown in initView. After it, the listener is told
        // and the screen closes.
        ToastManager.showWelComeToast(KSApiProxy.getContext(), mLoginUserName + "已登录至新设备");
        if (mAllowListener != null)
            mAllowListener.onAllow();
        finish();
    }

    @Override
    public void showToastTips(int result, String error_msg) {
        // Code -10002 replaces the server text with the localized network-error string. If the
        // message is still empty after that, a generic service-error text is used. The code is
        // always appended in brackets, so a message with result 5 shows as message[5].
        if (result == -10002) {
            error_msg = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_error_network");
        }
        if (TextUtils.isEmpty(error_msg))
            error_msg = "服务异常，请稍后再试";
        ToastManager.showToast(KSApiProxy.getContext(), error_msg + "[" + result + "]");
    }

    /**
     * 根据设备类型，返回中文描述
     */
    private String getDeviceTypeName(int deviceType) {
        // Any unlisted type, including the 0 from a missing key, keeps the generic new-device
        // text. For example, 2 gives the PC text and 4 gives the web text.
        String typeStr = "新设备";
        switch (deviceType) {
            case 3://android设备
                typeStr = "安卓设备";
                break;
            case 1://安卓模拟器
                typeStr = "安卓模拟器";
                break;
            case 2://PC端
                typeStr = "PC端";
                break;
            case 4://web端
                typeStr = "网页端";
                break;
        }
        return typeStr;

    }


}
