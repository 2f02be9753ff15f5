/*
 * Singleton entry point of the anti-addiction module. init stores the config and context in
 * AntiAddictionApiProxy and then subscribes to HeartBeatSDK. Each heartbeat result moves to the UI
 * thread and, if the union switch is enabled, goes to AntiAddictionManager. certification also
 * runs on the UI thread and chooses its behavior by the server's remindType. Type 1 shows a
 * real-name form, type 4 shows a notice dialog, and any other value reports success at once. Every
 * path ends by calling the caller's listener, either directly or when the shown UI responds.
 */
package com.teltatra.sdk.allin.channel.antiaddiction;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinCommonDialog;
import com.teltatra.sdk.allin.channel.antiaddiction.anti.AntiAddictionManager;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.CertificationListener;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.CertificationResult;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.bean.CertificationBean;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.view.UserCertificationBaseView;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.view.UserCertificationView;
import com.teltatra.sdk.allin.channel.heartbeat.HeartBeatSDK;

import org.json.JSONObject;

public class AntiAddictionSDK {

    private static final String TAG = "AntiAddictionSDK";

    /**
     * remindType value meaning the user is not yet verified; certification shows the real-name
     * form for it.
     */
    public final int STATUS_REMIND_TYPE_CERTIFICATION = 1; //未实名认证
    /**
     * remindType value for which certification shows the subMessage notice, or reports success
     * when subMessage is empty.
     */
    public final int STATUS_REMIND_TYPE_ALREADY_TIPS = 4;

    private AntiAddictionSDK() {
    }

    /**
     * The instance is created lazily by the holder class on first access, relying on JVM
     * class-initialization guarantees.
     */
    public static AntiAddictionSDK getIns() {
        return Holder.INS;
    }

    private static final class Holder {
        private static final AntiAddictionSDK INS = new AntiAddictionSDK();
    }

    /**
     * SDK初始化
     *
     * @param context            上下文
     * @param antiAddictionConfig 配置
     */
    public void init(Context context, AntiAddictionConfig antiAddictionConfig) {
        // The config and context are stored before the heartbeat listener is registered, so
        // heartbeat callbacks can read them through the proxy.
        AntiAddictionApiProxy.setKSConfig(antiAddictionConfig);
        AntiAddictionApiProxy.setContext(context);
        initHearBeat();
    }

    /**
     * 调用心跳初始化
     */
    private void initHearBeat() {
        HeartBeatSDK.INS().registerListener(new HeartBeatSDK.HeartBeatListener() {
            @Override
            public void onResult(JSONObject userStatusJSON, boolean isForeground) {
                processAntiAddiction(userStatusJSON, isForeground);
            }
        });
    }

    private void processAntiAddiction(final JSONObject userStatusJSON, final boolean isForFront) {
        // The enable flag is read anew on the UI thread for each heartbeat, so the host can switch
        // union handling on or off at run time.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (AntiAddictionApiProxy.getUnionAntiAddictionEnable()) {
                    AntiAddictionManager.getINS().processAntiAddiction(userStatusJSON, isForFront);
                }
            }
        });

    }

    /**
     * 实名认证
     *
     * @param certificationBean     json
     * @param certificationListener 接口
     */
    public void certification(CertificationBean certificationBean, CertificationListener certificationListener) {
        // The whole flow runs on the UI thread because it creates and attaches views.
        ThreadUtil.executeUI(() -> {
            // Wraps the caller's listener to log each result. A null caller listener is allowed;
            // results are then only logged.
            CertificationListener localListener = new CertificationListener() {
                @Override
                public void onResult(CertificationResult certificationResult) {
                    Flog.d(TAG, "certification:" + certificationResult.toString());
                    if (certificationListener != null) {
                        certificationListener.onResult(certificationResult);
                    }
                }
            };
            JSONObject certification = certificationBean.getCertification();
            // optInt returns 0 when remindType is missing, which falls through to the final else
            // and reports success.
            int remindType = certification.optInt("remindType");
            String subMessage = certification.optString("subMessage");

            if (remindType == STATUS_REMIND_TYPE_CERTIFICATION) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_server_data", certificationBean);
                UserCertificationBaseView userCertificationBaseView = new UserCertificationView(bundle);
                userCertificationBaseView.setCertificationListener(localListener);
                Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
                // If the main activity is invalid, the form is not shown and the caller gets
                // ERROR_ACTIVITY right away.
                if (NoneUtil.isValidActivity(activity)) {
                    KwaiFrameViewManager.getInstance().add(activity, userCertificationBaseView);
                } else {
                    localListener.onResult(new CertificationResult(Constant.ERROR_ACTIVITY, "activity is invalid,invoke fun certification"));
                }
                // This show event is reported even when the activity was invalid and the form was
                // not displayed.
                AntiAddictionReport.loginReport(AntiAddictionReport.ALLIN_SDK_REALNAME_EXIST_SHOW, null);
            } else if (remindType == STATUS_REMIND_TYPE_ALREADY_TIPS) {
                // An empty subMessage skips the dialog and reports success directly.
                if(!TextUtils.isEmpty(subMessage)){
                    String title = LanguageUtil.getString(AntiAddictionApiProxy.getContext(), "allin_teltatra_antiaddiction_tip_normal_title");
                    String posButtonTxt = LanguageUtil.getString(AntiAddictionApiProxy.getContext(), "allin_teltatra_antiaddiction_tip_normal_confirm");
                    AllinCommonDialog magicNullDialog = new AllinCommonDialog.Builder()
                            .setTitle(title)
                            .setMessage(subMessage, Gravity.START)
                            .setPositiveButton(posButtonTxt, (saiDialogView) -> {
                                // The dialog is closed before success is reported, so the callback
                                // runs with the dialog already dismissed.
                                saiDialogView.finish();
                                localListener.onResult(new CertificationResult(Constant.CODE_SERVER_SUCCESS, "user already certification"));
                            })
                            .create();
                    Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
                    if (NoneUtil.isValidActivity(activity)) {
                        KwaiFrameViewManager.getInstance().add(activity, magicNullDialog);
                    } else {
                        localListener.onResult(new CertificationResult(Constant.ERROR_ACTIVITY, "activity is invalid,invoke fun certification remindType = 4"));
                    }
                }else {
                    localListener.onResult(new CertificationResult(Constant.CODE_SERVER_SUCCESS, "subMessage is null,user already certification"));
                }
            } else {
                // Any other remindType, such as 0 or 2, is treated as success without showing any
                // UI.
                localListener.onResult(new CertificationResult(Constant.CODE_SERVER_SUCCESS, "certification remindType is error，but callback success"));
            }
        });
    }


    /**
     * 版本号
     */
    public String getVersion() {
        // AntiAddictionReport sends this string with every event.
        return "3.7.41";
    }
}
