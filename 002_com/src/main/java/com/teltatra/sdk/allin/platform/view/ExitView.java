/*
 * Exit confirmation view inflated from a layout resource and drawn over a dimmed background. Its
 * OK and cancel buttons forward to an OnExitListener that the caller sets. The back key skips the
 * listener: it reports cancellation through PlatformCallback with code 10001 and then closes the
 * view.
 */
package com.teltatra.sdk.allin.platform.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.platform.PlatformCallback;

public class ExitView extends KwaiFrameView {

    private ExitView.OnExitListener onExitListener;

    public ExitView(Bundle argBundle) {
        super(argBundle);
    }

    @Override
    protected void initView() {
        TextView btnOk = (TextView) getRootView().findViewById(ResUtil.getId(getActivity(), "allin_btn_ok"));
        TextView btnCancel = (TextView) getRootView().findViewById(ResUtil.getId(getActivity(), "allin_btn_cancel"));

        // The listener field is read at click time, not at setup, so setOnExitListener must be
        // called before the user can tap either button, or the click throws a
        // NullPointerException.
        btnCancel.setOnClickListener(v -> onExitListener.cancel());
        btnOk.setOnClickListener(v -> {
            onExitListener.exit();
        });
    }

    @Override
    protected View onCreateRootView() {
        @SuppressLint("InflateParams") View rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_dialog_exit_game"), null);
        // A clickable root consumes touches, so taps on the dimmed area do not reach the views
        // beneath the dialog.
        rootView.setClickable(true);
        return rootView;
    }

    public void setOnExitListener(ExitView.OnExitListener argonExitListener) {
        this.onExitListener = argonExitListener;
    }

    @Override
    protected void onBackPressed() {
        // Back counts as cancel, but the listener is not involved: the platform callback receives
        // code 10001 directly.
        PlatformCallback.getInstance().exitCallback(10001, "exit cancel");
        finish();
    }

    @Override
    protected int backgroundColor() {
        // Black at alpha 0x88, about half opacity, dims the content behind the dialog.
        return Color.parseColor("#88000000");
    }

    @Override
    protected String groupId() {
        return "account";
    }

    @Override
    protected String viewId() {
        return "exit";
    }

    public interface OnExitListener {
        void cancel();

        void exit();

    }
}
