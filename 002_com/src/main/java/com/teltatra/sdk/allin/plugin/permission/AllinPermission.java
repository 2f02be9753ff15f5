/*
 * Static entry point for permissions. Checks go to PermissionX, while requests and jumps to the
 * system settings are passed unchanged to PermissionInternal. The class holds no state of its own.
 */
package com.teltatra.sdk.allin.plugin.permission;

import android.app.Activity;
import android.content.Context;

import com.teltatra.sdk.allin.plugin.permission.internal.PermissionInternal;
import com.teltatra.sdk.allin.plugin.permission.permissionx.PermissionX;
import com.teltatra.sdk.allin.plugin.permission.permissionx.callback.ForwardSettingsCallback;

import java.util.Set;

public class AllinPermission {
    public static final String TAG = "AllinPermission";

    public static boolean isGranted(Context context, String permission) {
        return PermissionX.isGranted(context, permission);
    }

    public static void requestPermission(RequestParams requestParams) {
        PermissionInternal.requestPermission(requestParams);
    }

    public static void forwardToSettings(Activity activity, Set<String> permissions, ForwardSettingsCallback forwardSettingsCallback) {
        PermissionInternal.forwardToSettings(activity, permissions, forwardSettingsCallback);
    }
}
