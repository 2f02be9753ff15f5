/*
 * Base permission callback with empty handlers. A subclass overrides only the method for the
 * result shape it expects, either one permission or several.
 */
package com.teltatra.sdk.allin.plugin.permission.callback;

import com.teltatra.sdk.allin.plugin.permission.internal.entity.MultiPermissionResult;
import com.teltatra.sdk.allin.plugin.permission.internal.entity.SinglePermissionResult;

public class OnRequestPermissionCallback implements IPermissionCallback {

    public void onSinglePermission(SinglePermissionResult singlePermissionResult) {}

    public void onMultiPermission(MultiPermissionResult multiPermissionResult) {}
}
