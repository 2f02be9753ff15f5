/*
 * Singleton that builds a permission view for a message, attaches the caller's listener and hands
 * the view to KwaiFrameViewManager to add on the given activity. A new view is made on every call,
 * and no reference to it is kept here.
 */
package com.teltatra.sdk.allin.plugin.permission.internal.view;

import android.app.Activity;

import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;

public class PermissionViewManager {
    /**
     * Holder idiom: INS is created on the first getInstance call, and class initialization makes
     * that creation thread-safe.
     */
    private static class Holder {
        private static final PermissionViewManager INS = new PermissionViewManager();
    }

    public static PermissionViewManager getInstance() {
        return Holder.INS;
    }

    public void showRequestView(Activity activity, String contentText, OnBehaviorListener onBehaviorListener) {
        PermissionRequestView requestView = new PermissionRequestView(contentText);
        requestView.setOnBehaviorListener(onBehaviorListener);
        KwaiFrameViewManager.getInstance().add(activity, requestView);
    }

    public void showGuideToSettingsView(Activity activity, String contentText, OnBehaviorListener onBehaviorListener) {
        GuideToSettingsView requestView = new GuideToSettingsView(contentText);
        requestView.setOnBehaviorListener(onBehaviorListener);
        KwaiFrameViewManager.getInstance().add(activity, requestView);
    }
}
