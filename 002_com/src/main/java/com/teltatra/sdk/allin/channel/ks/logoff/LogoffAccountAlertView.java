/*
 * Full-screen frame view shown at login when the account has a pending deletion request. It reads
 * game id, app id, token, platform and the remaining milliseconds from its parameter Bundle, and
 * shows the resulting deadline date. It offers two buttons: cancel, which back press mirrors, ends
 * with code 10051, while quit sends a cancel-logoff request and ends with the server's result
 * code. Every exit reports through LogoffCancelListener and then closes the view.
 */
package com.teltatra.sdk.allin.channel.ks.logoff;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.ks.account.request.LogoffAccountCancelRequest;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class LogoffAccountAlertView extends KwaiFrameView {

    private static final String TAG = "LogoffAccountAlertView";

    /**
     * Bundle keys that LogoffAccountManager fills before it constructs this view; EXTRA_LAST_DAY
     * holds a long millisecond count, and the other keys hold strings.
     */
    public static final String EXTRA_GAME_ID = "extra_game_id";
    public static final String EXTRA_GAME_TOKEN = "extra_game_token";
    public static final String EXTRA_GAME_APP_ID = "extra_appid";
    public static final String EXTRA_LAST_DAY = "extra_last_day";
    public static final String EXTRA_PLATFORM = "extra_platform";

    /**
     * Receives the final code and message; it may stay null, in which case the view only closes.
     */
    private LogoffCancelListener logoffCancelListener;

    public LogoffAccountAlertView(Bundle params) {
        super(params);
    }

    public void setLoginLogoffAccountCallback(LogoffCancelListener logoffCancelListener) {
        this.logoffCancelListener = logoffCancelListener;
    }

    /**
     * Reports the cooling-off popup display every time the view is attached to an activity.
     */
    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        LogoffAccountManager.StaticLogoffCoolTimeShow();
    }

    @Override
    protected String groupId() {
        return "logoff";
    }

    @Override
    protected String viewId() {
        return "logoff_account_alert";
    }

    @Override
    public View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(
                ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_view_logoff_account_alert"), null);
    }

    private TextView contentTipTv;
    private TextView cancelTv;
    private TextView quitTv;

    private String gameId;
    private String appId;
    private String gameToken;
    private String platform;
    private long lastDay;

    /**
     * Back press behaves like the cancel button: it reports a cancel click and ends with code
     * 10051, which the manager passes on as a login failure.
     */
    @Override
    protected void onBackPressed() {
        LogoffAccountManager.StaticLogoffCancel();
        logoffBack(10051, "user is submit delete account");
    }

    /**
     * Missing keys fall back to empty strings, and to 0 for lastDay; the string values are later
     * sent unchanged in the cancel-logoff request.
     */
    public void processIntent(Bundle extras) {
        gameId = extras.getString(EXTRA_GAME_ID, "");
        appId = extras.getString(EXTRA_GAME_APP_ID, "");
        gameToken = extras.getString(EXTRA_GAME_TOKEN, "");
        platform = extras.getString(EXTRA_PLATFORM, "");
        lastDay = extras.getLong(EXTRA_LAST_DAY, 0L);
        Flog.d(TAG, "服务器返回注销剩余时间:" + lastDay + "ms");
    }

    @Override
    public void initView() {
        Bundle bundle = getParams();
        processIntent(bundle);

        View root = getRootView();
        contentTipTv = (TextView) root.findViewById(ResUtil.getId(getActivity(), "kwai_oversea_logoff_account_content_tv"));
        cancelTv = (TextView) root.findViewById(ResUtil.getId(getActivity(), "kwai_oversea_logoff_account_cancel_tv"));
        quitTv = (TextView) root.findViewById(ResUtil.getId(getActivity(), "kwai_oversea_logoff_account_quit_tv"));

        // lastDay is a remaining duration in milliseconds, so the deadline is now plus lastDay;
        // for example, 86,400,000 ms read at noon shows noon the next day, and 0 shows the current
        // time.
        long currentTimeMillis = System.currentTimeMillis();
        long afterTimeMillis = currentTimeMillis + (lastDay);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(afterTimeMillis);
        // The pattern is fixed to a Chinese-style date with the CHINA locale regardless of device
        // language; the localized tip string receives the result through its format placeholder.
        SimpleDateFormat simpdate = new SimpleDateFormat("yyyy年M月d日HH:mm:ss", Locale.CHINA);
        String dateStr = simpdate.format(calendar.getTime());
        contentTipTv.setText(String.format(LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_logoff_account_tip"), dateStr));

        SingleClickListener cancelTvSingleListener = new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                LogoffAccountManager.StaticLogoffCancel();
                logoffBack(10051, "user is submit delete account");
            }
        };
        cancelTv.setOnClickListener(cancelTvSingleListener);

        SingleClickListener quitTvSingleListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Quit reports a "giveup" click and then asks the server to cancel the pending
                // deletion; the view stays open until the response or the failure arrives.
                LogoffAccountManager.StaticLogoffQuit();
                // 发送取消注销请求
                KwaiHttp.ins()
                        .create(LogoffAccountCancelRequest.class)
                        .cancelLogoffAccount(ConstantHOST.getHostGame(), appId, gameId, gameToken, platform)
                        .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>(){
                            @Override
                            public void onResponse(JSONObject response) {
                                // The server's "result" field becomes the code, or 0 when it is
                                // absent; the message carries error_msg, which is empty when
                                // absent.
                                int errorCode = response.optInt("result");
                                String errorMsg = "cancel logoff error:" + response.optString("error_msg", "");
                                logoffBack(errorCode, errorMsg);
                            }

                            @Override
                            public void onFailure(KwaiNetException kwaiNetException) {
                                // A request failure forwards the exception's own error code and
                                // message.
                                logoffBack(kwaiNetException.getErrorCode(), "cancel logoff error: " + kwaiNetException.getMessage());
                            }
                        });
            }
        };
        quitTv.setOnClickListener(quitTvSingleListener);
    }

    /**
     * Single exit point for every path: it notifies the listener when one is set and then always
     * finishes the view.
     */
    private void logoffBack(final int success, final String msg) {
        Flog.d(TAG, "logoffBack:code:" + success + " msg:" + msg);

        if(logoffCancelListener != null) {
            LogoffAccountAlertView.this.logoffCancelListener.onResult(success, msg);
        }

        finish();
    }

    /**
     * Receives the outcome code and message; LogoffAccountManager treats 1 as proceed and any
     * other code as failure.
     */
    public interface LogoffCancelListener {
        void onResult(int resultCode, String msg);
    }
}
