/*
 * Holds the permissions treated as special, notification posting and fine location, filled once by
 * the static initializer into a shared mutable set.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.utils;

import android.Manifest;

import java.util.HashSet;
import java.util.Set;

public class PermissionMap {
    public static Set<String> allSpecialPermissions = new HashSet<>();

    static {
        allSpecialPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
        allSpecialPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
