/*
 * Chain step for notification permission: it finishes straight away when the builder says none is
 * needed, when notifications are already enabled, or when no request callback exists. Otherwise it
 * asks the callback to explain POST_NOTIFICATIONS, and request leaves the asking to the builder.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.request.task;

import android.Manifest;

import com.teltatra.sdk.allin.plugin.permission.permissionx.PermissionX;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.PermissionBuilder;

import java.util.ArrayList;
import java.util.List;

public class RequestNotificationPermission extends BaseTask {
    public RequestNotificationPermission(PermissionBuilder pb) {
        super(pb);
    }

    @Override
    public void start() {
        if (pb.shouldRequestNotificationPermission()) {
            if (PermissionX.areNotificationsEnabled(pb.parentActivity)) {
                finish();
            } else {
                if (pb.requestCallback != null) {
                    // Unlike the other steps, nothing is added to the denied collection here;
                    // BaseTask.finish settles this permission from the enabled state.
                    List<String> permissionsToRequest = new ArrayList<>();
                    permissionsToRequest.add(Manifest.permission.POST_NOTIFICATIONS);
                    pb.requestCallback.onExplainReason(
                            getExplainScope(), permissionsToRequest, true);
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void request(List<String> permissions) {
        pb.requestNotificationPermissionNow(this);
    }
}
