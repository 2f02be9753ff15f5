/*
 * Implements the request callback by always continuing. The explain-reason and forward-to-settings
 * steps both call onRationalePositive with the full denied list, so this class shows nothing to
 * the user. It also ignores the final result.
 */
package com.teltatra.sdk.allin.plugin.permission.internal.request;

import com.teltatra.sdk.allin.plugin.permission.permissionx.callback.RequestCallback;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ExplainScope;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ForwardScope;

import java.util.List;

public class CommonRequestCallback implements RequestCallback{

    @Override
    public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
        scope.onRationalePositive(deniedList);
    }

    @Override
    public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
        scope.onRationalePositive(deniedList);
    }

    @Override
    public void onResult(List<String> grantedList, List<String> deniedList) {
    }
}
