/*
 * Holds one game role as plain strings, each defaulting to empty, so getters return "" for fields
 * the game left out. Level and creation time are turned into numbers through toLong.
 */
package com.dh.platform.entities;

/**
 * 游戏角色信息（字段名与游戏传入的 JSON 一致）
 */
public class DHPlatformGameUserInfo {
    public static final String CREATE_ROLE = "CREATE_ROLE";
    public static final String LEVEL_UP = "LEVEL_UP";
    public static final String LOGIN_GAME = "LOGIN_GAME";

    private String zoneId = "";
    private String areaId = "";
    private String areaName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String roleVipLevel = "";
    private String userGuild = "";
    private String roleBalance = "";
    private String roleCTime = "";

    public String getZoneId() {
        return zoneId;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * 0 when the game sent no number.
     */
    public long getRoleLevel() {
        return toLong(roleLevel);
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getUserGuild() {
        return userGuild;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    /**
     * Creation time in seconds, 0 when the game sent no number.
     */
    public long getRoleCTime() {
        return toLong(roleCTime);
    }

    /**
     * Trims and parses the text. Any failure yields 0, whether from null, non-numeric text such as
     * "12a", or a value past the long range. For example " 35 " gives 35.
     */
    private static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
