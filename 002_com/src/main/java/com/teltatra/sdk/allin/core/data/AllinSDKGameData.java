/*
 * A plain holder of the role fields. Every field starts as an empty string, so a fresh object has
 * no null fields.
 */
package com.teltatra.sdk.allin.core.data;

/**
 * The game's role data, as set by platform.enterGame / updateRoleData.
 */
public class AllinSDKGameData {
    public String roleId = "";
    public String roleName = "";
    public String roleLevel = "";
    public String serverId = "";
    public String zoneId = "";
    public String roleSex = "";
    public String serverName = "";
    public String rolePower = "";
    public String extension = "";
    public String updateTiming = "";
}
