/*
 * Shows a real-name certification dialog that takes a name and an ID number, plus an optional
 * Alipay authorization path, and sends either one to IdentityVerifyPresenter. Setup runs in two
 * steps: attachActivity records the orientation, then initView finds the widgets, wires their
 * listeners, fills the texts supplied by the base view and registers a rotation listener. Alipay
 * authorization runs on a worker thread and sends its result back as a Message to
 * AlipayVerifyHandler, which decides whether to call the presenter or show a toast. Both
 * verification paths end in onCertificationResult. finish undoes what initView registered.
 */
package com.teltatra.sdk.allin.channel.antiaddiction.usercertification.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ScreenUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.SoftKeyBoardUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.UrlUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.widget.AllinLoadingViewManager;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionApiProxy;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionReport;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.bean.AlipayAuthResult;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.presenters.IdentityVerifyPresenter;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class UserCertificationView extends UserCertificationBaseView {


    private EditText inputEdt;
    private EditText idInputEdt;
    private TextView submitCertificationBtn;
    private RelativeLayout rlContain;
    private TextView subTitleTV;
    private TextView titleTV;
    private TextView messageTv;
    /**
     * Registered with ActivityLifeCycleManager in initView and removed in finish, so it only
     * resizes the card while this view is open.
     */
    private ActivityLifeCycleListenerImpl activityLifeCycleListener;

    /**
     * Message.what code that tags Alipay results sent from the worker thread to
     * AlipayVerifyHandler.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created lazily by the first Alipay click and reused after that. finish clears its pending
     * messages.
     */
    private Handler mHandler;

    /**
     * 是否横屏
     */
    private boolean mIsLandScape;

    public UserCertificationView(Bundle data) {
        super(data);
    }

    @Override
    public View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_antiaddiction_view_user_certification"), null);
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        // Must run before initView, because the delayed keyboard task reads this flag.
        mIsLandScape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void initView() {

        rlContain = (RelativeLayout) getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "cer_rl_contain"));
        // The width comes from getRootViewWidth and the height wraps the content. The rotation
        // listener below changes only this width later.
        rlContain.setLayoutParams(new FrameLayout.LayoutParams(getRootViewWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));

        titleTV = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "cer_title_tv"));
        subTitleTV = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "cer_tv_sub_title"));
        ImageView btnClose = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "cer_close_btn"));
        btnClose.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Closing reports a cancel before finishing, just like the back key.
                cancelUserCertification();
                UserCertificationView.this.finish();
            }
        });

        messageTv = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "cer_message_tv"));
        initAliPayCertificationView();

        inputEdt = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "cer_name_input_edt"));
        inputEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The submit button is enabled only while both fields hold text, whitespace
                // included; the trimmed values are checked again on click.
                submitCertificationBtn.setEnabled(!TextUtils.isEmpty(inputEdt.getText().toString())
                        && !TextUtils.isEmpty(idInputEdt.getText().toString()));
            }
        });

        idInputEdt = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "cer_id_input_edt"));
        idInputEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the name field, so editing either field updates the button.
                submitCertificationBtn.setEnabled(!TextUtils.isEmpty(inputEdt.getText().toString())
                        && !TextUtils.isEmpty(idInputEdt.getText().toString()));
            }
        });

        submitCertificationBtn = getRootView().findViewById(ResUtil.getId(getActivity(), "submit_certification_btn"));
        // Starts disabled because both fields are empty when the view opens.
        submitCertificationBtn.setEnabled(false);
        submitCertificationBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // verifyInput returns 0 when both fields are filled and 3 when one is empty. Case
                // 0 falls through to default, which reports the click and submits the trimmed ID
                // and name with the stored game id and token.
                switch (verifyInput()) {
                    case 1:
                        ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_antiaddiction_error_input_id"));
                        idInputEdt.getText().clear();
                        break;
                    case 4:
                        ToastManager.showToastInterval(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_antiaddiction_error_input_name"));
                        inputEdt.getText().clear();
                        break;
                    case 3:
                        ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_antiaddiction_tip_certification_input_is_empty"));
                        break;
                    case 0:

                    default:
                        String name = inputEdt.getText().toString().trim();
                        String id = idInputEdt.getText().toString().trim();
                        Map<String, Object> extData = new HashMap<>();
                        // The reward flag is reported as the string "1" or "0"; mType is turned
                        // into a string as well.
                        extData.put("reward", reward ? "1" : "0");
                        extData.put("type", "" + mType);
                        AntiAddictionReport.loginReport("allin_sdk_realname_submit_click", extData);
                        mIdentityVerifyPresenter.identityCardVerify(mGameId, mGameToken, id, name);
                        break;
                }
            }
        });
        TextView faqButton = getRootView().findViewById(ResUtil.getId(getActivity(), "certification_faq_btn"));
        JSONObject jsonObject = AntiAddictionApiProxy.getAllinOptionJSON();
        // An empty or missing option hides the FAQ button, because optString gives an empty string
        // for a missing key.
        String url = jsonObject.optString("login_faq_customer_url");
        if (TextUtils.isEmpty(url)) {
            // 未配置问答页url
            faqButton.setVisibility(View.GONE);
        } else {
            faqButton.setVisibility(View.VISIBLE);
            // Adds scene=5 to the configured URL, matching the scene value sent in the click
            // report below.
            final String _faqUrl = UrlUtils.appendParams(url, "scene", "5");
            faqButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Map<String, Object> extData = new HashMap<>();
                    extData.put("scene", "5");
                    AntiAddictionReport.loginReport("allin_sdk_login_faq_click", extData);
                    AntiAddictionApiProxy.invokeOpenWebview(_faqUrl);
                }
            });
        }
        // Each base-view text replaces the layout's default only when it is non-empty.
        if (!TextUtils.isEmpty(this.mTitleStr)) {
            titleTV.setText(this.mTitleStr);
        }

        if (!TextUtils.isEmpty(this.mSubTitleStr)) {
            subTitleTV.setText(this.mSubTitleStr);
        }

        if (!TextUtils.isEmpty(this.mMessage)) {
            messageTv.setText(this.mMessage);
        }

        inputEdt.requestFocus();
        // The keyboard opens after a 200 ms delay so the window can take focus first. It is
        // skipped in landscape, where it would cover most of the dialog.
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("branch", "mIsLandScape");
                if (!mIsLandScape) {
                    SoftKeyBoardUtil.showSoftKeyBoard(getActivity(), inputEdt);
                }
            }
        }, 200);

        // 监听屏幕旋转
        activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                // The manager tells every registered listener about changes in any activity, so
                // changes from other activities are ignored.
                if (activity != getActivity()) {
                    return;
                }
                ViewGroup.LayoutParams lp = rlContain.getLayoutParams();
                if (lp == null) {
                    return;
                }
                // Recomputes the width for the new orientation. For example, after rotating to
                // portrait it switches back to the 640px dimension.
                lp.width = getRootViewWidth();
                rlContain.requestLayout();
            }
        };
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(activityLifeCycleListener);
    }

    /**
     * 初始化支付宝认证
     */
    private void initAliPayCertificationView() {
        // The Alipay block is shown only when the feature flag is set and the auth info string is
        // present. Otherwise it stays in its layout-defined state and only a debug line is logged.
        if (mShowAlipayVerify && !TextUtils.isEmpty(ALIPAY_AUTH_INFO)) {
            ViewGroup aliPayViewGroup = getRootView().findViewById(ResUtil.getId(getActivity(), "alipay_cer_layout"));
            aliPayViewGroup.setVisibility(View.VISIBLE);
            ViewGroup cerBtn = getRootView().findViewById(ResUtil.getId(getActivity(), "alipay_cer_btn"));
            cerBtn.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    AntiAddictionReport.loginReport("allin_sdk_realname_zfb_auth_click", null);
                    openAliPayCertification();
                }
            });
        } else {
            Flog.d("UserCertificationView", "Do not show alipay certification");
        }
    }

    /**
     * 打开支付宝实名认证
     */
    public void openAliPayCertification() {
        // Creates the presenter if the base view has not yet made one, so the handler always gets
        // a presenter instance.
        if (mIdentityVerifyPresenter == null) {
            mIdentityVerifyPresenter = new IdentityVerifyPresenter(this);
        }
        if (mHandler == null) {
            // The Handler is built on the calling thread, which is the click thread, so
            // handleMessage runs there and can show toasts. Game id and token are captured now,
            // and later calls reuse this handler.
            mHandler = new AlipayVerifyHandler(getActivity(), mGameId, mGameToken, mIdentityVerifyPresenter);
        }
        // authV2 blocks until the Alipay flow returns, so it runs off the UI thread. The true
        // argument asks the SDK to show its own loading UI.
        ThreadUtil.execute(() -> {
            // 构造AuthTask 对象
            AuthTask authTask = new AuthTask(getActivity());
            // 调用授权接口，获取授权结果
            Map<String, String> result = authTask.authV2(ALIPAY_AUTH_INFO, true);
            Message msg = new Message();
            msg.what = SDK_AUTH_FLAG;
            msg.obj = result;
            // Delivery is dropped if finish has already cleared the handler's queue.
            mHandler.sendMessage(msg);
        });
    }

    /**
     * Static nested class holding the activity only through a WeakReference, so a queued result
     * does not keep a closed activity alive. activity.get() may therefore return null by the time
     * a toast is shown.
     */
    private static class AlipayVerifyHandler extends Handler {

        private WeakReference<Activity> activity;
        private String gameId;
        private String gameToken;
        private IdentityVerifyPresenter verifyPresenter;

        private AlipayVerifyHandler(Activity activity, String gameId, String gameToken, IdentityVerifyPresenter verifyPresenter) {
            this.activity = new WeakReference<>(activity);
            this.gameId = gameId;
            this.gameToken = gameToken;
            this.verifyPresenter = verifyPresenter;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG:
                    // msg.obj is the Map that authV2 returned in openAliPayCertification, so the
                    // unchecked cast matches what is sent.
                    @SuppressWarnings("unchecked")
                    AlipayAuthResult authResult = new AlipayAuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    String authCode = authResult.getResultCode();
                    Flog.d("UserCertificationView", "alipay auth result status=" + resultStatus + ", code=" + authCode);
                    // resultStatus 为“9000”且 resultCode 为“200”表示授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authCode, "200")) {

                        if (verifyPresenter != null) {
                            verifyPresenter.alipayVerify(authResult.getAuthCode(), authResult.getAlipayAppId(), gameId, gameToken);
                        }
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastManager.showToast(activity.get(), "支付宝授权取消");
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        ToastManager.showToast(activity.get(), LanguageUtil.getString(activity.get(), "allin_teltatra_antiaddiction_error_network"));

                    } else {
                        String message = LanguageUtil.getString(activity.get(), "allin_teltatra_antiaddiction_verify_failed");
                        StringBuilder stringBuilder = new StringBuilder();
                        // The status and code form a bracketed suffix joined by "-". For example,
                        // status "4000" with code "1005" gives "[4000-1005]", "4000" alone gives
                        // "[4000]", and both empty gives no suffix.
                        if (!TextUtils.isEmpty(resultStatus)) {
                            stringBuilder.append(resultStatus);
                        }
                        if (!TextUtils.isEmpty(authCode)) {
                            if (stringBuilder.length() > 0) {
                                stringBuilder.append("-");
                            }
                            stringBuilder.append(authCode);
                        }
                        String msgInfo = stringBuilder.length() > 0 ? "[" + stringBuilder.toString() + "]" : "";
                        ToastManager.showToast(activity.get(), message + msgInfo);

                    }
                    break;
                default:
            }
        }
    }

    /**
     * 根据屏幕宽；来设置 rootView 的宽
     * 竖屏：640px
     * 横屏：高：宽 不小于0.8 按 0.74 宽，小于 0.8按1200px 计算
     */
    private int getRootViewWidth() {
        // Portrait always uses the fixed 640px dimension. Every other orientation value goes
        // through the ratio calculation below.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return this.getActivity().getResources().getDimensionPixelSize(ResUtil.getDimen(getActivity(), "allin_teltatra_640px"));
        }

        int[] screenSize = ScreenUtils.getScreenSize(getActivity());
        int x = screenSize[0];
        int y = screenSize[1];
        BigDecimal bigDecimalX = new BigDecimal(x);
        BigDecimal bigDecimalY = new BigDecimal(y);
        // Height divided by width, rounded half-up to two decimals. For example, 1280x1024 gives
        // 0.80, so the width is (int)(1280*0.74) = 947 px; 2400x1080 gives 0.45, so the fixed
        // 1200px dimension is used.
        double value = bigDecimalY.divide(bigDecimalX, 2, RoundingMode.HALF_UP).doubleValue();
        int width;
        if (value >= 0.8) {
            width = (int) (x * 0.74);
        } else {
            width = getActivity().getResources().getDimensionPixelSize(ResUtil.getDimen(getActivity(), "allin_teltatra_1200px"));
        }
        return width;
    }

    @Override
    protected void onBackPressed() {
        // Back behaves the same as the close button: report the cancel, then finish.
        cancelUserCertification();
        finish();
    }

    @Override
    public void showLoadingView() {
        AllinLoadingViewManager.getInstance().showLoadingView();
    }

    @Override
    public void dismissLoadingView() {
        AllinLoadingViewManager.getInstance().dismissLoadingView();
    }

    @Override
    public void identityCardVerifyResult(int code, String msg) {
        // The result code is reported as a string. errorMsg is added only when a message exists,
        // and the report is sent before the base class handles the result.
        Map<String, Object> extData = new HashMap<>();
        extData.put("result", code + "");
        if (!TextUtils.isEmpty(msg)) {
            extData.put("errorMsg", msg);
        }
        extData.put("type", "" + mType);
        AntiAddictionReport.loginReport("allin_sdk_realname_submit_result", extData);
        onCertificationResult(code, msg);
    }

    @Override
    public void alipayVerifyResult(int code, String msg) {
        // Unlike the ID-card path, Alipay results are passed on without a submit-result report.
        onCertificationResult(code, msg);
    }

    @Override
    protected String groupId() {
        // groupId and viewId are fixed keys that the base view uses to identify this screen.
        return "anti_addiction";
    }

    @Override
    protected String viewId() {
        return "user_certification";
    }

    @Override
    public void finish() {

        // The keyboard is hidden only for the field that has focus, since only that field can own
        // it.
        if (inputEdt.isFocused()) {
            SoftKeyBoardUtil.hideSoftKeyBoard(getActivity(), inputEdt);
        }
        if (idInputEdt.isFocused()) {
            SoftKeyBoardUtil.hideSoftKeyBoard(getActivity(), idInputEdt);
        }
        // The listener is null if initView never ran, so the check avoids unregistering nothing.
        if (activityLifeCycleListener != null) {
            ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(activityLifeCycleListener);
        }
        super.finish();
        // Pending Alipay results are dropped after the view closes, so a late result cannot start
        // verification or show a toast.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 验证输入是否合法：0 为合法，3 为有输入为空
     */
    private int verifyInput() {
        String name = inputEdt.getText().toString();
        // Checks the raw text without trimming, so a field holding only spaces counts as filled.
        // The click handler trims before it submits.
        boolean isEmpty = TextUtils.isEmpty(idInputEdt.getText().toString()) || TextUtils.isEmpty(name);
        return isEmpty ? 3
                : 0;
    }
}
