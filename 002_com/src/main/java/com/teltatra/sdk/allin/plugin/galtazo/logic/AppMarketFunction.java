/*
 * Shows a dialog offering to open the app market for one jump item, built from a Bundle holding
 * "key" and a parcelable "bean". Each button reports the choice to the init config's
 * OnClickAppMarketListener as a code: 1 for confirm, 0 for the close button, and -1 for cancel or
 * back. Confirm hands the item to a JumpTypeDispatcher, which calls back onSuccess or onFailure.
 * Only a failure reaches the GaltaZoListener, and both outcomes are sent to JumpReport.
 */
package com.teltatra.sdk.allin.plugin.galtazo.logic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.plugin.galtazo.JumpReport;
import com.teltatra.sdk.allin.plugin.galtazo.GaltaZoDelegate;
import com.teltatra.sdk.allin.plugin.galtazo.data.FunctionType;
import com.teltatra.sdk.allin.plugin.galtazo.data.GaltaZoConfigBean;
import com.teltatra.sdk.allin.plugin.galtazo.internal.InternalCallback;
import com.teltatra.sdk.allin.plugin.galtazo.internal.OnClickAppMarketListener;
import com.teltatra.sdk.allin.plugin.galtazo.internal.GaltaZoListener;

import java.util.HashMap;
import java.util.Map;

public class AppMarketFunction extends KwaiFrameView implements View.OnClickListener,
        InternalCallback<Void> {
    private final String key;
    private final JumpTypeDispatcher dispatcher;
    private final GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean bean;
    private GaltaZoListener listener;
    private final OnClickAppMarketListener onClickAppMarketListener;

    private View btnClose;
    private TextView btnCancel, btnConfirm;

    public AppMarketFunction(Bundle params, GaltaZoListener listener) {
        super(params);
        // key defaults to an empty string when missing, while bean is null when absent.
        this.key = params.getString("key", "");
        this.bean = params.getParcelable("bean");
        this.listener = listener;
        // Read once from the init config here and used by every button and by back.
        this.onClickAppMarketListener = GaltaZoDelegate.getInstance().getInitConfig().getOnClickAppMarketListener();
        dispatcher = new JumpTypeDispatcher(key, FunctionType.APP_MARKET_JUMP.getType(), this);
        // The bean and hasNext are fixed at construction, so each dispatch() acts on the same
        // item.
        dispatcher.setHasNext(false);
        dispatcher.setJumpDetailBean(bean);
    }

    @Override
    protected void initView() {
        String appName = GaltaZoDelegate.getInstance().getInitConfig().getAppName();
        // The market title string is a format pattern filled with the app name from the init
        // config.
        final String title = String.format(LanguageUtil.getString(getActivity(), "allin_teltatra_quick_jump_market_title"), appName);
        String content = LanguageUtil.getString(getActivity(), "allin_teltatra_quick_jump_market_msg");
        String confirm = LanguageUtil.getString(getActivity(), "allin_teltatra_quick_jump_market_confirm");
        // A cancel label exists only when feedback is enabled in the init config. When it is
        // empty, the cancel button and its spacer keep their layout visibility and get no click
        // listener.
        String cancel = GaltaZoDelegate.getInstance().getInitConfig().isFeedBackEnable() ? LanguageUtil.getString(getActivity(), "allin_teltatra_quick_jump_market_cancel") : "";

        TextView tvTitle = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "dialog_title"));
        TextView tvContent = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "dialog_message"));
        View spacingButton = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "dialog_button_spacing"));
        btnClose = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "dialog_cancel_button"));
        btnConfirm = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "dialog_positive_button"));
        btnCancel = getRootView().findViewById(ResUtil.getId(getActivity(), getRootView(), "dialog_negative_button"));


        tvTitle.setText(title);
        tvContent.setText(content);
        btnConfirm.setText(confirm);

        btnClose.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        if (!TextUtils.isEmpty(cancel)) {
            spacingButton.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(cancel);
            btnCancel.setOnClickListener(this);
        }
    }

    @Override
    protected View onCreateRootView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        return inflater.inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_simple_tip_withouticon"), null);
    }

    @Override
    protected void onBackPressed() {
        // Back counts as cancel, code -1, and sends no close report.
        onClickAppMarketListener.onClick(-1, null);
    }

    @Override
    public void onClick(View view) {
        // The dialog is finished first for every button, and only then is the listener or
        // dispatcher called.
        finish();
        if (view == btnClose) {
            //埋点
            Map<String, Object> params = new HashMap<>();
            params.put("jumpkey", key);
            params.put("function_type", 2);
            params.put("close_type", 1);
            params.put("repeat_check", 2);
            JumpReport.report("allin_sdk_kwaijump_dialog_close", params);

            onClickAppMarketListener.onClick(0, null);
        } else if (view == btnConfirm) {
            // Confirm starts the jump, then reports code 1 to the listener.
            dispatcher.dispatch();
            onClickAppMarketListener.onClick(1, null);
        } else if (view == btnCancel) {
            onClickAppMarketListener.onClick(-1, null);
        }
    }

    /**
     * Success is only reported. Only onFailure calls back the GaltaZoListener.
     */
    @Override
    public void onSuccess(Void data) {
        Map<String, Object> params = new HashMap<>();
        params.put("jumpkey", key);
        params.put("result", 1);
        JumpReport.report("allin_sdk_kwaijump_callback", params);
    }

    @Override
    public void onFailure(int code, String message) {
        // The listener gets the dispatcher's code and message, with the key passed through
        // GaltaZoDelegate.wrapperKey. The same code and message go into the report.
        listener.result(code, message, GaltaZoDelegate.wrapperKey(key));
        //埋点
        Map<String, Object> params = new HashMap<>();
        params.put("jumpkey", key);
        params.put("result", code);
        params.put("error_msg", message);
        JumpReport.report("allin_sdk_kwaijump_callback", params);
    }

    @Override
    protected String groupId() {
        return "quick_jump";
    }

    @Override
    protected String viewId() {
        return "app_market";
    }
}
