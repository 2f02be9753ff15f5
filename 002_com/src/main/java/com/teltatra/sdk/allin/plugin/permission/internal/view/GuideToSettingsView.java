/*
 * Full-screen view, in group "permission" with id "guide_to_settings", that shows a settings-guide
 * message and reports the user's choice. The message is fixed at construction and set into the
 * guide text when initView runs. The listener is optional and is set after construction. The OK
 * button reports onConfirm, while the close icon and the back key both report onCancel, and each
 * path then calls finish().
 */
package com.teltatra.sdk.allin.plugin.permission.internal.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;

public class GuideToSettingsView extends KwaiFrameView {
    private String contentText;
    private OnBehaviorListener onBehaviorListener;

    public GuideToSettingsView(String contentText) {
        super(null);
        this.contentText = contentText;
    }

    public void setOnBehaviorListener(OnBehaviorListener onBehaviorListener) {
        this.onBehaviorListener = onBehaviorListener;
    }

    @Override
    protected String groupId() {
        return "permission";
    }

    @Override
    protected String viewId() {
        return "guide_to_settings";
    }

    @Override
    protected void initView() {
        TextView btnOk = (TextView) getRootView().findViewById(
                ResUtil.getId(getActivity(), "allin_permission_dialog_btn_ok"));
        ImageView ivClose = (ImageView) getRootView().findViewById(
                ResUtil.getId(getActivity(), "allin_permission_dialog_iv_close"));
        TextView tvGuide = (TextView) getRootView().findViewById(
                ResUtil.getId(getActivity(), "allin_permission_dialog_tv_guide_to_settings"));
        tvGuide.setText(contentText);

        // The listener is null-checked because setOnBehaviorListener is optional; the view
        // finishes either way.
        btnOk.setOnClickListener(v -> {
            if (onBehaviorListener != null) {
                onBehaviorListener.onConfirm();
            }
            finish();
        });
        
        ivClose.setOnClickListener(v -> {
            if (onBehaviorListener != null) {
                onBehaviorListener.onCancel();
            }
            finish();
        });
    }

    @Override
    protected View onCreateRootView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(
                ResUtil.getLayout(getActivity(), "allin_teltatra_dialog_guide_to_settings"),
                null);
        // 防止点击
        rootView.setClickable(true);
        return rootView;
    }

    @Override
    protected void onBackPressed() {
        if (onBehaviorListener != null) {
            onBehaviorListener.onCancel();
        }
        finish();
    }
}
