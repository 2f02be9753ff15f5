/*
 * Chain step for fine location, checked only when that permission is in the builder's special set:
 * if it is already granted it is recorded and the step ends, otherwise it is marked denied and the
 * request callback is asked to explain the reason.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.request.task;

import android.Manifest;

import com.teltatra.sdk.allin.plugin.permission.permissionx.PermissionX;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.PermissionBuilder;

import java.util.ArrayList;
import java.util.List;

public class RequestLocationPermission extends BaseTask {
    public RequestLocationPermission(PermissionBuilder pb) {
        super(pb);
    }

    @Override
    public void start() {
        List<String> permissionsToRequest = new ArrayList<>();
        if (pb.specialPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if(PermissionX.isGranted(pb.parentActivity, Manifest.permission.ACCESS_FINE_LOCATION)){
                pb.grantedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }else {
                permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
        if (permissionsToRequest.isEmpty()) {
            finish();
        } else {
            // Recorded as denied before any system prompt is shown.
            pb.deniedPermissions.addAll(permissionsToRequest);
            if (pb.requestCallback != null) {
                pb.requestCallback.onExplainReason(getExplainScope(),
                        permissionsToRequest, true);
            }
        }
    }

    @Override
    public void request(List<String> permissions) {
        // The list argument is ignored; the builder requests fine location itself with this task.
        pb.requestLocationPermissionNow(this);
    }
}
