/*
 * Carries the role the game hands to setGameRoleInfo and pay, read back only through the getters.
 * Because each field starts as "", a getter on a field the game never set gives an empty string
 * rather than null; the tests show those empty level, name and zone id values replaced by
 * placeholders when the role reaches vivo.
 */
package com.velsatro.rh.entity;

/**
 * The game role that the game reports; a field that the game leaves unset stays "".
 */
public class GameRoleInfo {
    private String roleId = "";
    private String roleLevel = "";
    private String roleName = "";
    private String zoneId = "";
    private String zoneName = "";

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
