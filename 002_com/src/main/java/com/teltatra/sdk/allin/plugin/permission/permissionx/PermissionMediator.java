/*
 * Builds a PermissionBuilder for an activity or a fragment after sorting the requested permissions
 * into normal and special sets. Names found in PermissionMap.allSpecialPermissions go to the
 * special set, and other non-empty names go to the normal set. POST_NOTIFICATIONS is then moved to
 * the normal set when both the device and the app's target SDK are at least API 33.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.text.TextUtils;

import com.teltatra.sdk.allin.plugin.permission.permissionx.request.PermissionBuilder;
import com.teltatra.sdk.allin.plugin.permission.permissionx.utils.PermissionMap;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Entry class of the libraries. You can get an instance of {@link PermissionBuilder} from {@link #permissions(Set)} method.
 */
public class PermissionMediator {

    private Activity activity;
    private Fragment fragment;

    public PermissionMediator(Activity activity) {
        this.activity = activity;
    }

    public PermissionMediator(Fragment fragment) {
        this.fragment = fragment;
    }

    public PermissionBuilder permissions(Set<String> permissions) {
        // LinkedHashSet keeps the caller's order and drops duplicates; a null or empty input gives
        // two empty sets.
        Set<String> normalPermissions = new LinkedHashSet<>();
        Set<String> specialPermissions = new LinkedHashSet<>();

        if (permissions != null && !permissions.isEmpty()) {
            for (String permission : permissions) {
                if (TextUtils.isEmpty(permission))
                    continue;

                if (PermissionMap.allSpecialPermissions.contains(permission)) {
                    specialPermissions.add(permission);
                } else {
                    normalPermissions.add(permission);
                }
            }
        }

        int sdkVersion = Build.VERSION.SDK_INT;
        // Stays 0 if neither host is set, or if the fragment path runs below API 23; either way,
        // notifications then stay in the special set.
        int targetSdk = 0;
        if (activity != null) {
            targetSdk = activity.getApplicationInfo().targetSdkVersion;
        } else if (fragment != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                targetSdk = fragment.getContext().getApplicationInfo().targetSdkVersion;
            }
        }

        // A device on 34 with target 33 moves it to the normal set; a device on 34 with target 31,
        // or a device on 32, leaves it special.
        if (specialPermissions.contains(Manifest.permission.POST_NOTIFICATIONS)
                && sdkVersion >= Build.VERSION_CODES.TIRAMISU // 系统版本才有该权限
                && targetSdk >= Build.VERSION_CODES.TIRAMISU) {
            specialPermissions.remove(Manifest.permission.POST_NOTIFICATIONS);
            normalPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }

        return new PermissionBuilder(activity, fragment, normalPermissions, specialPermissions);
    }
}
