/*
 * Plain mutable bean for the role an order is paid for: four String fields with no checks. Each
 * stays null until its setter runs, and each getter returns what was last set.
 */
package com.torrora.android.sdk.bean;

/**
 * The game role an order is paid for.
 */
public class QGRoleInfo {
    private String roleId;
    private String roleName;
    /**
     * The level is kept as text, so a value such as "12" is passed on as it is and never parsed.
     */
    private String roleLevel;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
