/*
 * Listener that a PermissionBuilder drives through its request chain, handing it scope objects
 * whose methods resume or end the current step.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.callback;

import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ExplainScope;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ForwardScope;

import java.util.List;

/**
 * Callback of a permission request: explain before asking, guide to settings after a refusal,
 * and the final granted / denied lists.
 */
public interface RequestCallback {
    void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest);

    /**
     * The chain pauses here until the player's answer is passed to one of the ForwardScope's
     * methods.
     */
    void onForwardToSettings(ForwardScope scope, List<String> deniedList);

    void onResult(List<String> grantedList, List<String> deniedList);
}
