/*
 * Shows a one-button tip dialog whose title and message come from the KEY_TIP and KEY_MESSAGE
 * bundle entries, while its button label and click action come through setPositiveButton. initView
 * fills the layout once and hides any text view whose entry is empty or missing. The button runs
 * the supplied listener and then closes the dialog. Back presses are ignored, so that button is
 * the only way out defined here.
 */
package com.teltatra.sdk.allin.channel.antiaddiction.usercertification.view;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;

/**
 * 公共弹框
 */
public class AntiAddictionTipDialogView extends KwaiFrameView {

    public static final String KEY_TIP = "tip";
    public static final String KEY_MESSAGE = "message";

    /**
     * Set in initView and returned for rotation handling; it is null until initView has run.
     */
    private View mContainerLayout;

    private String mPositiveText = "";
    private SingleClickListener mPositiveClickListener;

    public AntiAddictionTipDialogView(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected View onCreateRootView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(
                ResUtil.getLayout(getActivity(), "allin_teltatra_antiaddiction_simple_tip"), null);
        return view;
    }

    @Override
    protected void initView() {
        View rootView = getRootView();
        Activity activity = getActivity();
        Bundle params = getParams();
        // These stay null when there are no params; TextUtils.isEmpty treats null as empty, so
        // both text views are then hidden.
        String tip = null, message = null;
        if (params != null) {
            tip = params.getString(KEY_TIP, "");
            message = params.getString(KEY_MESSAGE, "");
        }

        mContainerLayout = rootView.findViewById(ResUtil.getId(activity, "container_layout"));
        TextView tvDialogTilte = rootView.findViewById(ResUtil.getId(activity, "tv_dialog_title"));

        TextView tvDialogMessage = rootView.findViewById(ResUtil.getId(activity, "tv_dialog_message"));
        if (TextUtils.isEmpty(tip)) {
            tvDialogTilte.setVisibility(View.GONE);
        } else {
            tvDialogTilte.setText(tip);
        }

        if (TextUtils.isEmpty(message)) {
            tvDialogMessage.setVisibility(View.GONE);
        } else {
            tvDialogMessage.setText(message);
        }

        TextView tvOk = rootView.findViewById(ResUtil.getId(activity, "tv_dialog_ok"));
        // The label is read only here, so calling setPositiveButton after initView changes only
        // the listener, which is read at click time.
        tvOk.setText(mPositiveText);
        tvOk.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {

                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onClick(v);
                }
                Flog.d("tip", "confirm");
                // The dialog closes after the listener has run, whether or not a listener was set.
                finish();
            }
        });
    }

    @Override
    public Point getLandscapeSize() {
        int widthPixels = getActivity().getResources().getDimensionPixelSize(ResUtil.getDimen(getActivity(), "allin_teltatra_800px"));
        // Only the width is chosen per orientation; the height is passed as zero.
        return new Point(widthPixels, 0);
    }

    @Override
    public Point getPortraitSize() {
        int widthPixels = getActivity().getResources().getDimensionPixelSize(ResUtil.getDimen(getActivity(), "allin_teltatra_560px"));
        return new Point(widthPixels, 0);
    }

    @Override
    public View getAdaptiveViewOnRotation() {
        return mContainerLayout;
    }


    /**
     * A null listener leaves the button doing nothing but closing the dialog.
     */
    public void setPositiveButton(String text, SingleClickListener listener) {
        mPositiveText = text;
        mPositiveClickListener = listener;
    }

    @Override
    protected void onBackPressed() {
        // Do Nothing
    }

    @Override
    protected String groupId() {
        // groupId and viewId give this dialog fixed identifiers for the KwaiFrameView base.
        return "antiaddiction_simple";
    }

    @Override
    protected String viewId() {
        return "antiaddiction_simple_tips";
    }
}
