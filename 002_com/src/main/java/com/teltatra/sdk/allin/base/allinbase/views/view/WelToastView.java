/*
 * Shows a short message overlay built from a Bundle. The constructor keeps the params,
 * onCreateRootView inflates the toast layout looked up by resource name, and initView puts the
 * bundle's "message" text into it. The other overrides supply fixed values: top-center gravity, a
 * top margin read from a dimension resource, a white background color, fixed group and view ids,
 * and an empty back handler.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;

@Deprecated
public class WelToastView extends KwaiFrameView {

    /**
     * Same bundle passed to super, kept here so initView can read the message text.
     */
    private final Bundle bundle;

    public WelToastView(Bundle params) {
        super(params);
        bundle = params;
    }

    @Override
    protected void initView() {
        View rootView = getRootView();
        LinearLayout llToast = rootView.findViewById(ResUtil.getId(getActivity(), "base_ll_toast"));
        llToast.setBackgroundResource(ResUtil.getDrawable(getActivity(), "allin_teltatra_welcome_toast_bg"));
        TextView tvToastMessage = rootView.findViewById(ResUtil.getId(getActivity(), "base_toast_message"));
        ViewGroup.LayoutParams layoutParams = tvToastMessage.getLayoutParams();
        // A missing "message" key gives an empty string, so the text view is left blank rather
        // than set to null.
        String toastMessage = bundle.getString("message", "");
        int toastGravity = Gravity.CENTER;

        // Both sizes are forced to wrap content, so whatever the inflated XML declares, the text
        // view sizes itself to the message.
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = width;
        layoutParams.height = height;
        tvToastMessage.setGravity(toastGravity);

        tvToastMessage.setLayoutParams(layoutParams);
        tvToastMessage.setTextColor(Color.WHITE);
        tvToastMessage.setText(toastMessage);
    }

    @Override
    protected int backgroundColor() {
        return Color.WHITE;
    }

    @Override
    protected int gravity() {
        return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected int getMarginTop() {
        Resources resources = getActivity().getResources();
        // The dimension id is resolved by name at runtime, then Resources converts it to whole
        // pixels.
        return resources.getDimensionPixelSize(ResUtil.getDimen(getActivity(), "allin_teltatra_153px"));
    }

    @Override
    protected String groupId() {
        return "weltoast";
    }

    @Override
    protected String viewId() {
        return "global_weltoast";
    }

    @Override
    protected View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_global_toast_layout"), null);
    }

    @Override
    protected void onBackPressed() {

    }
}
