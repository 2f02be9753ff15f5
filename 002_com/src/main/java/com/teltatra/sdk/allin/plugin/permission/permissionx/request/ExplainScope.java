/*
 * Wraps the current ChainTask so that callback code answering an explanation can resume it, either
 * by requesting permissions or by finishing the step.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.request;

import com.teltatra.sdk.allin.plugin.permission.permissionx.request.task.ChainTask;

import java.util.List;

/**
 * Handed to onExplainReason: the player's answer to the explanation goes on with the request or
 * ends this step.
 */
public class ExplainScope {
    private final PermissionBuilder pb;
    private final ChainTask chainTask;

    public ExplainScope(PermissionBuilder pb, ChainTask chainTask) {
        this.pb = pb;
        this.chainTask = chainTask;
    }

    /**
     * The player agreed: ask the system for the permissions.
     */
    public void onRationalePositive(List<String> permissions) {
        // Only the list passed in is requested, so the callback may narrow it to a subset of the
        // denied permissions.
        chainTask.request(permissions);
    }

    /**
     * The player refused: the permissions stay denied and the chain goes on.
     */
    public void onRationaleNegative() {
        chainTask.finish();
    }
}
