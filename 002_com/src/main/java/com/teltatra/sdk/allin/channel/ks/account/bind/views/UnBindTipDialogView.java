/*
 * Shows a two-button unbind confirmation whose title and message come from the params bundle under
 * KEY_TIP and KEY_MESSAGE; an empty or missing value hides that line. The caller sets each
 * button's label and listener through setCancelButton and setUnBindButton. Either button runs its
 * listener if one is set, logs, and finishes the view, and back takes the cancel path.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.views;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;

public class UnBindTipDialogView extends KwaiFrameView {
    public static final String KEY_TIP = "tip";
    public static final String KEY_MESSAGE = "message";
    public static final String TAG = "UnBindTipDialogView";
    private View.OnClickListener mCancelListener;
    /**
     * Label text defaults to "", so a button whose setter was never called shows blank text.
     */
    private String mCancelText = "";
    private View.OnClickListener mUnBindListener;
    private String mUnBindText = "";

    public UnBindTipDialogView(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected View onCreateRootView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        return layoutInflater.inflate(ResUtil.getLayout(getActivity(),
                "allin_teltatra_kssdk_unbind_tip_dialog"), null);
    }

    @Override
    protected void initView() {

        View rootView = getRootView();

        Activity activity = getActivity();

        // Both stay null when there is no params bundle; TextUtils.isEmpty treats null as empty,
        // so both lines are then hidden.
        String tip = null;
        String message = null;
        Bundle params = getParams();
        if (params != null) {
            tip = params.getString(KEY_TIP, "");
            message = params.getString(KEY_MESSAGE, "");
        }

        TextView tvTip = rootView.findViewById(ResUtil.getId(activity, "tv_dialog_title"));
        TextView tvMessage = rootView.findViewById(ResUtil.getId(activity, "tv_dialog_message"));

        if (TextUtils.isEmpty(tip)) {
            tvTip.setVisibility(View.GONE);
        } else {
            tvTip.setText(tip);
        }

        if (TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(message);
        }

        TextView tvCancel = rootView.findViewById(ResUtil.getId(activity, "tv_cancel"));
        // Text is read once here, so setCancelButton and setUnBindButton must run before initView
        // for their labels to appear; listeners are read at click time and can still be set later.
        tvCancel.setText(mCancelText);
        tvCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mCancelListener != null) {
                    mCancelListener.onClick(v);
                }
                Flog.d(TAG, "cancel unbind");
                finish();
            }
        });

        TextView tvUnBind = rootView.findViewById(ResUtil.getId(activity, "tv_unbind"));
        tvUnBind.setText(mUnBindText);
        tvUnBind.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mUnBindListener != null) {
                    mUnBindListener.onClick(v);
                }
                Flog.d(TAG, "confirm unbind");
                finish();
            }
        });

    }

    @Override
    protected void onBackPressed() {
        if (mCancelListener != null) {
            mCancelListener.onClick(null);
        }
        Flog.d(TAG, "cancel unbind");
        finish();
    }

    @Override
    protected String viewId() {
        return "unbind_tips";
    }

    @Override
    protected String groupId() {
        return "unbind";
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        mCancelText = text;
        mCancelListener = listener;
    }

    public void setUnBindButton(String text, View.OnClickListener listener) {
        mUnBindText = text;
        mUnBindListener = listener;
    }
}
