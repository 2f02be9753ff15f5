/*
 * Immutable holder tying a permission name to its two texts; there are no setters, so the three
 * values are fixed at construction.
 */
package com.teltatra.sdk.allin.plugin.permission;

/**
 * One permission to request, with the text the SDK dialog explains it with and the text that
 * guides the player to the settings page after a refusal.
 */
public class PermissionUnit {
    private String permission;
    private String permissionDesc;
    private String guideToSettings;

    /**
     * There are no null checks, so whatever is passed here, null included, is what the getters
     * return.
     */
    public PermissionUnit(String permission, String permissionDesc, String guideToSettings) {
        this.permission = permission;
        this.permissionDesc = permissionDesc;
        this.guideToSettings = guideToSettings;
    }

    public String getPermission() {
        return permission;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }

    public String getGuideToSettings() {
        return guideToSettings;
    }
}
