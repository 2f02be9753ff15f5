/*
 * Single-method listener told which permissions are granted and which are still denied once the
 * settings page returns.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.callback;

import java.util.List;

/**
 * Result of a trip to the settings page: the permissions granted and denied on return.
 */
public interface ForwardSettingsCallback {
    void onResult(List<String> grantedList, List<String> deniedList);
}
