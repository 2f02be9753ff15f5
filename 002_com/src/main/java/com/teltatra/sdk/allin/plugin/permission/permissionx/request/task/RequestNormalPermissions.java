/*
 * Chain step for the builder's ordinary permissions: start sorts each into granted or still-to-ask
 * and finishes at once if none remain; otherwise it records the rest as denied and invites the
 * request callback to explain. Request then forwards a set to the builder's
 * requestNormalPermissionNow.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.request.task;

import com.teltatra.sdk.allin.plugin.permission.permissionx.PermissionX;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.PermissionBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RequestNormalPermissions extends BaseTask {

    public RequestNormalPermissions(PermissionBuilder pb) {
        super(pb);
    }

    @Override
    public void start() {
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : pb.normalPermissions) {
            if (PermissionX.isGranted(pb.parentActivity, permission)) {
                pb.grantedPermissions.add(permission);
            } else {
                permissionsToRequest.add(permission);
            }
        }
        if (permissionsToRequest.isEmpty()) {
            finish();
        } else {
            pb.deniedPermissions.addAll(permissionsToRequest);
            if (pb.requestCallback != null) {
                pb.requestCallback.onExplainReason(getExplainScope(),
                        permissionsToRequest, true);
            }
        }
    }

    @Override
    public void request(List<String> permissions) {
        // The set starts from the builder's granted collection and adds the passed list, so
        // duplicates collapse; for example, granted {A} and list [A, B] give {A, B}. The step
        // finishes without asking only when both are empty.
        Set<String> permissionsToRequest = new HashSet<>(pb.grantedPermissions);
        permissionsToRequest.addAll(permissions);
        if (permissionsToRequest.isEmpty()) {
            finish();
        } else {
            pb.requestNormalPermissionNow(permissionsToRequest, this);
        }
    }
}
