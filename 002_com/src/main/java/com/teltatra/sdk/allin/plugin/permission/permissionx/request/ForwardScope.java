/*
 * Wraps the current ChainTask so that callback code answering the settings prompt can either send
 * the player to the settings page or finish the step.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.request;

import com.teltatra.sdk.allin.plugin.permission.permissionx.request.task.ChainTask;

import java.util.List;

/**
 * Handed to onForwardToSettings: the player's answer opens the settings page or ends this step.
 */
public class ForwardScope {
    private final PermissionBuilder pb;
    private final ChainTask chainTask;

    public ForwardScope(PermissionBuilder pb, ChainTask chainTask) {
        this.pb = pb;
        this.chainTask = chainTask;
    }

    /**
     * The player agreed: open the app's settings page, the grants are read again on return.
     */
    public void onRationalePositive(List<String> permissions) {
        // The chain resumes in PermissionBuilder.onSettingsResult, which rechecks every denied
        // permission when the player returns.
        pb.forwardToSettingsNow(chainTask);
    }

    public void onRationaleNegative() {
        chainTask.finish();
    }
}
