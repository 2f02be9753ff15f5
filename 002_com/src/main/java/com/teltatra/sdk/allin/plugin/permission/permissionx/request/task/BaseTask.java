/*
 * Base step of a permission-request chain sharing one PermissionBuilder, whose granted and denied
 * collections the steps fill in; finish starts the next linked task or, after the last one,
 * reports the result and ends the builder's task.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.request.task;

import android.Manifest;

import com.teltatra.sdk.allin.plugin.permission.permissionx.PermissionX;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ExplainScope;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ForwardScope;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.PermissionBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTask implements ChainTask {

    protected PermissionBuilder pb;
    private final ExplainScope explainScope;
    private final ForwardScope forwardScope;
    /**
     * Null marks the last step, the one whose finish delivers results.
     */
    public ChainTask next;

    public BaseTask(PermissionBuilder pb) {
        this.pb = pb;
        // Each scope receives this task, which ties it to this step of the chain.
        explainScope = new ExplainScope(pb, this);
        forwardScope = new ForwardScope(pb, this);
    }

    @Override
    public ExplainScope getExplainScope() {
        return explainScope;
    }

    @Override
    public ForwardScope getForwardScope() {
        return forwardScope;
    }

    @Override
    public void finish() {
        if (next != null) {
            next.start();
        } else {
            List<String> deniedList = new ArrayList<>();
            deniedList.addAll(pb.deniedPermissions);

            //针对请求通知权限做特殊处理
            if (pb.shouldRequestNotificationPermission()) {
                // Notification access is settled here from whether notifications are enabled: if
                // enabled it goes into the builder's granted collection, otherwise only into this
                // local denied copy.
                if (PermissionX.areNotificationsEnabled(pb.parentActivity)) {
                    pb.grantedPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
                } else {
                    deniedList.add(Manifest.permission.POST_NOTIFICATIONS);
                }
            }

            // The request callback wins when both are set; each gets freshly built lists, so
            // changing them leaves the builder's collections alone.
            if (pb.requestCallback != null) {
                pb.requestCallback.onResult(
                        new ArrayList<>(pb.grantedPermissions), deniedList);
            } else if (pb.forwardSettingsCallback != null) {
                pb.forwardSettingsCallback.onResult(
                        new ArrayList<>(pb.grantedPermissions), deniedList);
            }

            pb.endTask();
        }
    }
}
