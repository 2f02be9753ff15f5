/*
 * Full-screen view, in group "permission" with id "permission_request", that shows a permission
 * description and reports whether the user agrees. The text is fixed at construction and set into
 * the description field in initView. The optional listener is set afterwards. OK reports
 * onConfirm, while the cancel button and the back key report onCancel. Each path then calls
 * finish(), so one tap produces exactly one report.
 */
package com.teltatra.sdk.allin.plugin.permission.internal.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;

public class PermissionRequestView extends KwaiFrameView {
    private String contentText;
    private OnBehaviorListener onBehaviorListener;

    public PermissionRequestView(String contentText) {
        super(null);
        this.contentText = contentText;
    }

    public void setOnBehaviorListener(OnBehaviorListener onBehaviorListener) {
        this.onBehaviorListener = onBehaviorListener;
    }

    @Override
    protected void initView() {
        TextView btnOk = (TextView) getRootView().findViewById(
                ResUtil.getId(getActivity(), "allin_permission_dialog_btn_ok"));
        TextView btnCancel = (TextView) getRootView().findViewById(
                ResUtil.getId(getActivity(), "allin_permission_dialog_btn_cancel"));
        TextView tvContent = (TextView) getRootView().findViewById(
                ResUtil.getId(getActivity(), "allin_permission_dialog_tv_permission_desc"));
        tvContent.setText(contentText);
        // Each handler null-checks the listener because it may never be set; the view still
        // finishes.
        btnOk.setOnClickListener(v -> {
            if (onBehaviorListener != null) {
                onBehaviorListener.onConfirm();
            }
            finish();
        });

        btnCancel.setOnClickListener(v -> {
            if (onBehaviorListener != null) {
                onBehaviorListener.onCancel();
            }
            finish();
        });
    }

    @Override
    protected void onBackPressed() {
        if (onBehaviorListener != null) {
            onBehaviorListener.onCancel();
        }
        finish();
    }

    @Override
    protected View onCreateRootView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(
                ResUtil.getLayout(getActivity(), "allin_teltatra_dialog_request_permission"),
                null);
        // 防止点击
        rootView.setClickable(true);
        return rootView;
    }

    @Override
    protected String groupId() {
        return "permission";
    }

    @Override
    protected String viewId() {
        return "permission_request";
    }
}
