/*
 * Chain step for the settings flow: start hands itself to the builder's forwardToSettingsNow, and
 * request ignores its list and does nothing.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.request.task;

import com.teltatra.sdk.allin.plugin.permission.permissionx.request.PermissionBuilder;

import java.util.List;

public class ForwardToSettingsTask extends BaseTask {
    public ForwardToSettingsTask(PermissionBuilder pb) {
        super(pb);
    }

    @Override
    public void start() {
        pb.forwardToSettingsNow(this);
    }

    @Override
    public void request(List<String> permissions) {

    }
}
